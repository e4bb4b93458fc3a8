/*
 * Lays out and paints one Space-Time Breach recipe on a JEI recipe screen, in an area 188 by 82
 * pixels. setRecipe places four slots in one row at y 31: the main input and the bulk input, each
 * with its required count, then a fixed resonance infuser catalyst, then the result. draw paints a
 * purple panel, a header, a machine frame, the four slot outlines and an arrow. It then prints the
 * recipe's tick count and energy per tick. rect and lerpColor use the same math as the helpers in
 * the Quasar Calling category.
 */
package com.jalvedex.skyfalltesla.compat.jei;

import com.jalvedex.skyfalltesla.recipe.SpaceTimeBreachRecipe;
import com.jalvedex.skyfalltesla.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class SpaceTimeBreachCategory implements IRecipeCategory<SpaceTimeBreachRecipe> {
    public static final RecipeType<SpaceTimeBreachRecipe> RECIPE_TYPE =
            RecipeType.create("skyfalltesla", "space_time_breach", SpaceTimeBreachRecipe.class);

    /**
     * All four slots share y 31, so they sit inside the machine frame that spans y 23 to 57.
     */
    private static final int WIDTH = 188;
    private static final int HEIGHT = 82;
    private static final int INPUT_X = 14;
    private static final int BULK_X = 44;
    private static final int BREACH_X = 86;
    private static final int OUTPUT_X = 150;
    private static final int SLOT_Y = 31;

    private final IDrawable background;
    private final IDrawable icon;

    public SpaceTimeBreachCategory(IGuiHelper guiHelper) {
        // The background is blank; everything visible comes from draw.
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableIngredient(
                VanillaTypes.ITEM_STACK,
                new ItemStack(ModItems.RESONANCE_INFUSER.get())
        );
    }

    @Override
    public RecipeType<SpaceTimeBreachRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237113_("Space-Time Breach");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    // Copies the ingredient's non-empty stacks, each set to the given count (at least 1).
    private static List<ItemStack> stacksWithCount(Ingredient ing, int count) {
        ItemStack[] items = ing.m_43908_();

        List<ItemStack> out = new ArrayList<>(items.length);
        // A count of zero or less is shown as 1; for example, count 0 gives c = 1.
        int c = Math.max(1, count);

        for (ItemStack s : items) {
            if (s.m_41619_()) continue;
            ItemStack copy = s.m_41777_();
            copy.m_41764_(c);
            out.add(copy);
        }

        return out;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder b, SpaceTimeBreachRecipe r, IFocusGroup focuses) {
        // If the ingredient has no non-empty stacks, the slot is still added but holds nothing.
        b.addSlot(RecipeIngredientRole.INPUT, INPUT_X, SLOT_Y)
                .addItemStacks(stacksWithCount(r.getInput(), r.getInputCount()));

        b.addSlot(RecipeIngredientRole.INPUT, BULK_X, SLOT_Y)
                .addItemStacks(stacksWithCount(r.getBulk(), Math.max(1, r.getBulkCount())));

        // The catalyst slot shows the same item for every recipe.
        b.addSlot(RecipeIngredientRole.CATALYST, BREACH_X, SLOT_Y)
                .addItemStack(new ItemStack(ModItems.RESONANCE_INFUSER.get()));

        b.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, SLOT_Y)
                .addItemStack(r.getResult().m_41777_());
    }

    @Override
    public void draw(SpaceTimeBreachRecipe r, IRecipeSlotsView slots, GuiGraphics gg, double mouseX, double mouseY) {
        Minecraft mc = Minecraft.m_91087_();

        // Later fills paint over earlier ones, so the panel must come first, before the frame,
        // slots, arrow and text.
        drawBackgroundPanel(gg, 0, 0, WIDTH, HEIGHT, 0xFF07040A, 0xFF140A1D, 0xFF231036);
        drawHeader(gg, mc, "SPACE-TIME BREACH", 0xFFB392F0);
        // The frame runs from (8, 23) to (178, 57) and encloses the 16-pixel slots at y 31 to 47.
        drawMachineFrame(gg, 8, 23, WIDTH - 18, 34, 0x886A42D9);

        drawSlot(gg, INPUT_X, SLOT_Y, true);
        drawSlot(gg, BULK_X, SLOT_Y, true);
        drawSlot(gg, BREACH_X, SLOT_Y, true);
        drawSlot(gg, OUTPUT_X, SLOT_Y, true);

        // Arrow from x 114 to 134, between the catalyst slot ending at 102 and the output at 150.
        // It has a 2-pixel shaft from 114 to 130 at y 38 and a 4 by 6 head from 130 to 134.
        drawArrow(gg, 114, 36, 20, 6, 0xAAB392F0);
        // Two nested squares above the catalyst slot: a 6-pixel outer square and a dark 4-pixel
        // inner square set one pixel in.
        gg.m_280509_(90, 12, 96, 18, 0xAA4D1D7D);
        gg.m_280509_(91, 13, 95, 17, 0xFF0A0411);

        // The tick count goes at the bottom right and the energy per tick at the top right; both
        // are read from the recipe on each draw.
        gg.m_280614_(mc.f_91062_, Component.m_237113_(r.getTicks() + " ticks").m_130940_(ChatFormatting.GRAY), 128, 68, 0xD7D0E6, false);
        gg.m_280614_(mc.f_91062_, Component.m_237113_(r.getFePerTick() + " FE/t").m_130940_(ChatFormatting.AQUA), 128, 10, 0x7ED0FF, false);

        gg.m_280614_(mc.f_91062_, Component.m_237113_("Singularity conversion").m_130940_(ChatFormatting.DARK_PURPLE), 10, 68, 0xB392F0, false);
    }

    private static void drawHeader(GuiGraphics gg, Minecraft mc, String title, int accent) {
        // The header band fills rows 1 to 17, and a 1-pixel accent line at y 19 separates it from
        // the body.
        gg.m_280509_(1, 1, WIDTH - 1, 18, 0xAA120A18);
        gg.m_280614_(mc.f_91062_, Component.m_237113_(title).m_130940_(ChatFormatting.WHITE), 8, 5, 0xFFFFFF, false);
        gg.m_280509_(0, 19, WIDTH, 20, accent);
    }

    private static void drawMachineFrame(GuiGraphics gg, int x, int y, int w, int h, int border) {
        gg.m_280509_(x, y, x + w, y + h, 0x3A000000);
        rect(gg, x, y, w, h, border);
    }

    private static void drawArrow(GuiGraphics gg, int x, int y, int w, int h, int color) {
        // The shaft is 2 pixels tall and centered in the 6-pixel head.
        gg.m_280509_(x, y + 2, x + w - 4, y + 4, color);
        gg.m_280509_(x + w - 4, y, x + w, y + 6, color);
    }

    private static void drawBackgroundPanel(GuiGraphics gg, int x, int y, int w, int h, int bg0, int bg1, int bg2) {
        gg.m_280509_(x, y, x + w, y + h, bg0);
        // Gradient rows: with h 82 there are 80 rows, and t runs from 0 to 79 / 79 = 1.
        for (int i = 0; i < h - 2; i++) {
            float t = i / (float)(h - 3);
            int c = lerpColor(bg1, bg2, t);
            gg.m_280509_(x + 1, y + 1 + i, x + w - 1, y + 2 + i, c);
        }

        rect(gg, x, y, w, h, 0x996A42D9);

        // Twenty-four fixed dots. For i = 3, x is 6 + 99 mod 176 = 105 and y is 6 + 123 mod 70 =
        // 59.
        for (int i = 0; i < 24; i++) {
            int sx = x + 6 + ((i * 33) % Math.max(8, w - 12));
            int sy = y + 6 + ((i * 41) % Math.max(8, h - 12));
            gg.m_280509_(sx, sy, sx + 1, sy + 1, 0x55DDBEFF);
        }
    }

    private static void drawSlot(GuiGraphics gg, int x, int y, boolean active) {
        int border = active ? 0x886A42D9 : 0x33283A55;
        int fill = active ? 0x66000000 : 0x22000000;
        gg.m_280509_(x - 1, y - 1, x + 17, y + 17, 0x44000000);
        gg.m_280509_(x, y, x + 16, y + 16, fill);
        rect(gg, x - 1, y - 1, 18, 18, border);
    }

    /**
     * Four 1-pixel strips, all kept inside the w by h box.
     */
    private static void rect(GuiGraphics gg, int x, int y, int w, int h, int c) {
        gg.m_280509_(x, y, x + w, y + 1, c);
        gg.m_280509_(x, y + h - 1, x + w, y + h, c);
        gg.m_280509_(x, y, x + 1, y + h, c);
        gg.m_280509_(x + w - 1, y, x + w, y + h, c);
    }

    private static int lerpColor(int a, int b, float t) {
        // Per-channel blend truncated toward zero; t is expected to lie in 0 to 1.
        int aa = (a >>> 24) & 0xFF, ar = (a >>> 16) & 0xFF, ag = (a >>> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >>> 16) & 0xFF, bg = (b >>> 8) & 0xFF, bb = b & 0xFF;
        int ca = (int)(aa + (ba - aa) * t);
        int cr = (int)(ar + (br - ar) * t);
        int cg = (int)(ag + (bg - ag) * t);
        int cb = (int)(ab + (bb - ab) * t);
        return (ca << 24) | (cr << 16) | (cg << 8) | cb;
    }
}
