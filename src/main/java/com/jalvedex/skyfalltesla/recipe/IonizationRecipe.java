/*
 * Recipe for a machine whose container holds input at slot 0, bulk at slot 1, a prism at slot 2
 * and output at slot 3. A match needs enough input, enough bulk when bulkCount is above 0, a
 * non-empty prism slot when one is required, and room in the output. Ticks and FE per tick are
 * only stored and exposed through getters, and matching ignores them.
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

public final class IonizationRecipe implements Recipe<Container> {

    private final ResourceLocation id;

    private final Ingredient input;
    private final int inputCount;

    private final Ingredient bulk;
    private final int bulkCount;

    private final boolean requiresPrism;

    private final ItemStack result;
    private final int ticks;
    private final long fePerTick;

    public IonizationRecipe(ResourceLocation id,
                            Ingredient input, int inputCount,
                            Ingredient bulk,  int bulkCount,
                            boolean requiresPrism,
                            ItemStack result,
                            int ticks, long fePerTick) {
        this.id = id;

        this.input = input;
        // The constructor clamps its values: input count at least 1, bulk count at least 0 (where
        // 0 turns the bulk check off), ticks at least 1 and FE per tick at least 0. A count of -3
        // therefore becomes 1 for input and 0 for bulk.
        this.inputCount = Math.max(1, inputCount);

        this.bulk = bulk;
        this.bulkCount = Math.max(0, bulkCount);

        this.requiresPrism = requiresPrism;

        this.result = result;
        this.ticks = Math.max(1, ticks);
        this.fePerTick = Math.max(0L, fePerTick);
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        ItemStack in = container.m_8020_(0);
        if (!input.test(in)) return false;
        if (in.m_41613_() < inputCount) return false;

        if (bulkCount > 0) {
            ItemStack b = container.m_8020_(1);
            if (!bulk.test(b)) return false;
            if (b.m_41613_() < bulkCount) return false;
        }

        if (requiresPrism) {
            ItemStack p = container.m_8020_(2);
            // Any item counts as the prism, because only emptiness is checked.
            if (p.m_41619_()) return false;
        }

        // The output must be empty, or hold the same item with the same tags and have space for
        // the result. With a stack limit of 64, 60 items plus a result of 4 fits, while 61 plus 4
        // does not.
        ItemStack out = container.m_8020_(3);
        if (out.m_41619_()) return true;
        if (!ItemStack.m_150942_(out, result)) return false;
        return out.m_41613_() + result.m_41613_() <= out.m_41741_();
    }

    public Ingredient getInput() { return input; }
    public int getInputCount() { return inputCount; }

    public Ingredient getBulk() { return bulk; }
    public int getBulkCount() { return bulkCount; }

    public boolean requiresPrism() { return requiresPrism; }

    public ItemStack getResult() { return result; }
    public int getTicks() { return ticks; }
    public long getFePerTick() { return fePerTick; }

    /**
     * Hands out a copy, so callers may change it.
     */
    @Override
    public ItemStack m_5874_(Container inv, RegistryAccess registryAccess) { return result.m_41777_(); }

    @Override
    public boolean m_8004_(int width, int height) { return true; }

    /**
     * Returns the stored stack itself, not a copy.
     */
    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        // Bulk is listed even when bulkCount is 0, and counts are not part of the list.
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(input);
        list.add(bulk);
        return list;
    }

    @Override
    public ResourceLocation m_6423_() { return id; }

    @Override
    public RecipeSerializer<?> m_7707_() { return ModRecipes.IONIZATION_SERIALIZER.get(); }

    @Override
    public RecipeType<?> m_6671_() { return ModRecipes.IONIZATION_TYPE.get(); }
}
