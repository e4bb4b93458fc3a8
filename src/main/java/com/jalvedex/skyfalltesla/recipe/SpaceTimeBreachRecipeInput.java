/*
 * Wraps three item stacks as a recipe input for space-time breach recipes, with index 0 as input,
 * 1 as bulk and 2 as output.
 */
package com.jalvedex.skyfalltesla.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public record SpaceTimeBreachRecipeInput(net.minecraft.world.item.ItemStack input, net.minecraft.world.item.ItemStack bulk,
                                         net.minecraft.world.item.ItemStack output) implements RecipeInput {
    @Override
    public net.minecraft.world.item.ItemStack getItem(int index) {
        return switch (index) {
            case 0 -> input;
            case 1 -> bulk;
            case 2 -> output;
            // Only three slots exist here, so index 3 already gives the empty stack.
            default -> net.minecraft.world.item.ItemStack.EMPTY;
        };
    }

    @Override
    public int size() {
        return 3;
    }

    @Override
    public boolean isEmpty() {
        // All three stacks must be empty; the output stack counts as well.
        return input.isEmpty() && bulk.isEmpty() && output.isEmpty();
    }
}
