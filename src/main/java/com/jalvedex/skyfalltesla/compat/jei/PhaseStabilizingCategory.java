/*
 * Describes phase stabilizing recipes to the JEI recipe viewer, using a layout similar to the
 * ionization category but with counted ingredient stacks and a fuel item. setRecipe turns each
 * ingredient into copies of its matching stacks set to the recipe's amounts, shows the fuel as a
 * vanilla item stack capped at 64, and adds the copied result. draw then paints a gold-accented
 * gradient panel, the slot outlines at the same shared coordinates, an arrow, and the tick, energy
 * and fuel labels. The static helpers keep no state and are repeated from the other category with
 * different colours and scatter values.
 */
package com.jalvedex.skyfalltesla.compat.jei;

import com.jalvedex.skyfalltesla.recipe.PhaseStabilizingRecipe;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public final class PhaseStabilizingCategory implements IRecipeCategory<PhaseStabilizingRecipe> {
    /**
     * getRecipeType returns this constant, which ties recipes registered under this type to this
     * category.
     */
    public static final RecipeType<PhaseStabilizingRecipe> RECIPE_TYPE =
            RecipeType.create("skyfalltesla", "phase_stabilizing", PhaseStabilizingRecipe.class);

    /**
     * These sizes set both the blank background and the painted panel, header and gradient
     * extents.
     */
    private static final int WIDTH = 184;
    private static final int HEIGHT = 82;

    /**
     * setRecipe and draw share these coordinates, so each 18 by 18 outline drawn one pixel up and
     * left frames the item shown in its slot.
     */
    private static final int INPUT_X = 14;
    private static final int BULK_X = 44;
    private static final int STAR_X = 82;
    private static final int OUTPUT_X = 146;
    private static final int SLOT_Y = 31;

    private final IDrawable background;
    private final IDrawable icon;

    public PhaseStabilizingCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(ModItems.PHASE_STABILIZER.get()));
    }

    @Override
    public RecipeType<PhaseStabilizingRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237113_("Phase Stabilizer");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    // Copies every non-empty match of the ingredient with the given stack size (at least 1)
    private static List<ItemStack> stacksWithCount(Ingredient ing, int count) {
        // An ingredient with no matches gives an empty list, which leaves its slot empty.
        ItemStack[] items = ing.m_43908_();
        List<ItemStack> out = new ArrayList<>(items.length);
        // A count of zero or less becomes 1, so every copied stack shows at least one item.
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
    public void setRecipe(IRecipeLayoutBuilder builder, PhaseStabilizingRecipe recipe, IFocusGroup focuses) {
        // The input count is clamped inside stacksWithCount, and the bulk count is also clamped
        // here before it is passed in.
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, SLOT_Y).addItemStacks(stacksWithCount(recipe.getInput(), recipe.getInputCount()));
        builder.addSlot(RecipeIngredientRole.INPUT, BULK_X, SLOT_Y).addItemStacks(stacksWithCount(recipe.getBulk(), Math.max(1, recipe.getBulkCount())));
        ItemStack star = new ItemStack(Items.f_42686_);
        // The fuel amount is clamped to between 1 and 64 so that it fits a single stack. For
        // example, 0 shows 1 and 100 shows 64, while the label in draw still prints the raw value.
        star.m_41764_((int) Math.max(1, Math.min(64, recipe.getFuelStars())));
        builder.addSlot(RecipeIngredientRole.CATALYST, STAR_X, SLOT_Y).addItemStack(star);
        // The result is added as a copy, so changes made in the viewer leave the recipe's stack as
        // it is.
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, SLOT_Y).addItemStack(recipe.getResult().m_41777_());
    }

    @Override
    public void draw(PhaseStabilizingRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Minecraft minecraft = Minecraft.m_91087_();

        // The background is painted first because every later fill draws on top of it.
        drawBackgroundPanel(graphics, 0, 0, WIDTH, HEIGHT, 0xFF09060F, 0xFF171022, 0xFF2A183C);
        drawHeader(graphics, minecraft, "PHASE STABILIZER", 0xFFFFD166);

        // The frame runs from x 8 to 174, which encloses the output outline spanning x 145 to 163.
        drawMachineFrame(graphics, 8, 23, 166, 34, 0x88D9A441);
        drawSlot(graphics, INPUT_X, SLOT_Y, true);
        drawSlot(graphics, BULK_X, SLOT_Y, true);
        drawSlot(graphics, STAR_X, SLOT_Y, true);
        drawSlot(graphics, OUTPUT_X, SLOT_Y, true);
        // The shaft covers x 110 to 126 on rows 38 to 40, and the head covers x 126 to 130 on rows
        // 36 to 42.
        drawArrow(graphics, 110, 36, 20, 6, 0xAAFFD166);

        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(recipe.getTicks() + " ticks").m_130940_(ChatFormatting.GRAY), 128, 68, 0xD7D0E6, false);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(recipe.getFePerTick() + " FE/t").m_130940_(ChatFormatting.AQUA), 124, 10, 0x7ED0FF, false);
        // This label shows the fuel amount before clamping, so it can differ from the count on the
        // catalyst stack.
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_("Fuel: " + recipe.getFuelStars() + " ★").m_130940_(ChatFormatting.GOLD), 10, 68, 0xFFD166, false);
    }

    private static void drawHeader(GuiGraphics graphics, Minecraft minecraft, String title, int accent) {
        graphics.m_280509_(1, 1, WIDTH - 1, 18, 0xAA120D18);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(title).m_130940_(ChatFormatting.WHITE), 8, 5, 0xFFFFFF, false);
        // The accent is a single pixel row at y 19 across the full width, under the dark header
        // strip.
        graphics.m_280509_(0, 19, WIDTH, 20, accent);
    }

    private static void drawMachineFrame(GuiGraphics graphics, int x, int y, int w, int h, int border) {
        graphics.m_280509_(x, y, x + w, y + h, 0x3A000000);
        rect(graphics, x, y, w, h, border);
    }

    private static void drawArrow(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        // The shaft is two pixels tall and stops four pixels short of the end, where a six-pixel
        // block forms the head.
        graphics.m_280509_(x, y + 2, x + w - 4, y + 4, color);
        graphics.m_280509_(x + w - 4, y, x + w, y + 6, color);
    }

    private static void drawBackgroundPanel(GuiGraphics graphics, int x, int y, int w, int h, int bg0, int bg1, int bg2) {
        graphics.m_280509_(x, y, x + w, y + h, bg0);
        // With h = 82 there are 80 inner rows with t = i / 79, so the top row matches bg1 and the
        // bottom row matches bg2.
        for (int i = 0; i < h - 2; i++) {
            float t = (float) i / (float) (h - 3);
            graphics.m_280509_(x + 1, y + 1 + i, x + w - 1, y + 2 + i, lerpColor(bg1, bg2, t));
        }
        rect(graphics, x, y, w, h, 0x99D28CFF);
        // Scatter single-pixel sparkles at fixed pseudo-random positions
        for (int i = 0; i < 24; i++) {
            // The same positions come out every frame. For i = 3, sx = 6 + 93 % 172 = 99 and sy =
            // 6 + 129 % 70 = 65. Math.max keeps the modulus at least 8, so it is never zero.
            int sx = x + 6 + ((i * 31) % Math.max(8, w - 12));
            int sy = y + 6 + ((i * 43) % Math.max(8, h - 12));
            graphics.m_280509_(sx, sy, sx + 1, sy + 1, 0x55FFE5A8);
        }
    }

    private static void drawSlot(GuiGraphics graphics, int x, int y, boolean active) {
        // The active border uses the same gold as the machine frame so the slots match it.
        int border = active ? 0x88D9A441 : 0x33283A55;
        int fill = active ? 0x66000000 : 0x22000000;
        graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0x44000000);
        graphics.m_280509_(x, y, x + 16, y + 16, fill);
        rect(graphics, x - 1, y - 1, 18, 18, border);
    }

    private static void rect(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        // Draws the outline as four one-pixel edges and leaves the interior as it was.
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y, x + 1, y + h, color);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    private static int lerpColor(int from, int to, float t) {
        // The channels are separated with unsigned shifts, interpolated one by one, truncated to
        // int and packed back into ARGB order.
        int aa = (from >>> 24) & 0xFF;
        int ar = (from >>> 16) & 0xFF;
        int ag = (from >>> 8) & 0xFF;
        int ab = from & 0xFF;

        int ba = (to >>> 24) & 0xFF;
        int br = (to >>> 16) & 0xFF;
        int bg = (to >>> 8) & 0xFF;
        int bb = to & 0xFF;

        int ca = (int) (aa + (ba - aa) * t);
        int cr = (int) (ar + (br - ar) * t);
        int cg = (int) (ag + (bg - ag) * t);
        int cb = (int) (ab + (bb - ab) * t);
        return (ca << 24) | (cr << 16) | (cg << 8) | cb;
    }
}
