// Stand-in for JEI's runtime side (mezz.jei.library: plugin registrations, gui helper, recipe layouts): plain recording implementations for the host's JEI part.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class Recording {
    private Recording() {}

    /** Keeps what a plugin registers: categories, recipes per type, catalysts per type. */
    public static final class Registrations implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration {
        public final List<IRecipeCategory<?>> categories = new ArrayList<>();
        public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
        public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
        private final IJeiHelpers helpers = new Helpers();

        @Override public IJeiHelpers getJeiHelpers() { return helpers; }

        @Override public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) { categories.addAll(Arrays.asList(recipeCategories)); }

        @Override public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
            recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(list);
        }

        @Override public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
            for (RecipeType<?> t : recipeTypes) catalysts.computeIfAbsent(t, k -> new ArrayList<>()).add(ingredient);
        }
    }

    public static final class Helpers implements IJeiHelpers, IGuiHelper {
        @Override public IGuiHelper getGuiHelper() { return this; }

        @Override public IDrawable createBlankDrawable(int width, int height) { return new Drawable(width, height, null); }

        @Override public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) { return new Drawable(16, 16, ingredient); }
    }

    /** A blank drawable, or an ingredient icon (an ItemStack is drawn as a fake item). */
    public record Drawable(int getWidth, int getHeight, Object ingredient) implements IDrawable {
        @Override public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
            // Only an ItemStack ingredient is drawn, as an item at the given offset; JEI also
            // renders ingredients of its other registered types, which draw nothing in this stub.
            if (ingredient instanceof ItemStack stack) graphics.m_280203_(stack, xOffset, yOffset);
        }
    }

    /** Keeps the slots a category lays out. */
    public static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView, IFocusGroup {
        public final List<Slot> slots = new ArrayList<>();

        @Override public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot s = new Slot(role, x, y);
            slots.add(s);
            return s;
        }

        /** Lays the recipe out through its category, then draws it. */
        public static <T> Layout of(IRecipeCategory<T> category, T recipe, GuiGraphics graphics) {
            Layout layout = new Layout();
            // The layout is passed as the focus group as well, so the category is given no focus,
            // and draw is called with mouse position 0,0.
            category.setRecipe(layout, recipe, layout);
            if (graphics != null) category.draw(recipe, layout, graphics, 0, 0);
            return layout;
        }
    }

    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x, y;
        public final List<ItemStack> items = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) { this.role = role; this.x = x; this.y = y; }

        @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) { items.addAll(stacks); return this; }

        @Override public IRecipeSlotBuilder addItemStack(ItemStack stack) { items.add(stack); return this; }

        @Override public IRecipeSlotBuilder addIngredients(Ingredient ingredient) { items.addAll(Arrays.asList(ingredient.m_43908_())); return this; }
    }
}
