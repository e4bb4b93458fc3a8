// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: a plain stand-in written from the mod's calls.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** One registry per kind; Forge's registries and DeferredRegister write into these. */
public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> BY_KEY = new HashMap<>();

    /**
     * A plain registry here, so an unknown id or value gives null; Minecraft's item and block
     * registries default to air, and its entity type registry to pig, returning those instead.
     */
    public static final MappedRegistry<Item> f_257033_ = make(Registries.ITEM);
    public static final MappedRegistry<Block> BLOCK = make(Registries.f_256747_);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.f_279569_);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final MappedRegistry<MenuType<?>> MENU = make(Registries.MENU);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);
    public static final MappedRegistry<RecipeSerializer<?>> RECIPE_SERIALIZER = make(Registries.RECIPE_SERIALIZER);
    public static final MappedRegistry<RecipeType<?>> RECIPE_TYPE = make(Registries.RECIPE_TYPE);
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);

    static {
        // Only these four vanilla particle types are registered, where Minecraft's registry holds
        // every vanilla one.
        PARTICLE_TYPE.register(new ResourceLocation("soul_fire_flame"), ParticleTypes.f_123745_);
        PARTICLE_TYPE.register(new ResourceLocation("smoke"), ParticleTypes.f_123762_);
        PARTICLE_TYPE.register(new ResourceLocation("end_rod"), ParticleTypes.f_123810_);
        PARTICLE_TYPE.register(new ResourceLocation("electric_spark"), ParticleTypes.f_175830_);
    }

    private static <T> MappedRegistry<T> make(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> r = new MappedRegistry<>(key);
        BY_KEY.put(key, r);
        return r;
    }

    /** The registry of that key, or null for a kind the stand-in does not hold. */
    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) BY_KEY.get(key);
    }
}
