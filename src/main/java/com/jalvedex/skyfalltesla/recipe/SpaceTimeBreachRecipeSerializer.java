/*
 * Reads SpaceTimeBreachRecipe from JSON and from network packets and writes it to packets. The
 * JSON needs "input", "bulk" and "result" objects, while ticks and energy per tick are optional.
 * The packet order is input, input count, bulk, bulk count, result, ticks and energy, and the
 * reader and writer must keep the same order.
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

public final class SpaceTimeBreachRecipeSerializer implements RecipeSerializer<SpaceTimeBreachRecipe> {
    @Override
    public SpaceTimeBreachRecipe m_6729_(ResourceLocation id, JsonObject json) {
        JsonObject inObj = GsonHelper.m_13930_(json, "input");
        Ingredient input = Ingredient.m_43917_(inObj.get("ingredient"));
        int inputCount = GsonHelper.m_13824_(inObj, "count", 1);

        JsonObject bulkObj = GsonHelper.m_13930_(json, "bulk");
        Ingredient bulk = Ingredient.m_43917_(bulkObj.get("ingredient"));
        // Bulk count defaults to 1, so a bulk object without "count" still makes the bulk slot
        // required; only an explicit 0 or lower turns it off.
        int bulkCount = GsonHelper.m_13824_(bulkObj, "count", 1);

        ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));

        // Defaults are 200 ticks and 0 energy per tick, and the recipe constructor raises lower
        // values to 1 tick and 0 energy.
        int ticks = GsonHelper.m_13824_(json, "ticks", 200);
        long fePerTick = GsonHelper.m_13828_(json, "fe_per_tick", 0L);

        return new SpaceTimeBreachRecipe(id, input, inputCount, bulk, bulkCount, result, ticks, fePerTick);
    }

    @Override
    public @Nullable SpaceTimeBreachRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        Ingredient input = Ingredient.m_43940_(buf);
        // The writer sends the recipe's already-clamped counts, so clamping again in the
        // constructor leaves them unchanged.
        int inputCount = buf.m_130242_();

        Ingredient bulk = Ingredient.m_43940_(buf);
        int bulkCount = buf.m_130242_();

        ItemStack result = buf.m_130267_();

        int ticks = buf.m_130242_();
        // Energy travels as a full long, matching the writer's writeLong.
        long fePerTick = buf.readLong();

        return new SpaceTimeBreachRecipe(id, input, inputCount, bulk, bulkCount, result, ticks, fePerTick);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, SpaceTimeBreachRecipe r) {
        r.getInput().m_43923_(buf);
        buf.m_130130_(r.getInputCount());

        r.getBulk().m_43923_(buf);
        buf.m_130130_(r.getBulkCount());

        buf.m_130055_(r.getResult().m_41777_());

        buf.m_130130_(r.getTicks());
        buf.writeLong(r.getFePerTick());
    }
}
