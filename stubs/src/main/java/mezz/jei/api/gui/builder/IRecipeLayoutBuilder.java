// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeLayoutBuilder: a plain stand-in written from the mod's calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
