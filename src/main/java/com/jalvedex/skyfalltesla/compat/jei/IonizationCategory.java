/*
 * Describes ionization recipes to the JEI recipe viewer: the constructor reserves a blank area of
 * the layout size and builds an icon from the chamber item, setRecipe places four slots in one
 * row, and draw paints every visual with flat fills and text. The slot coordinate constants are
 * shared by setRecipe and draw, so each painted slot outline surrounds the item JEI puts there.
 * All drawing helpers are static and keep no state, and each call repaints the full panel from
 * scratch.
 */
package com.jalvedex.skyfalltesla.compat.jei;

import com.jalvedex.skyfalltesla.recipe.IonizationRecipe;
import com.jalvedex.skyfalltesla.registry.ModItems;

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

public final class IonizationCategory implements IRecipeCategory<IonizationRecipe> {
    /**
     * getRecipeType returns this same constant, so recipes registered under this type are the ones
     * shown in this category.
     */
    public static final RecipeType<IonizationRecipe> RECIPE_TYPE =
            RecipeType.create("skyfalltesla", "ionization", IonizationRecipe.class);

    /**
     * These sizes set the blank background and also the panel, header and frame widths, so
     * changing them resizes everything together.
     */
    private static final int WIDTH = 176;
    private static final int HEIGHT = 78;

    /**
     * drawSlot paints an 18 by 18 outline starting one pixel up and left of these points, so a 16
     * by 16 item placed here sits inside it.
     */
    private static final int INPUT_X = 14;
    private static final int BULK_X = 44;
    private static final int PRISM_X = 82;
    private static final int OUTPUT_X = 140;
    private static final int SLOT_Y = 30;

    private final IDrawable background;
    private final IDrawable icon;

