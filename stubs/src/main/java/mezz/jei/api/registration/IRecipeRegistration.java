// Stand-in for JEI's mezz.jei.api.registration.IRecipeRegistration: a plain stand-in written from the mod's calls.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
