/*
 * Sets up the items of the skyfalltesla namespace in one DeferredRegister, REG, which builds
 * nothing until Forge fires item registration for it. Most entries are BlockItems that fetch their
 * block from ModBlocks inside the supplier. The rest are plain Item instances or one of the two
 * custom item classes. Each supplier asks props() for its own Properties object. Every
 * RegistryObject field stays empty until registration has run, so calling get() on one is only
 * valid after that point.
 */
package com.jalvedex.skyfalltesla.registry;

import com.jalvedex.skyfalltesla.item.EverlastingResonanceDriveCellItem;
import com.jalvedex.skyfalltesla.item.NikolasJournalItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Central item registry for Skyfall Tesla.
 */
public final class ModItems {
    /**
     * The class only holds static registry fields, so nothing creates an instance of it.
     */
    private ModItems() {
    }

    /**
     * The name given to REG.register becomes the item id under skyfalltesla, so "resonance_frame"
     * gives skyfalltesla:resonance_frame. DeferredRegister rejects a second register call that
     * reuses a name.
     */
    public static final DeferredRegister<Item> REG = DeferredRegister.create(ForgeRegistries.ITEMS, "skyfalltesla");

    /**
     * Returns a new Properties on every call, so when an entry chains m_41487_(1) onto it, that
     * change reaches only that entry's item.
     */
    private static Item.Properties props() {
        return new Item.Properties();
    }

    /**
     * The block is fetched inside the supplier rather than at field initialization, because blocks
     * are registered before items and the RegistryObject has no value until then.
     */
    public static final RegistryObject<Item> RESONANCE_FRAME = REG.register("resonance_frame", () -> new BlockItem(ModBlocks.RESONANCE_FRAME.get(), props()));

    /**
     * The pylon and the five core tiers follow the frame's pattern: each BlockItem wraps the
     * ModBlocks field of the same name, and get() throws here if that block is not registered yet.
     */
    public static final RegistryObject<Item> RESONANCE_PYLON = REG.register("resonance_pylon", () -> new BlockItem(ModBlocks.RESONANCE_PYLON.get(), props()));
    public static final RegistryObject<Item> RESONANCE_CORE = REG.register("resonance_core", () -> new BlockItem(ModBlocks.RESONANCE_CORE.get(), props()));
    public static final RegistryObject<Item> RESONANCE_CORE_T2 = REG.register("resonance_core_t2", () -> new BlockItem(ModBlocks.RESONANCE_CORE_T2.get(), props()));
    public static final RegistryObject<Item> RESONANCE_CORE_T3 = REG.register("resonance_core_t3", () -> new BlockItem(ModBlocks.RESONANCE_CORE_T3.get(), props()));
    public static final RegistryObject<Item> RESONANCE_CORE_T4 = REG.register("resonance_core_t4", () -> new BlockItem(ModBlocks.RESONANCE_CORE_T4.get(), props()));
    public static final RegistryObject<Item> RESONANCE_CORE_T5 = REG.register("resonance_core_t5", () -> new BlockItem(ModBlocks.RESONANCE_CORE_T5.get(), props()));

    /**
     * The tesla casing and the generator tiers T1 to T4 use the same lazy block lookup, one
     * BlockItem per ModBlocks entry.
     */
    public static final RegistryObject<Item> TESLA_CASING = REG.register("tesla_casing", () -> new BlockItem(ModBlocks.TESLA_CASING.get(), props()));
    public static final RegistryObject<Item> TESLA_GENERATOR_T1 = REG.register("tesla_generator_t1", () -> new BlockItem(ModBlocks.TESLA_GENERATOR_T1.get(), props()));
    public static final RegistryObject<Item> TESLA_GENERATOR_T2 = REG.register("tesla_generator_t2", () -> new BlockItem(ModBlocks.TESLA_GENERATOR_T2.get(), props()));
    public static final RegistryObject<Item> TESLA_GENERATOR_T3 = REG.register("tesla_generator_t3", () -> new BlockItem(ModBlocks.TESLA_GENERATOR_T3.get(), props()));
    public static final RegistryObject<Item> TESLA_GENERATOR_T4 = REG.register("tesla_generator_t4", () -> new BlockItem(ModBlocks.TESLA_GENERATOR_T4.get(), props()));

    /**
     * This is a plain Item rather than a BlockItem, so it needs nothing from ModBlocks. Its fresh
     * properties get m_41487_(1) before the item is built.
     */
    public static final RegistryObject<Item> RESONANCE_DRIVE_CELL = REG.register("resonance_drive_cell", () -> new Item(props().m_41487_(1)));

