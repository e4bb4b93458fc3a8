/*
 * Turns JSON recipe definitions and network packets into QuasarCallingRecipe objects, and writes
 * those recipes back to packets, in one of two layouts. A JSON object with a "pattern" gives a
 * shaped grid filled from a one-character key. Without a pattern, an "ingredients" array gives a
 * list of ingredients with counts. In the packet form a leading boolean picks the layout, so the
 * reader and writer must keep the same field order: width, height, cells and result for shaped;
 * size, ingredient and count pairs, and result otherwise.
 */
package com.jalvedex.skyfalltesla.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.jetbrains.annotations.Nullable;

public final class QuasarCallingRecipeSerializer implements RecipeSerializer<QuasarCallingRecipe> {
    @Override
    public QuasarCallingRecipe m_6729_(ResourceLocation id, JsonObject json) {
        // The result is parsed before the branch, so both layouts require a "result" object.
        ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));

        if (json.has("pattern")) {
            String[] pattern = readPattern(GsonHelper.m_13933_(json, "pattern"));
            Map<Character, Ingredient> key = readKey(GsonHelper.m_13930_(json, "key"));
            // Width comes from the first row. readPattern has already made every row that width
            // and capped rows and columns at 10, so the checks below repeat those limits.
            int width = pattern[0].length();
            int height = pattern.length;
            if (width < 1 || width > 10)
                throw new IllegalArgumentException("Quasar shaped recipe width must be between 1 and 10");
            if (height < 1 || height > 10)
                throw new IllegalArgumentException("Quasar shaped recipe height must be between 1 and 10");
            // Slots start as the empty ingredient and are stored row by row: cell (x, y) goes to
            // index x + y * width, so in a 3-wide grid the cell at x=1, y=2 lands at index 7.
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                String row = pattern[y];
                for (int x = 0; x < width; x++) {
                    char symbol = row.charAt(x);
                    Ingredient ing = key.get(symbol);
                    // readKey always maps space to the empty ingredient, so only symbols that are
                    // absent from the key fail here.
                    if (ing == null) throw new IllegalArgumentException("Pattern references undefined symbol '" + symbol + "' in recipe " + id);
                    ingredients.set(x + y * width, ing);
                }
            }
            return new QuasarCallingRecipe(id, width, height, ingredients, result);
        }

        // Without "pattern" the recipe is unshaped. Each array element must be an object with an
        // "ingredient" and an optional "count" that defaults to 1, and an empty array gives a
        // recipe with no inputs.
        JsonArray arr = GsonHelper.m_13933_(json, "ingredients");
        List<QuasarCallingRecipe.CountedIngredient> inputs = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            JsonObject o = arr.get(i).getAsJsonObject();
            Ingredient ing = Ingredient.m_43917_(o.get("ingredient"));
            int count = GsonHelper.m_13824_(o, "count", 1);
            inputs.add(new QuasarCallingRecipe.CountedIngredient(ing, count));
        }
        return new QuasarCallingRecipe(id, inputs, result);
    }

    @Override
    public @Nullable QuasarCallingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        // The boolean written first by the packet writer selects the layout, and the reads below
        // follow the writer's order.
        boolean shaped = buf.readBoolean();
        if (shaped) {
            int width = buf.m_130242_();
            int height = buf.m_130242_();
            // The cell count is width * height taken from the packet, and cells are read in the
            // same row-major order the writer used.
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.m_43940_(buf));
            ItemStack result = buf.m_130267_();
            return new QuasarCallingRecipe(id, width, height, ingredients, result);
        }

        // Each count is read right after its ingredient, matching the pairs the writer emits.
        int size = buf.m_130242_();
        List<QuasarCallingRecipe.CountedIngredient> inputs = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Ingredient ing = Ingredient.m_43940_(buf);
            int count = buf.m_130242_();
            inputs.add(new QuasarCallingRecipe.CountedIngredient(ing, count));
        }
        ItemStack result = buf.m_130267_();
        return new QuasarCallingRecipe(id, inputs, result);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, QuasarCallingRecipe recipe) {
        // isShaped goes first so the reader knows which layout follows.
        buf.writeBoolean(recipe.isShaped());
        if (recipe.isShaped()) {
            buf.m_130130_(recipe.getRecipeWidth());
            buf.m_130130_(recipe.getRecipeHeight());
            for (Ingredient ing : recipe.getShapedIngredients()) ing.m_43923_(buf);
            buf.m_130055_(recipe.getResult().m_41777_());
            return;
        }
        buf.m_130130_(recipe.getInputs().size());
        for (QuasarCallingRecipe.CountedIngredient in : recipe.getInputs()) {
            in.ingredient().m_43923_(buf);
            buf.m_130130_(in.count());
        }
        buf.m_130055_(recipe.getResult().m_41777_());
    }

    /**
     * Accepts 1 to 10 rows, each non-empty, at most 10 characters long and as long as the first
     * row; for example ["AB", "A"] fails on its second row.
     */
    private static String[] readPattern(JsonArray arr) {
        if (arr.size() == 0) throw new IllegalArgumentException("Pattern must not be empty");
        if (arr.size() > 10) throw new IllegalArgumentException("Quasar shaped recipe pattern can have at most 10 rows");

        String[] pattern = new String[arr.size()];
        int width = -1;
        for (int i = 0; i < arr.size(); i++) {
            String row = GsonHelper.m_13805_(arr.get(i), "pattern[" + i + "]");
            if (row.isEmpty()) throw new IllegalArgumentException("Pattern rows must not be empty");
            if (row.length() > 10) throw new IllegalArgumentException("Quasar shaped recipe rows can have at most 10 columns");
            if (width == -1) width = row.length();
            else if (row.length() != width) throw new IllegalArgumentException("All pattern rows must be the same width");
            pattern[i] = row;
        }
        return pattern;
    }

    /**
     * Seeds space with the empty ingredient so blanks in a pattern need no key entry. Keys that
     * are not exactly one character are rejected, and a " " key is refused rather than allowed to
     * replace that default.
     */
    private static Map<Character, Ingredient> readKey(JsonObject json) {
        Map<Character, Ingredient> key = new HashMap<>();
        key.put(' ', Ingredient.f_43901_);
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String symbolStr = entry.getKey();
            if (symbolStr.length() != 1) throw new IllegalArgumentException("Key entry must be exactly one character: " + symbolStr);
            char symbol = symbolStr.charAt(0);
            if (symbol == ' ') throw new IllegalArgumentException("Space character is reserved for empty slots");
            key.put(symbol, Ingredient.m_43917_(entry.getValue()));
        }
        return key;
    }
}
