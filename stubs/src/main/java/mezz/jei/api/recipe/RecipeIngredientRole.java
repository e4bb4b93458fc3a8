// Stand-in for JEI's mezz.jei.api.recipe.RecipeIngredientRole: a plain stand-in written from the mod's calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, RENDER_ONLY;
}
