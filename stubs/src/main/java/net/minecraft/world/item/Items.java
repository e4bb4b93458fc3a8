// Stand-in for Minecraft's net.minecraft.world.item.Items: a plain stand-in written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    /** The item of empty stacks. */
    public static final Item AIR = register("air", 64);
    /** Named by a shipped recipe (tesla_circuit.json). */
    public static final Item BLACKSTONE = register("blackstone", 64);
    public static final Item f_42615_ = register("written_book", 16);
    public static final Item f_42686_ = register("nether_star", 64);

    private static Item register(String name, int maxStackSize) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name),
                new Item(new Item.Properties().m_41487_(maxStackSize)));
    }

    /** The registered item with this id ("minecraft:" when no namespace), or null; loads these vanilla items first. */
    public static Item byName(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return rl == null ? null : BuiltInRegistries.f_257033_.m_7745_(rl);
    }
}
