// Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotsView: a plain stand-in written from the mod's calls.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
