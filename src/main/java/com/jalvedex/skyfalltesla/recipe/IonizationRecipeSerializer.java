/*
 * Builds ionization recipes from data-pack JSON and from the network buffer, and writes them back
 * to the buffer. Reader and writer must keep the same field order and encodings, because the
 * buffer carries no field names.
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

public final class IonizationRecipeSerializer implements RecipeSerializer<IonizationRecipe> {

    @Override
    public IonizationRecipe m_6729_(ResourceLocation id, JsonObject json) {
        // The input and bulk objects are both required. Their counts default to 1, so a bulk with
        // no count demands one item.
        JsonObject inObj = GsonHelper.m_13930_(json, "input");
        Ingredient input = Ingredient.m_43917_(inObj.get("ingredient"));
        int inputCount = GsonHelper.m_13824_(inObj, "count", 1);

        JsonObject bulkObj = GsonHelper.m_13930_(json, "bulk");
        Ingredient bulk = Ingredient.m_43917_(bulkObj.get("ingredient"));
        int bulkCount = GsonHelper.m_13824_(bulkObj, "count", 1);

        // requires_prism defaults to false, ticks to 200 and fe_per_tick to 0.
        boolean requiresPrism = GsonHelper.m_13855_(json, "requires_prism", false);

        ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
        int ticks = GsonHelper.m_13824_(json, "ticks", 200);
        long fePerTick = GsonHelper.m_13828_(json, "fe_per_tick", 0L);

        return new IonizationRecipe(id, input, inputCount, bulk, bulkCount, requiresPrism, result, ticks, fePerTick);
    }

    @Nullable
    @Override
    public IonizationRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        Ingredient input = Ingredient.m_43940_(buf);
        // Counts and ticks are read with m_130242_ to match m_130130_ on the write side, while the
        // FE value is a fixed 8-byte long.
        int inputCount = buf.m_130242_();
        Ingredient bulk = Ingredient.m_43940_(buf);
        int bulkCount = buf.m_130242_();
        boolean requiresPrism = buf.readBoolean();
        ItemStack result = buf.m_130267_();
        int ticks = buf.m_130242_();
        long fePerTick = buf.readLong();

        return new IonizationRecipe(id, input, inputCount, bulk, bulkCount, requiresPrism, result, ticks, fePerTick);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, IonizationRecipe r) {
        r.getInput().m_43923_(buf);
        // Counts go out as the recipe constructor clamped them, so a JSON input count of 0 arrives
        // as 1.
        buf.m_130130_(r.getInputCount());

        r.getBulk().m_43923_(buf);
        buf.m_130130_(r.getBulkCount());

        buf.writeBoolean(r.requiresPrism());

        buf.m_130055_(r.getResult().m_41777_());
        buf.m_130130_(r.getTicks());
        buf.writeLong(r.getFePerTick());
    }
}
