/*
 * Wraps four item stacks as a recipe input so ionization recipes can read them by slot index, 0 to
 * 3, in the order input, bulk, prism, output.
 */
package com.jalvedex.skyfalltesla.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public record IonizationRecipeInput(net.minecraft.world.item.ItemStack input, net.minecraft.world.item.ItemStack bulk,
                                    net.minecraft.world.item.ItemStack prism, net.minecraft.world.item.ItemStack output)
        implements RecipeInput {
    @Override
    public net.minecraft.world.item.ItemStack getItem(int index) {
        return switch (index) {
            case 0 -> input;
            case 1 -> bulk;
            case 2 -> prism;
            case 3 -> output;
            // Any index outside 0 to 3, such as -1 or 4, gives the empty stack instead of
            // throwing.
            default -> net.minecraft.world.item.ItemStack.EMPTY;
        };
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public boolean isEmpty() {
        // True only when all four stacks are empty, so a leftover output stack alone makes the
        // input non-empty.
        return input.isEmpty() && bulk.isEmpty() && prism.isEmpty() && output.isEmpty();
    }
}
