// Stand-in for JEI's mezz.jei.api.recipe.IFocusGroup: a plain stand-in written from the mod's calls.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
