/*
 * Registers the mod's blocks through a deferred register in the skyfalltesla namespace, each one
 * taking its properties from a single helper that varies only two numbers. Tiered blocks reuse one
 * class and pass their tier number to the constructor. isResonanceCore groups the five core
 * registrations into one check. ModBlockEntities attaches its types to these entries, so they must
 * be registered before that register builds its types.
 */
package com.jalvedex.skyfalltesla.registry;

import com.jalvedex.skyfalltesla.block.IonizationChamberBlock;
import com.jalvedex.skyfalltesla.block.PhaseStabilizerBlock;
import com.jalvedex.skyfalltesla.block.QuasarCallerBlock;
import com.jalvedex.skyfalltesla.block.ResonanceCoreBlock;
import com.jalvedex.skyfalltesla.block.ResonanceFrameBlock;
import com.jalvedex.skyfalltesla.block.ResonancePylonBlock;
import com.jalvedex.skyfalltesla.block.SingularityCoreBlock;
import com.jalvedex.skyfalltesla.block.SingularityStabilizerBlock;
import com.jalvedex.skyfalltesla.block.SpaceTimeBreachForgeBlock;
import com.jalvedex.skyfalltesla.block.SpaceTimeBreachInfuserBlock;
import com.jalvedex.skyfalltesla.block.TeslaGeneratorCasingBlock;
import com.jalvedex.skyfalltesla.block.TeslaGeneratorTierBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    private ModBlocks() {}

    public static final DeferredRegister<Block> REG =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "skyfalltesla");

    /**
     * Every block in this file takes its properties from here, so the map color, sound type and
     * final builder call are the same across the mod and a change here alters all of them at once.
     * Only the two numbers differ, for example techProps(4.0F, 12.0F) for the first core tier and
     * techProps(5.5F, 15.0F) for the quasar caller.
     */
    private static BlockBehaviour.Properties techProps(float strength, float explosionRes) {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60913_(strength, explosionRes)
                .m_60918_(SoundType.f_56743_)
                .m_60999_();
    }

    public static final RegistryObject<Block> RESONANCE_FRAME =
            REG.register("resonance_frame", () -> new ResonanceFrameBlock(techProps(3.0F, 10.0F)));

    public static final RegistryObject<Block> RESONANCE_PYLON =
            REG.register("resonance_pylon", () -> new ResonancePylonBlock(techProps(3.0F, 10.0F)));

    /**
     * All resonance cores use one class with tiers 1 to 5. The first number rises 0.2 per tier,
     * from 4.0 at tier 1 to 4.8 at tier 5, while the second stays at 12.0. The tier 1 registry
     * name has no suffix, unlike tiers 2 to 5.
     */
    public static final RegistryObject<Block> RESONANCE_CORE =
            REG.register("resonance_core", () -> new ResonanceCoreBlock(1, techProps(4.0F, 12.0F)));

    public static final RegistryObject<Block> RESONANCE_CORE_T2 =
            REG.register("resonance_core_t2", () -> new ResonanceCoreBlock(2, techProps(4.2F, 12.0F)));

    public static final RegistryObject<Block> RESONANCE_CORE_T3 =
            REG.register("resonance_core_t3", () -> new ResonanceCoreBlock(3, techProps(4.4F, 12.0F)));

    public static final RegistryObject<Block> RESONANCE_CORE_T4 =
            REG.register("resonance_core_t4", () -> new ResonanceCoreBlock(4, techProps(4.6F, 12.0F)));

    public static final RegistryObject<Block> RESONANCE_CORE_T5 =
            REG.register("resonance_core_t5", () -> new ResonanceCoreBlock(5, techProps(4.8F, 12.0F)));

    public static final RegistryObject<Block> TESLA_CASING =
            REG.register("tesla_casing", () -> new TeslaGeneratorCasingBlock(techProps(3.5F, 12.0F)));

    /**
     * Generator tiers 1 to 4 share one class. The first number rises 0.5 per tier, from 4.0 to
     * 5.5, and the second stays at 12.0.
     */
    public static final RegistryObject<Block> TESLA_GENERATOR_T1 =
            REG.register("tesla_generator_t1", () -> new TeslaGeneratorTierBlock(1, techProps(4.0F, 12.0F)));

    public static final RegistryObject<Block> TESLA_GENERATOR_T2 =
            REG.register("tesla_generator_t2", () -> new TeslaGeneratorTierBlock(2, techProps(4.5F, 12.0F)));

    public static final RegistryObject<Block> TESLA_GENERATOR_T3 =
            REG.register("tesla_generator_t3", () -> new TeslaGeneratorTierBlock(3, techProps(5.0F, 12.0F)));

    public static final RegistryObject<Block> TESLA_GENERATOR_T4 =
            REG.register("tesla_generator_t4", () -> new TeslaGeneratorTierBlock(4, techProps(5.5F, 12.0F)));

    /** True for any of the five resonance core tiers. */
    public static boolean isResonanceCore(BlockState state) {
        // Each .get() resolves a registered entry, so this can only run after registration. The
        // chain stops at the first tier that matches. A new core tier would have to be added here
        // as well as to the RESONANCE_CORE block entity type.
        return state.m_60713_(RESONANCE_CORE.get())
                || state.m_60713_(RESONANCE_CORE_T2.get())
                || state.m_60713_(RESONANCE_CORE_T3.get())
                || state.m_60713_(RESONANCE_CORE_T4.get())
                || state.m_60713_(RESONANCE_CORE_T5.get());
    }

    public static final RegistryObject<Block> PHASE_STABILIZER =
            REG.register("phase_stabilizer", () -> new PhaseStabilizerBlock(techProps(4.0F, 12.0F)));

    public static final RegistryObject<Block> IONIZATION_CHAMBER =
            REG.register("ionization_chamber", () -> new IonizationChamberBlock(techProps(4.0F, 12.0F)));

    /**
     * The infuser and the forge use different block classes but share the SPACE_TIME_BREACH block
     * entity type.
     */
    public static final RegistryObject<Block> RESONANCE_INFUSER =
            REG.register("resonance_infuser", () -> new SpaceTimeBreachInfuserBlock(techProps(4.0F, 12.0F)));

    public static final RegistryObject<Block> SINGULARITY_FORGE =
            REG.register("singularity_forge", () -> new SpaceTimeBreachForgeBlock(techProps(5.0F, 14.0F)));

    public static final RegistryObject<Block> SINGULARITY_STABILIZER =
            REG.register("singularity_stabilizer", () -> new SingularityStabilizerBlock(techProps(5.0F, 14.0F)));

    public static final RegistryObject<Block> QUASAR_CALLER =
            REG.register("quasar_caller", () -> new QuasarCallerBlock(techProps(5.5F, 15.0F)));

    /**
     * The ore is a plain Block with no subclass, and it has the lowest values in this file, 3.0
     * and 9.0.
     */
    public static final RegistryObject<Block> TESLAITE_ORE =
            REG.register("teslaite_ore", () -> new Block(techProps(3.0F, 9.0F)));

    public static final RegistryObject<Block> SINGULARITY_CORE =
            REG.register("singularity_core", () -> new SingularityCoreBlock(techProps(5.0F, 14.0F)));
}
