/*
 * Registers five entity types in the skyfalltesla namespace, each built from its entity's
 * constructor in MobCategory.MISC and given the full namespaced id as a string. Nothing is created
 * until register(IEventBus) attaches the deferred register to the mod event bus. The first pair of
 * numbers grows across the types, from 2.5 for the phase star through 3.0, 6.0 and 10.0 to 14.0
 * for the quasar.
 */
package com.jalvedex.skyfalltesla.registry;

import com.jalvedex.skyfalltesla.entity.BlackHoleEntity;
import com.jalvedex.skyfalltesla.entity.PhaseStarEntity;
import com.jalvedex.skyfalltesla.entity.QuasarEntity;
import com.jalvedex.skyfalltesla.entity.RedSingularityEntity;
import com.jalvedex.skyfalltesla.entity.WhiteHoleEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "skyfalltesla");

    /**
     * The id string repeats the namespace and the registry path, as in skyfalltesla:black_hole.
     * Changing one without the other would make the two disagree.
     */
    public static final RegistryObject<EntityType<BlackHoleEntity>> BLACK_HOLE = ENTITY_TYPES.register("black_hole",
            () -> EntityType.Builder.<BlackHoleEntity>m_20704_(BlackHoleEntity::new, MobCategory.MISC)
                    .m_20699_(6.0F, 6.0F)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20712_("skyfalltesla:black_hole"));

    public static final RegistryObject<EntityType<RedSingularityEntity>> RED_SINGULARITY = ENTITY_TYPES.register("red_singularity",
            () -> EntityType.Builder.<RedSingularityEntity>m_20704_(RedSingularityEntity::new, MobCategory.MISC)
                    .m_20699_(3.0F, 3.0F)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20712_("skyfalltesla:red_singularity"));

    public static final RegistryObject<EntityType<PhaseStarEntity>> PHASE_STAR = ENTITY_TYPES.register("phase_star",
            () -> EntityType.Builder.<PhaseStarEntity>m_20704_(PhaseStarEntity::new, MobCategory.MISC)
                    .m_20699_(2.5F, 2.5F)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20712_("skyfalltesla:phase_star"));

    public static final RegistryObject<EntityType<WhiteHoleEntity>> WHITE_HOLE = ENTITY_TYPES.register("white_hole",
            () -> EntityType.Builder.<WhiteHoleEntity>m_20704_(WhiteHoleEntity::new, MobCategory.MISC)
                    .m_20699_(10.0F, 10.0F)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20712_("skyfalltesla:white_hole"));

    /**
     * The quasar is the only type passed 128 instead of 96 in the third call, while all five pass
     * 1 to the call after it.
     */
    public static final RegistryObject<EntityType<QuasarEntity>> QUASAR = ENTITY_TYPES.register("quasar",
            () -> EntityType.Builder.<QuasarEntity>m_20704_(QuasarEntity::new, MobCategory.MISC)
                    .m_20699_(14.0F, 14.0F)
                    .m_20702_(128)
                    .m_20717_(1)
                    .m_20712_("skyfalltesla:quasar"));

    private ModEntities() {
    }

    /**
     * Must be called once with the mod event bus during mod setup, before the registry events
     * fire, or none of the five types will exist.
     */
    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
