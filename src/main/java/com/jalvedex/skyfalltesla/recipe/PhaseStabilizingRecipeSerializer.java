/*
 * Uses the same JSON and buffer layout as ionization recipes, with fuel_stars in place of the
 * prism flag. Reader and writer must keep field order and encodings paired, because the buffer has
 * no field names.
 */
package com.jalvedex.skyfalltesla.recipe;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.jetbrains.annotations.Nullable;

public final class PhaseStabilizingRecipeSerializer implements RecipeSerializer<PhaseStabilizingRecipe> {

    @Override
    public PhaseStabilizingRecipe m_6729_(ResourceLocation id, JsonObject json) {
        JsonObject inObj = GsonHelper.m_13930_(json, "input");
        Ingredient input = Ingredient.m_43917_(inObj.get("ingredient"));
        int inputCount = GsonHelper.m_13824_(inObj, "count", 1);

        // The bulk object is required even when it goes unused, and its count defaults to 1.
        JsonObject bulkObj = GsonHelper.m_13930_(json, "bulk");
        Ingredient bulk = Ingredient.m_43917_(bulkObj.get("ingredient"));
        int bulkCount = GsonHelper.m_13824_(bulkObj, "count", 1);

        // Fuel stars default to 0, ticks to 200 and FE per tick to 0.
        long fuelStars = GsonHelper.m_13828_(json, "fuel_stars", 0L);

        ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
        int ticks = GsonHelper.m_13824_(json, "ticks", 200);
        long fePerTick = GsonHelper.m_13828_(json, "fe_per_tick", 0L);

        return new PhaseStabilizingRecipe(id, input, inputCount, bulk, bulkCount, fuelStars, result, ticks, fePerTick);
    }

    @Nullable
    @Override
    public PhaseStabilizingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        Ingredient input = Ingredient.m_43940_(buf);
        int inputCount = buf.m_130242_();
        Ingredient bulk = Ingredient.m_43940_(buf);
        int bulkCount = buf.m_130242_();
        // Fuel stars use the m_130258_ and m_130103_ pair, unlike the fixed readLong and writeLong
        // used for FE per tick. Mismatching either side shifts every field read after it.
        long fuelStars = buf.m_130258_();
        ItemStack result = buf.m_130267_();
        int ticks = buf.m_130242_();
        long fePerTick = buf.readLong();

        return new PhaseStabilizingRecipe(id, input, inputCount, bulk, bulkCount, fuelStars, result, ticks, fePerTick);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, PhaseStabilizingRecipe r) {
        r.getInput().m_43923_(buf);
        // Counts are sent as the constructor clamped them, so a JSON count of -2 goes out as 1.
        buf.m_130130_(r.getInputCount());

        r.getBulk().m_43923_(buf);
        buf.m_130130_(r.getBulkCount());

        buf.m_130103_(r.getFuelStars());

        buf.m_130055_(r.getResult().m_41777_());
        buf.m_130130_(r.getTicks());
        buf.writeLong(r.getFePerTick());
    }
}
