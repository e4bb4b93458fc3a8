// Stand-in for JEI's mezz.jei.api.ingredients.IIngredientType: a plain stand-in written from the mod's calls.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
