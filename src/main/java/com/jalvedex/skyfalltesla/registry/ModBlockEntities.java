/*
 * Defines the mod's block entity types through a deferred register under the skyfalltesla
 * namespace, each one tying a block entity constructor to the ModBlocks blocks that carry it. Each
 * type is built inside a supplier, so the block lookups run only when the register creates its
 * entries, after the blocks in ModBlocks exist. Several types cover more than one block: one
 * covers all five resonance core tiers, one covers the four generator tiers, and one is shared by
 * the infuser and the forge.
 */
package com.jalvedex.skyfalltesla.registry;

import com.jalvedex.skyfalltesla.blockentity.IonizationChamberBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.PhaseStabilizerBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.QuasarCallerBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.ResonanceCoreBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.SingularityStabilizerBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.SpaceTimeBreachBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.TeslaGeneratorBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.TeslaGeneratorCasingBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    private ModBlockEntities() {}

    /**
     * No type listed here exists until this register is attached to the mod event bus. The string
     * is the namespace for every path below, so resonance_core becomes
     * skyfalltesla:resonance_core.
     */
    public static final DeferredRegister<BlockEntityType<?>> REG =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "skyfalltesla");

    // All five core tiers share one block entity type.
    public static final RegistryObject<BlockEntityType<ResonanceCoreBlockEntity>> RESONANCE_CORE =
            REG.register("resonance_core", () -> BlockEntityType.Builder
                    .m_155273_(ResonanceCoreBlockEntity::new,
                            ModBlocks.RESONANCE_CORE.get(),
                            ModBlocks.RESONANCE_CORE_T2.get(),
                            ModBlocks.RESONANCE_CORE_T3.get(),
                            ModBlocks.RESONANCE_CORE_T4.get(),
                            ModBlocks.RESONANCE_CORE_T5.get())
                    .m_58966_(null));

    /**
     * One type serves generator tiers one to four, and the tier number lives on each block in
     * ModBlocks (passed as 1 to 4), not in the type. The casing has a separate type below.
     */
    public static final RegistryObject<BlockEntityType<TeslaGeneratorBlockEntity>> TESLA_GENERATOR =
            REG.register("tesla_generator", () -> BlockEntityType.Builder
                    .m_155273_(TeslaGeneratorBlockEntity::new,
                            ModBlocks.TESLA_GENERATOR_T1.get(),
                            ModBlocks.TESLA_GENERATOR_T2.get(),
                            ModBlocks.TESLA_GENERATOR_T3.get(),
                            ModBlocks.TESLA_GENERATOR_T4.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<TeslaGeneratorCasingBlockEntity>> TESLA_CASING =
            REG.register("tesla_casing", () -> BlockEntityType.Builder
                    .m_155273_(TeslaGeneratorCasingBlockEntity::new, ModBlocks.TESLA_CASING.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<IonizationChamberBlockEntity>> IONIZATION_CHAMBER =
            REG.register("ionization_chamber", () -> BlockEntityType.Builder
                    .m_155273_(IonizationChamberBlockEntity::new, ModBlocks.IONIZATION_CHAMBER.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<PhaseStabilizerBlockEntity>> PHASE_STABILIZER =
            REG.register("phase_stabilizer", () -> BlockEntityType.Builder
                    .m_155273_(PhaseStabilizerBlockEntity::new, ModBlocks.PHASE_STABILIZER.get())
                    .m_58966_(null));

    /**
     * The registry path is space_time_breach, but the blocks attached are RESONANCE_INFUSER and
     * SINGULARITY_FORGE, so both get SpaceTimeBreachBlockEntity. A further block meant to use this
     * type has to be added to this list.
     */
    public static final RegistryObject<BlockEntityType<SpaceTimeBreachBlockEntity>> SPACE_TIME_BREACH =
            REG.register("space_time_breach", () -> BlockEntityType.Builder
                    .m_155273_(SpaceTimeBreachBlockEntity::new,
                            ModBlocks.RESONANCE_INFUSER.get(),
                            ModBlocks.SINGULARITY_FORGE.get())
                    .m_58966_(null));

    /**
     * The field name and the registry path both end in controller, while the block attached is the
     * plain SINGULARITY_STABILIZER.
     */
    public static final RegistryObject<BlockEntityType<SingularityStabilizerBlockEntity>> SINGULARITY_STABILIZER_CONTROLLER =
            REG.register("singularity_stabilizer_controller", () -> BlockEntityType.Builder
                    .m_155273_(SingularityStabilizerBlockEntity::new, ModBlocks.SINGULARITY_STABILIZER.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<QuasarCallerBlockEntity>> QUASAR_CALLER =
            REG.register("quasar_caller", () -> BlockEntityType.Builder
                    .m_155273_(QuasarCallerBlockEntity::new, ModBlocks.QUASAR_CALLER.get())
                    .m_58966_(null));
}