    /**
     * It takes the same m_41487_(1) setting as the plain drive cell, but is built as
     * EverlastingResonanceDriveCellItem, so its behaviour comes from that class.
     */
    public static final RegistryObject<Item> EVERLASTING_RESONANCE_DRIVE_CELL = REG.register("everlasting_resonance_drive_cell",
        () -> new EverlastingResonanceDriveCellItem(props().m_41487_(1)));

    /**
     * The machine blocks from here down to QUASAR_CALLER each wrap the matching ModBlocks entry,
     * fetched inside the supplier like the others.
     */
    public static final RegistryObject<Item> PHASE_STABILIZER = REG.register("phase_stabilizer",
            () -> new BlockItem(ModBlocks.PHASE_STABILIZER.get(), props()));

    public static final RegistryObject<Item> IONIZATION_CHAMBER = REG.register("ionization_chamber",
            () -> new BlockItem(ModBlocks.IONIZATION_CHAMBER.get(), props()));

    public static final RegistryObject<Item> RESONANCE_INFUSER =
            REG.register("resonance_infuser",
                    () -> new BlockItem(ModBlocks.RESONANCE_INFUSER.get(), props()));

    public static final RegistryObject<Item> SINGULARITY_FORGE =
            REG.register("singularity_forge",
                    () -> new BlockItem(ModBlocks.SINGULARITY_FORGE.get(), props()));

    public static final RegistryObject<Item> SINGULARITY_STABILIZER =
            REG.register("singularity_stabilizer",
                    () -> new BlockItem(ModBlocks.SINGULARITY_STABILIZER.get(), props()));

    public static final RegistryObject<Item> SINGULARITY_CORE =
            REG.register("singularity_core",
                    () -> new BlockItem(ModBlocks.SINGULARITY_CORE.get(), props()));

    public static final RegistryObject<Item> QUASAR_CALLER =
            REG.register("quasar_caller",
                    () -> new BlockItem(ModBlocks.QUASAR_CALLER.get(), props()));

    // ── Teslaite materials ───────────────────────────────────────────────────

    public static final RegistryObject<Item> RAW_TESLAITE =
            REG.register("raw_teslaite",
                    () -> new Item(props()));

    /**
     * The teslaite materials are plain Items with default properties, so they carry no block link
     * and no custom behaviour.
     */
    public static final RegistryObject<Item> STABILIZED_TESLAITE =
            REG.register("stabilized_teslaite",
                    () -> new Item(props()));

    public static final RegistryObject<Item> IONIZED_TESLAITE =
            REG.register("ionized_teslaite",
                    () -> new Item(props()));

    // Block Item for Teslaite Ore
    public static final RegistryObject<Item> TESLAITE_ORE =
            REG.register("teslaite_ore",
                    () -> new BlockItem(ModBlocks.TESLAITE_ORE.get(), props()));

    /**
     * All entries from here through IONIZED_ENZYME are plain Items with untouched properties. Only
     * NIKOLAS_JOURNAL after them uses its own class.
     */
    public static final RegistryObject<Item> AETHER_PRISM =
            REG.register("aether_prism",
                    () -> new Item(props()));

    public static final RegistryObject<Item> AETHER_QUARTZ =
            REG.register("aether_quartz",
                    () -> new Item(props()));

    public static final RegistryObject<Item> RESONANT_MATRIX =
            REG.register("resonant_matrix",
                    () -> new Item(props()));

    public static final RegistryObject<Item> TESLA_CIRCUIT =
            REG.register("tesla_circuit",
                    () -> new Item(props()));

    public static final RegistryObject<Item> RESONANCE_LATTICE =
            REG.register("resonance_lattice",
                    () -> new Item(props()));

    public static final RegistryObject<Item> LATTICE_FRAME =
            REG.register("lattice_frame",
                    () -> new Item(props()));

    public static final RegistryObject<Item> LATTICE_NODE =
            REG.register("lattice_node",
                    () -> new Item(props()));

    public static final RegistryObject<Item> IONIZED_COPPER =
            REG.register("ionized_copper",
                    () -> new Item(props()));

    public static final RegistryObject<Item> IONIZED_ROD =
            REG.register("ionized_rod",
                    () -> new Item(props()));

    public static final RegistryObject<Item> IONIZED_ENZYME =
            REG.register("ionized_enzyme",
                    () -> new Item(props()));

    /**
     * It is built as NikolasJournalItem, with the same m_41487_(1) call on its properties as the
     * two drive cells.
     */
    public static final RegistryObject<Item> NIKOLAS_JOURNAL =
            REG.register("nikolas_journal",
                    () -> new NikolasJournalItem(
                            props().m_41487_(1))); // max stack 1

}
