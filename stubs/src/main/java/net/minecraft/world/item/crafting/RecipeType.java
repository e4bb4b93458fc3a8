// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType: a plain stand-in written from the mod's calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
