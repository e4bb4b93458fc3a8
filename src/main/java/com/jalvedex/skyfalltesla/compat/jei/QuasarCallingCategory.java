/*
 * Lays out and paints one Quasar Calling recipe on a JEI recipe screen, in an area 246 by 222
 * pixels. setRecipe places the inputs in one of two ways: shaped recipes go on a centered 10 by 10
 * grid, and counted recipes go in a centered block five columns wide. It then adds one output slot
 * on the right. draw paints the panel, header, grid frame and output frame from filled rectangles.
 * The grid frame repeats the centering math of addShapedRecipe so that its highlighted cells line
 * up with the placed slots. rect and lerpColor are shared drawing helpers.
 */
package com.jalvedex.skyfalltesla.compat.jei;

import com.jalvedex.skyfalltesla.recipe.QuasarCallingRecipe;
import com.jalvedex.skyfalltesla.registry.ModItems;

import java.util.Arrays;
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

public final class QuasarCallingCategory implements IRecipeCategory<QuasarCallingRecipe> {
    /**
     * Shared key for this category; the plugin registers both the recipes and the catalyst under
     * this same constant.
     */
    public static final RecipeType<QuasarCallingRecipe> RECIPE_TYPE =
            RecipeType.create("skyfalltesla", "quasar_calling", QuasarCallingRecipe.class);

    /**
     * Layout in pixels: the grid starts at (8, 22) with 18-pixel cells, so ten cells reach x 188
     * and y 202, and the output slot at (214, 101) sits to the right of that.
     */
    private static final int WIDTH = 246;
    private static final int HEIGHT = 222;
    private static final int GRID_X = 8;
    private static final int GRID_Y = 22;
    private static final int CELL = 18;
    private static final int OUTPUT_X = 214;
    private static final int OUTPUT_Y = 101;

    private final IDrawable background;
    private final IDrawable icon;

    public QuasarCallingCategory(IGuiHelper guiHelper) {
        // The background is blank; everything visible comes from draw.
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableIngredient(
                VanillaTypes.ITEM_STACK,
                new ItemStack(ModItems.QUASAR_CALLER.get())
        );
    }

