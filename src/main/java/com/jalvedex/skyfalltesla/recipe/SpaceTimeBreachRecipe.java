/*
 * Describes a recipe that consumes an input stack and an optional bulk stack from a container to
 * make a result, together with its run time in ticks and its energy per tick. The constructor
 * clamps the counts and timings. Matching reads slot 0 as input, slot 1 as bulk and slot 2 as
 * output. The getters feed the serializer, which writes and reads the same fields.
 */
package com.jalvedex.skyfalltesla.recipe;

import com.jalvedex.skyfalltesla.registry.ModRecipes;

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

public final class SpaceTimeBreachRecipe implements Recipe<Container> {
    private final ResourceLocation id;

    private final Ingredient input;
    private final int inputCount;

    private final Ingredient bulk;
    private final int bulkCount;

    private final ItemStack result;

    private final int ticks;
    private final long fePerTick;

    public SpaceTimeBreachRecipe(ResourceLocation id,
                                 Ingredient input,
                                 int inputCount,
                                 Ingredient bulk,
                                 int bulkCount,
                                 ItemStack result,
                                 int ticks,
                                 long fePerTick) {
        this.id = id;
        this.input = input;
        // Input count and ticks are kept at least 1, while bulk count and energy may be 0; a bulk
        // count of -5 becomes 0, which turns off the bulk check in matching.
        this.inputCount = Math.max(1, inputCount);
        this.bulk = bulk;
        this.bulkCount = Math.max(0, bulkCount);
        this.result = result;
        this.ticks = Math.max(1, ticks);
        this.fePerTick = Math.max(0, fePerTick);
    }

    @Override
    public boolean m_5818_(Container c, Level level) {
        ItemStack in = c.m_8020_(0);
        if (!input.test(in)) return false;
        if (in.m_41613_() < inputCount) return false;

        // With bulkCount 0 the bulk slot is not examined, whatever it holds.
        if (bulkCount > 0) {
            ItemStack b = c.m_8020_(1);
            if (!bulk.test(b)) return false;
            if (b.m_41613_() < bulkCount) return false;
        }

        ItemStack out = c.m_8020_(2);
        // An empty output slot always accepts. Otherwise the output must match the result and have
        // room: 60 items in a slot that holds 64 accepts a result of 4 but rejects a result of 5.
        if (out.m_41619_()) return true;
        if (!ItemStack.m_150942_(out, result)) return false;
        return out.m_41613_() + result.m_41613_() <= out.m_41741_();
    }

    public Ingredient getInput() {
        return input;
    }

    public int getInputCount() {
        return inputCount;
    }

    public Ingredient getBulk() {
        return bulk;
    }

    public int getBulkCount() {
        return bulkCount;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getTicks() {
        return ticks;
    }

    public long getFePerTick() {
        return fePerTick;
    }

    @Override
    public ItemStack m_5874_(Container c, RegistryAccess registryAccess) {
        // Returns a copy so callers can change the crafted stack without altering the stored
        // result.
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int w, int h) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // Unlike the crafting method above, this returns the stored stack itself, not a copy.
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        // Bulk is listed even when bulkCount is 0 and the bulk slot goes unchecked.
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(input);
        list.add(bulk);
        return list;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.SPACE_TIME_BREACH_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.SPACE_TIME_BREACH_TYPE.get();
    }
}