    public IonizationCategory(IGuiHelper guiHelper) {
        // The blank drawable only reserves space; nothing is visible until draw paints over it.
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(ModItems.IONIZATION_CHAMBER.get()));
    }

    @Override
    public RecipeType<IonizationRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237113_("Ionization Chamber");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, IonizationRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, SLOT_Y).addIngredients(recipe.getInput());
        builder.addSlot(RecipeIngredientRole.INPUT, BULK_X, SLOT_Y).addIngredients(recipe.getBulk());
        // The catalyst slot always shows the prism, even for recipes that do not require it; the
        // text at the bottom of draw states which case applies.
        builder.addSlot(RecipeIngredientRole.CATALYST, PRISM_X, SLOT_Y).addItemStack(new ItemStack(ModItems.AETHER_PRISM.get()));
        // The displayed stack is a copy, so changes to it in the viewer do not reach the recipe's
        // own result.
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, SLOT_Y).addItemStack(recipe.getResult().m_41777_());
    }

    @Override
    public void draw(IonizationRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Minecraft minecraft = Minecraft.m_91087_();

        // Later fills cover earlier ones, so the background has to be painted before the header,
        // frame, slots and text.
        drawBackgroundPanel(graphics, 0, 0, WIDTH, HEIGHT, 0xFF07101A, 0xFF0B1830, 0xFF14254A);
        drawHeader(graphics, minecraft, "IONIZATION CHAMBER", 0xFF7ED0FF);

        // A width of WIDTH - 18 gives 158, so the frame runs from x 8 to 166 and encloses the
        // output outline, which ends at 157.
        drawMachineFrame(graphics, 8, 22, WIDTH - 18, 32, 0x6638BFFF);
        drawSlot(graphics, INPUT_X, SLOT_Y, true);
        drawSlot(graphics, BULK_X, SLOT_Y, true);
        drawSlot(graphics, PRISM_X, SLOT_Y, true);
        drawSlot(graphics, OUTPUT_X, SLOT_Y, true);
        // With these values the shaft covers x 108 to 122 on rows 37 to 39, and the head covers x
        // 122 to 126 on rows 35 to 41.
        drawArrow(graphics, 108, 35, 18, 6, 0xAA7ED0FF);

        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(recipe.getTicks() + " ticks").m_130940_(ChatFormatting.GRAY), 110, 66, 0xC7D4EA, false);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(recipe.getFePerTick() + " FE/t").m_130940_(ChatFormatting.AQUA), 128, 10, 0x7ED0FF, false);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_("Input").m_130940_(ChatFormatting.DARK_GRAY), 12, 56, 0x8EA5C8, false);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_("Bulk").m_130940_(ChatFormatting.DARK_GRAY), 43, 56, 0x8EA5C8, false);
        // requiresPrism chooses the wording, the format and the colour together, so the required
        // case stands out in purple.
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(recipe.requiresPrism() ? "Prism required" : "Prism optional").m_130940_(recipe.requiresPrism() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_GRAY), 8, 66, recipe.requiresPrism() ? 0xD69CFF : 0x7F8AA3, false);
    }

    private static void drawHeader(GuiGraphics graphics, Minecraft minecraft, String title, int accent) {
        graphics.m_280509_(1, 1, WIDTH - 1, 18, 0xAA0A0F22);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(title).m_130940_(ChatFormatting.WHITE), 8, 5, 0xFFFFFF, false);
        // The accent is a single pixel row at y 19 across the full width, just below the darkened
        // header strip.
        graphics.m_280509_(0, 19, WIDTH, 20, accent);
    }

    private static void drawMachineFrame(GuiGraphics graphics, int x, int y, int w, int h, int border) {
        graphics.m_280509_(x, y, x + w, y + h, 0x3A000000);
        rect(graphics, x, y, w, h, border);
    }

    private static void drawArrow(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        // The shaft is a two-pixel bar that stops four pixels short of the end, and a taller
        // six-pixel block forms the head.
        graphics.m_280509_(x, y + 2, x + w - 4, y + 4, color);
        graphics.m_280509_(x + w - 4, y, x + w, y + 6, color);
    }

    private static void drawBackgroundPanel(GuiGraphics graphics, int x, int y, int w, int h, int bg0, int bg1, int bg2) {
        graphics.m_280509_(x, y, x + w, y + h, bg0);
        // Each inner row gets its own blend: with h = 78, rows 0 to 75 use t = i / 75, so the top
        // row is exactly bg1 and the bottom row is exactly bg2.
        for (int i = 0; i < h - 2; i++) {
            float t = (float) i / (float) (h - 3);
            graphics.m_280509_(x + 1, y + 1 + i, x + w - 1, y + 2 + i, lerpColor(bg1, bg2, t));
        }
        rect(graphics, x, y, w, h, 0x9938BFFF);
        // Scatter single-pixel sparkles at fixed pseudo-random positions
        for (int i = 0; i < 22; i++) {
            // Multiplying by fixed primes and wrapping gives the same scatter every frame; for i =
            // 3, sx = 6 + 87 % 164 = 93 and sy = 6 + 141 % 66 = 15. Math.max keeps the modulus at
            // least 8, so a very small panel cannot divide by zero.
            int sx = x + 6 + ((i * 29) % Math.max(8, w - 12));
            int sy = y + 6 + ((i * 47) % Math.max(8, h - 12));
            graphics.m_280509_(sx, sy, sx + 1, sy + 1, 0x55DDEBFF);
        }
    }

    private static void drawSlot(GuiGraphics graphics, int x, int y, boolean active) {
        // Active slots get a blue border and a darker fill, and inactive ones get faint values.
        int border = active ? 0x8838BFFF : 0x33283A55;
        int fill = active ? 0x66000000 : 0x22000000;
        graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0x44000000);
        graphics.m_280509_(x, y, x + 16, y + 16, fill);
        rect(graphics, x - 1, y - 1, 18, 18, border);
    }

    private static void rect(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        // Draws the top, bottom, left and right edges as one-pixel fills, leaving the inside
        // untouched.
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y, x + 1, y + h, color);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    private static int lerpColor(int from, int to, float t) {
        // Each channel is pulled out with an unsigned shift and blended on its own. For red going
        // from 0x0B to 0x14 at t = 0.5, 11 + 9 × 0.5 = 15.5 is truncated to 15.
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
