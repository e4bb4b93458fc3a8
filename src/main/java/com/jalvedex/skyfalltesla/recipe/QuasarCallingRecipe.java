/*
 * Recipe for a 10 by 10 grid machine, where slots 0 to 99 are the grid in row-major order and slot
 * 100 is the output. The constructor picks one of two modes: a shapeless list of ingredients whose
 * counts are summed across slots, or a shaped pattern anchored at the top-left cell. In either
 * mode a match also needs the output slot to be empty, or to hold the same item with room for the
 * result.
 */
package com.jalvedex.skyfalltesla.recipe;

import com.jalvedex.skyfalltesla.registry.ModRecipes;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class QuasarCallingRecipe implements Recipe<Container> {

    public static final int GRID_WIDTH = 10;

    public static final int GRID_HEIGHT = 10;

    /**
     * The grid slot for column x and row y is x + y*10, and the output follows right after at
     * index 100.
     */
    public static final int INPUT_SLOTS = GRID_WIDTH * GRID_HEIGHT;
    private final ResourceLocation id;

    private final ItemStack result;

    private final List<CountedIngredient> inputs;

    /**
     * Chooses which matcher runs, and the unused mode's fields stay empty or zero.
     */
    private final boolean shaped;
    private final int recipeWidth;
    private final int recipeHeight;
    private final NonNullList<Ingredient> shapedIngredients;

    public static final class CountedIngredient {
        private final Ingredient ingredient;
        private final int count;

        public CountedIngredient(Ingredient ingredient, int count) {
            this.ingredient = ingredient;
            // A count below 1 is raised to 1.
            this.count = Math.max(1, count);
        }

        public Ingredient ingredient() { return ingredient; }
        public int count() { return count; }
    }

    /**
     * Shapeless mode: counted inputs and no shape.
     */
    public QuasarCallingRecipe(ResourceLocation id, List<CountedIngredient> inputs, ItemStack result) {
        this.id = id;
        this.inputs = inputs;
        this.result = result;
        this.shaped = false;
        this.recipeWidth = 0;
        this.recipeHeight = 0;
        this.shapedIngredients = NonNullList.m_122779_();
    }

    /**
     * Shaped mode: shapedIngredients is row-major with recipeWidth entries per row and needs at
     * least recipeWidth*recipeHeight entries.
     */
    public QuasarCallingRecipe(ResourceLocation id,
                               int recipeWidth,
                               int recipeHeight,
                               NonNullList<Ingredient> shapedIngredients,
                               ItemStack result) {
        this.id = id;
        this.inputs = List.of();
        this.result = result;
        this.shaped = true;
        this.recipeWidth = recipeWidth;
        this.recipeHeight = recipeHeight;
        this.shapedIngredients = shapedIngredients;
    }

    public boolean isShaped() { return shaped; }

    public List<CountedIngredient> getInputs() { return inputs; }

    public int getRecipeWidth() { return recipeWidth; }
    public int getRecipeHeight() { return recipeHeight; }
    public NonNullList<Ingredient> getShapedIngredients() { return shapedIngredients; }

    public ItemStack getResult() { return result; }

    @Override
    public boolean m_5818_(Container container, Level level) {
        if (shaped) {
            if (!matchesShaped(container)) return false;
        } else {
            if (!matchesCounted(container)) return false;
        }

        ItemStack out = container.m_8020_(INPUT_SLOTS);
        if (out.m_41619_()) return true;
        if (!ItemStack.m_150942_(out, result)) return false;
        // With a stack limit of 64, 60 items plus a result of 4 fits, while 61 plus 4 does not.
        return out.m_41613_() + result.m_41613_() <= out.m_41741_();
    }

    /**
     * Each requirement sums counts over every matching slot, so a count of 10 is met by 4 and 6 in
     * two slots. Items counted for one requirement are not counted again for a later one, as
     * consumption takes them in the same order. An empty input list always matches.
     */
    private boolean matchesCounted(Container c) {
        // The used array carries over between requirements, so a slot of 6 that gave 4 to one
        // requirement has 2 left for the next.
        int[] used = new int[INPUT_SLOTS];
        for (var req : inputs) {
            int found = 0;
            for (int i = 0; i < INPUT_SLOTS; i++) {
                ItemStack stack = c.m_8020_(i);
                if (stack.m_41619_()) continue;
                if (req.ingredient().test(stack)) {
                    // The take is 0 once a slot is used up.
                    int take = Math.min(stack.m_41613_() - used[i], req.count() - found);
                    used[i] += take;
                    found += take;
                    if (found >= req.count()) break;
                }
            }
            if (found < req.count()) return false;
        }
        return true;
    }

    /**
     * There is no offset or mirroring: every cell outside the recipe area must be empty, and any
     * stack that passes the ingredient test counts, whatever its size. For a 3 by 2 recipe, cell x
     * 2, y 1 reads entry 5 of the pattern and grid slot 12.
     */
    private boolean matchesShaped(Container c) {
        for (int y = 0; y < GRID_HEIGHT; y++) {
            for (int x = 0; x < GRID_WIDTH; x++) {
                // Cells outside the pattern get the empty ingredient, which the check below treats
                // as requiring an empty slot.
                Ingredient expected = Ingredient.f_43901_;
                if (x < recipeWidth && y < recipeHeight) {
                    expected = shapedIngredients.get(x + y * recipeWidth);
                }
                ItemStack stack = c.m_8020_(x + y * GRID_WIDTH);
                if (expected.m_43947_()) {
                    if (!stack.m_41619_()) return false;
                } else {
                    if (stack.m_41619_()) return false;
                    if (!expected.test(stack)) return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(Container inv, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    /**
     * Shaped mode returns its stored list itself, while shapeless mode builds a new list without
     * counts.
     */
    @Override
    public NonNullList<Ingredient> m_7527_() {
        if (shaped) {
            return shapedIngredients;
        }
        var list = NonNullList.<Ingredient>m_122779_();
        for (var in : inputs) list.add(in.ingredient());
        return list;
    }

    @Override
    public ResourceLocation m_6423_() { return id; }

    @Override
    public RecipeSerializer<?> m_7707_() { return ModRecipes.QUASAR_CALLING_SERIALIZER.get(); }

    @Override
    public RecipeType<?> m_6671_() { return ModRecipes.QUASAR_CALLING_TYPE.get(); }
}
