// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: a plain stand-in written from the mod's calls.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Unlike Forge's class, this stub holds only these nine registries, each a view over the built-in
 * vanilla registry of the same key.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new View<>(Registries.f_256747_);
    public static final IForgeRegistry<Item> ITEMS = new View<>(Registries.ITEM);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new View<>(Registries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new View<>(Registries.ENTITY_TYPE);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new View<>(Registries.MENU);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new View<>(Registries.SOUND_EVENT);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new View<>(Registries.PARTICLE_TYPE);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new View<>(Registries.RECIPE_SERIALIZER);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = new View<>(Registries.RECIPE_TYPE);

    /** A view over the BuiltInRegistries registry of its key: both name the same entries. */
    private record View<V>(ResourceKey<Registry<V>> getRegistryKey) implements IForgeRegistry<V> {
        private MappedRegistry<V> registry() { return BuiltInRegistries.byKey(getRegistryKey); }

        @Override public V getValue(ResourceLocation key) { return registry().m_7745_(key); }
        @Override public ResourceLocation getKey(V value) { return registry().m_7981_(value); }
        @Override public boolean containsKey(ResourceLocation key) { return registry().keySet().contains(key); }
    }
}
