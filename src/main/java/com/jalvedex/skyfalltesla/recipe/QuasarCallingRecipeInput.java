/*
 * Adapts a list of item stacks of any length to the recipe input interface, so the slot count
 * follows the list instead of being fixed.
 */
package com.jalvedex.skyfalltesla.recipe;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public final class QuasarCallingRecipeInput implements RecipeInput {
    private final NonNullList<net.minecraft.world.item.ItemStack> stacks;

    public QuasarCallingRecipeInput(NonNullList<net.minecraft.world.item.ItemStack> stacks) {
        // The list reference is stored as given, so later changes the caller makes to it show up
        // in getItem, size and isEmpty.
        this.stacks = stacks;
    }

    @Override
    public net.minecraft.world.item.ItemStack getItem(int index) {
        // Out-of-range indices, for example 5 on a five-stack list or any negative index, return
        // the empty stack instead of throwing.
        if (index < 0 || index >= stacks.size()) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }

        return stacks.get(index);
    }

    @Override
    public int size() {
        return stacks.size();
    }

    @Override
    public boolean isEmpty() {
        // Stops at the first non-empty stack; an empty list never enters the loop and so counts as
        // empty.
        for (net.minecraft.world.item.ItemStack stack : stacks) {
            if (!stack.isEmpty()) {
                return false;
            }
        }

        return true;
    }
}
