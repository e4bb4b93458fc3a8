/*
 * Registers one creative tab in the skyfalltesla namespace. Its icon is the tier 1 resonance core
 * item, and its contents come from a callback that adds ModItems entries one at a time. Both the
 * icon and the contents read ModItems through .get() inside lambdas, so these reads happen only
 * when the tab is built, by which time the items must be registered. An entry that was never
 * registered fails there, not at class load.
 */
package com.jalvedex.skyfalltesla.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    private ModCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> REG =
            DeferredRegister.create(Registries.f_279569_, "skyfalltesla");

    public static final RegistryObject<CreativeModeTab> SKYFALL_TESLA =
            REG.register("skyfall_tesla", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.skyfalltesla.skyfall_tesla"))
                    .m_257737_(() -> new ItemStack(ModItems.RESONANCE_CORE.get()))
                    .m_257501_((params, output) -> {
                        // Items appear in exactly this order, and an item not added below does not
                        // show in this tab. The journal and the structure blocks come first.
                        output.m_246326_(ModItems.NIKOLAS_JOURNAL.get());
                        output.m_246326_(ModItems.RESONANCE_FRAME.get());
                        output.m_246326_(ModItems.RESONANCE_PYLON.get());

                        // The core tiers run from T1 to T5, followed by the casing and then
                        // generator tiers 1 to 4.
                        output.m_246326_(ModItems.RESONANCE_CORE.get());
                        output.m_246326_(ModItems.RESONANCE_CORE_T2.get());
                        output.m_246326_(ModItems.RESONANCE_CORE_T3.get());
                        output.m_246326_(ModItems.RESONANCE_CORE_T4.get());
                        output.m_246326_(ModItems.RESONANCE_CORE_T5.get());
                        output.m_246326_(ModItems.TESLA_CASING.get());
                        output.m_246326_(ModItems.TESLA_GENERATOR_T1.get());
                        output.m_246326_(ModItems.TESLA_GENERATOR_T2.get());
                        output.m_246326_(ModItems.TESLA_GENERATOR_T3.get());
                        output.m_246326_(ModItems.TESLA_GENERATOR_T4.get());

                        // Drive cells and the single machines come next. The infuser and the forge
                        // appear here as separate items even though they share one block entity
                        // type.
                        output.m_246326_(ModItems.RESONANCE_DRIVE_CELL.get());
                        output.m_246326_(ModItems.EVERLASTING_RESONANCE_DRIVE_CELL.get());
                        output.m_246326_(ModItems.PHASE_STABILIZER.get());
                        output.m_246326_(ModItems.IONIZATION_CHAMBER.get());
                        output.m_246326_(ModItems.RESONANCE_INFUSER.get());
                        output.m_246326_(ModItems.SINGULARITY_FORGE.get());
                        output.m_246326_(ModItems.SINGULARITY_STABILIZER.get());
                        output.m_246326_(ModItems.SINGULARITY_CORE.get());
                        output.m_246326_(ModItems.QUASAR_CALLER.get());

                        // Teslaite materials follow, and the ore block is placed at the end of
                        // this group rather than with the blocks above.
                        output.m_246326_(ModItems.RAW_TESLAITE.get());
                        output.m_246326_(ModItems.STABILIZED_TESLAITE.get());
                        output.m_246326_(ModItems.IONIZED_TESLAITE.get());
                        output.m_246326_(ModItems.IONIZED_COPPER.get());
                        output.m_246326_(ModItems.IONIZED_ROD.get());
                        output.m_246326_(ModItems.IONIZED_ENZYME.get());
                        output.m_246326_(ModItems.TESLAITE_ORE.get());

                        // Components close the list, so an item added after the last call here
                        // appears last in the tab.
                        output.m_246326_(ModItems.AETHER_PRISM.get());
                        output.m_246326_(ModItems.AETHER_QUARTZ.get());
                        output.m_246326_(ModItems.TESLA_CIRCUIT.get());
                        output.m_246326_(ModItems.RESONANT_MATRIX.get());
                        output.m_246326_(ModItems.LATTICE_FRAME.get());
                        output.m_246326_(ModItems.LATTICE_NODE.get());
                        output.m_246326_(ModItems.RESONANCE_LATTICE.get());
                    })
                    .m_257652_());
}