    @Override
    public RecipeType<QuasarCallingRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237113_("Quasar Caller");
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
    public void setRecipe(IRecipeLayoutBuilder b, QuasarCallingRecipe r, IFocusGroup focuses) {
        // Shaped recipes keep their cell positions; other recipes are shown as a list of
        // ingredients with counts.
        if (r.isShaped()) {
            addShapedRecipe(b, r);
        } else {
            addCountedRecipe(b, r);
        }

        b.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, OUTPUT_Y)
                .addItemStack(r.getResult().m_41777_());
    }

    private void addShapedRecipe(IRecipeLayoutBuilder b, QuasarCallingRecipe r) {
        int recipeW = r.getRecipeWidth();
        int recipeH = r.getRecipeHeight();
        List<Ingredient> shaped = r.getShapedIngredients();

        // Integer division centers the recipe, so any odd leftover goes to the right or bottom. A
        // 3 by 3 recipe gets offset 3, fills cells 3 to 5, and puts its first slot at x 8 + 3 * 18
        // = 62. A 4-wide recipe also gets offset 3 and fills cells 3 to 6.
        int xOffset = (10 - recipeW) / 2;
        int yOffset = (10 - recipeH) / 2;

        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                int jeiX = GRID_X + x * CELL;
                int jeiY = GRID_Y + y * CELL;

                int localX = x - xOffset;
                int localY = y - yOffset;

                // Only cells inside the recipe's width and height map to a row-major index into
                // the shaped list.
                if (localX >= 0 && localX < recipeW && localY >= 0 && localY < recipeH) {
                    int idx = localY * recipeW + localX;
                    // The size check stops a list shorter than width times height from being read
                    // out of range.
                    if (idx >= 0 && idx < shaped.size()) {
                        Ingredient ing = shaped.get(idx);
                        // Empty ingredients get no slot, so their cell stays blank.
                        if (!ing.m_43947_()) {
                            b.addSlot(RecipeIngredientRole.INPUT, jeiX, jeiY).addIngredients(ing);
                        }
                    }
                }
            }
        }
    }

    private void addCountedRecipe(IRecipeLayoutBuilder b, QuasarCallingRecipe r) {
        List<QuasarCallingRecipe.CountedIngredient> inputs = r.getInputs();

        // Center using the full 180px grid space, not the visual frame width.
        int cols = 5;
        // Example with 7 inputs: rows = ceil(7 / 5) = 2 and the block is 90 by 36. It starts at x
        // 8 + 45 = 53 and y 22 + 72 = 94, and input 6 lands at column 1, row 1, at (71, 112). With
        // no inputs, rows stays 1 and no slot is added.
        int total = inputs.size();
        int rows = Math.max(1, (int)Math.ceil(total / (double)cols));

        int blockW = cols * CELL;
        int blockH = rows * CELL;

        int startX = GRID_X + ((180 - blockW) / 2);
        int startY = GRID_Y + ((180 - blockH) / 2);

        for (int i = 0; i < inputs.size(); i++) {
            QuasarCallingRecipe.CountedIngredient in = inputs.get(i);

            int col = i % cols;
            int row = i / cols;

            // Each matching stack is copied and given the required count, so the slot shows how
            // many are needed.
            List<ItemStack> displayStacks = Arrays.stream(in.ingredient().m_43908_())
                    .map(ItemStack::m_41777_)
                    .peek(s -> s.m_41764_(in.count()))
                    .toList();

            // An ingredient with no matching stacks gets no slot, but its index still advances, so
            // its position in the block stays empty.
            if (!displayStacks.isEmpty()) {
                b.addSlot(RecipeIngredientRole.INPUT, startX + col * CELL, startY + row * CELL)
                        .addItemStacks(displayStacks);
            }
        }
    }

    @Override
    public void draw(QuasarCallingRecipe r, IRecipeSlotsView slots, GuiGraphics gg, double mouseX, double mouseY) {
        Minecraft mc = Minecraft.m_91087_();

        // Each later call paints over the earlier ones, so the panel must come first and the
        // frames on top of it.
        drawBackgroundPanel(gg, 0, 0, WIDTH, HEIGHT);
        drawHeader(gg, mc);
        drawGridFrame(gg, r);
        drawOutputFrame(gg);

        gg.m_280614_(mc.f_91062_, Component.m_237113_(r.isShaped() ? "10x10 stellar matrix" : "counted convergence recipe")
                .m_130940_(ChatFormatting.GRAY), 78, 10, 0xC7D4EA, false);

        gg.m_280614_(mc.f_91062_, Component.m_237113_("Requires 4 active White Holes nearby")
                .m_130940_(ChatFormatting.AQUA), 8, 210, 0xA7F3FF, false);
    }

    private void drawBackgroundPanel(GuiGraphics gg, int x, int y, int w, int h) {
        int bg0 = 0xFF060812;
        int bg1 = 0xFF0B1024;
        int bg2 = 0xFF101835;

        gg.m_280509_(x, y, x + w, y + h, bg0);
        // Vertical gradient, one 1-pixel row at a time inside the border. With h 222 there are 220
        // rows, and t runs from 0 on the first to 219 / 219 = 1 on the last.
        for (int i = 0; i < h - 2; i++) {
            float t = i / (float)(h - 3);
            int c = lerpColor(bg1, bg2, t);
            gg.m_280509_(x + 1, y + 1 + i, x + w - 1, y + 2 + i, c);
        }

        rect(gg, x, y, w, h, 0x9938BFFF);

        // Forty dots placed by fixed modular steps, so they land in the same spots every frame.
        // For i = 10, x is 6 + 370 mod 234 = 142 and y is 6 + 610 mod 210 = 196.
        for (int i = 0; i < 40; i++) {
            int sx = x + 6 + ((i * 37) % Math.max(8, w - 12));
            int sy = y + 6 + ((i * 61) % Math.max(8, h - 12));
            gg.m_280509_(sx, sy, sx + 1, sy + 1, 0x66DDEBFF);
        }

        // Darker bands over the top and bottom 17 rows, behind the header and footer text.
        gg.m_280509_(x + 1, y + 1, x + w - 1, y + 18, 0xAA0A0F22);
        gg.m_280509_(x + 1, y + h - 18, x + w - 1, y + h - 1, 0x440A0F22);
    }

    private void drawHeader(GuiGraphics gg, Minecraft mc) {
        gg.m_280614_(mc.f_91062_, Component.m_237113_("Quasar Caller").m_130940_(ChatFormatting.WHITE), 8, 4, 0xFFFFFF, false);
        // All four nodes are always drawn active; the recipe is not consulted.
        drawNode(gg, 214, 6, true);
        drawNode(gg, 226, 6, true);
        drawNode(gg, 214, 18, true);
        drawNode(gg, 226, 18, true);
    }

    private void drawNode(GuiGraphics gg, int x, int y, boolean active) {
        int fill = active ? 0xFF57E389 : 0xFF444A55;
        int outline = active ? 0xAA57E389 : 0xAA22262E;
        gg.m_280509_(x, y, x + 8, y + 8, fill);
        rect(gg, x - 1, y - 1, 10, 10, outline);
    }

    private void drawGridFrame(GuiGraphics gg, QuasarCallingRecipe r) {
        int panelX = 4;
        int panelY = 18;
        // Both sides use WIDTH - 58 = 188. This gives a square frame from (4, 18) to (192, 206)
        // with a 4-pixel margin around the 180-pixel grid.
        int panelW = WIDTH - 58;
        int panelH = WIDTH - 58;

        gg.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0x44000000);
        rect(gg, panelX, panelY, panelW, panelH, 0x6638BFFF);

        if (r.isShaped()) {
            int recipeW = r.getRecipeWidth();
            int recipeH = r.getRecipeHeight();
            // Same centering as addShapedRecipe; if either one changes, the highlighted cells and
            // the placed slots must change together.
            int xOffset = (10 - recipeW) / 2;
            int yOffset = (10 - recipeH) / 2;

            for (int y = 0; y < 10; y++) {
                for (int x = 0; x < 10; x++) {
                    boolean insideRecipe =
                            x >= xOffset && x < xOffset + recipeW &&
                                    y >= yOffset && y < yOffset + recipeH;
                    drawSlot(gg, GRID_X + x * CELL, GRID_Y + y * CELL, insideRecipe);
                }
            }
        } else {
            // Counted recipes still draw the full 10 by 10 grid, all unhighlighted, behind their
            // centered block.
            for (int y = 0; y < 10; y++) {
                for (int x = 0; x < 10; x++) {
                    drawSlot(gg, GRID_X + x * CELL, GRID_Y + y * CELL, false);
                }
            }
        }
    }

    private void drawOutputFrame(GuiGraphics gg) {
        // The frame is 34 pixels square, from (208, 89) to (242, 123), around the 16-pixel output
        // slot.
        gg.m_280509_(OUTPUT_X - 6, OUTPUT_Y - 12, OUTPUT_X + 28, OUTPUT_Y + 22, 0x44000000);
        rect(gg, OUTPUT_X - 6, OUTPUT_Y - 12, 34, 34, 0x6638BFFF);
        drawSlot(gg, OUTPUT_X, OUTPUT_Y, true);
    }

    private void drawSlot(GuiGraphics gg, int x, int y, boolean emphasized) {
        int border = emphasized ? 0x8838BFFF : 0x33283A55;
        int fill = emphasized ? 0x66000000 : 0x22000000;
        // A dark 18-pixel square goes behind the 16-pixel fill, then a 1-pixel border is drawn
        // over its outer edge.
        gg.m_280509_(x - 1, y - 1, x + 17, y + 17, 0x44000000);
        gg.m_280509_(x, y, x + 16, y + 16, fill);
        rect(gg, x - 1, y - 1, 18, 18, border);
    }

    private static void rect(GuiGraphics gg, int x, int y, int w, int h, int c) {
        // Outlines with four 1-pixel strips that all stay inside the w by h box, so the outline
        // can be drawn over a fill of the same size.
        gg.m_280509_(x, y, x + w, y + 1, c);
        gg.m_280509_(x, y + h - 1, x + w, y + h, c);
        gg.m_280509_(x, y, x + 1, y + h, c);
        gg.m_280509_(x + w - 1, y, x + w, y + h, c);
    }

    private static int lerpColor(int a, int b, float t) {
        // Blends each 8-bit channel on its own and truncates toward zero. Halfway between red 0x0B
        // and 0x10 gives 11 + 5 * 0.5 = 13.5, stored as 13. t is expected to lie in 0 to 1.
        int aa = (a >>> 24) & 0xFF, ar = (a >>> 16) & 0xFF, ag = (a >>> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >>> 16) & 0xFF, bg = (b >>> 8) & 0xFF, bb = b & 0xFF;
        int ca = (int)(aa + (ba - aa) * t);
        int cr = (int)(ar + (br - ar) * t);
        int cg = (int)(ag + (bg - ag) * t);
        int cb = (int)(ab + (bb - ab) * t);
        return (ca << 24) | (cr << 16) | (cg << 8) | cb;
    }
}
