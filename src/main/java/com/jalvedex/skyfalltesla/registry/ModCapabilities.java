/*
 * Registers NeoForge energy and item-handler capabilities for the mod's machines while the
 * capability registration event runs, so other code can query those blocks for storage. Most
 * providers cast the block entity to its machine class and return one handler for every side. The
 * phase stabilizer and space-time breach instead hand their level to a forwarding getter and
 * return null until a level is set. Tesla generator energy is registered per block rather than per
 * block entity, so the four generator tiers and the casing share a single position-based lookup.
 */
package com.jalvedex.skyfalltesla.registry;

import com.jalvedex.skyfalltesla.blockentity.IonizationChamberBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.PhaseStabilizerBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.QuasarCallerBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.SpaceTimeBreachBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.TeslaGeneratorBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.TeslaGeneratorCasingBlockEntity;
import com.jalvedex.skyfalltesla.util.TeslaGeneratorUtil;

import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ModCapabilities {
    /**
     * The private constructor blocks instantiation; the class only holds the static registration
     * method.
     */
    private ModCapabilities() {
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Each provider here is only called for the block entity type it is registered with, so
        // the cast matches that type, and ignoring side gives every face the same storage.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.IONIZATION_CHAMBER.get(),
                (be, side) -> ((IonizationChamberBlockEntity) be).getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.IONIZATION_CHAMBER.get(),
                (be, side) -> ((IonizationChamberBlockEntity) be).getAutomationItemHandler()
        );
        // The forwarding getter needs the level, so a block entity without a level yet exposes no
        // energy capability instead of calling it.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.PHASE_STABILIZER.get(),
                (be, side) -> ((PhaseStabilizerBlockEntity) be).getLevel() == null
                        ? null
                        : ((PhaseStabilizerBlockEntity) be).getForwardedEnergyStorage(((PhaseStabilizerBlockEntity) be).getLevel())
        );
        // Uses the same level guard as the energy provider above: no item handler is offered until
        // the stabilizer has a level.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.PHASE_STABILIZER.get(),
                (be, side) -> ((PhaseStabilizerBlockEntity) be).getLevel() == null
                        ? null
                        : ((PhaseStabilizerBlockEntity) be).getForwardedAutomationItemHandler(((PhaseStabilizerBlockEntity) be).getLevel())
        );
        // The quasar caller registers only an item handler, so energy capability queries on it
        // find nothing.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.QUASAR_CALLER.get(),
                (be, side) -> ((QuasarCallerBlockEntity) be).getAutomationItemHandler()
        );
        // Like the phase stabilizer, the breach answers energy queries only once it has a level
        // and passes that level to its forwarding getter.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.SPACE_TIME_BREACH.get(),
                (be, side) -> ((SpaceTimeBreachBlockEntity) be).getLevel() == null
                        ? null
                        : ((SpaceTimeBreachBlockEntity) be).getForwardedEnergyStorage(((SpaceTimeBreachBlockEntity) be).getLevel())
        );
        // The breach's item handler is resolved through the level in the same way and is null
        // before a level is attached.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.SPACE_TIME_BREACH.get(),
                (be, side) -> ((SpaceTimeBreachBlockEntity) be).getLevel() == null
                        ? null
                        : ((SpaceTimeBreachBlockEntity) be).getForwardedItemHandler(((SpaceTimeBreachBlockEntity) be).getLevel())
        );
        // Registering by block means the provider runs for these five blocks whatever block entity
        // they hold, and it finds its target from level and position rather than from the passed
        // block entity.
        event.registerBlock(
                Capabilities.EnergyStorage.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    // A null generator from the utility means no energy capability is exposed at
                    // this position.
                    TeslaGeneratorBlockEntity generator = TeslaGeneratorUtil.getAccessibleGenerator(level, pos);
                    return generator == null ? null : generator.getEnergyHandler();
                },
                ModBlocks.TESLA_GENERATOR_T1.get(),
                ModBlocks.TESLA_GENERATOR_T2.get(),
                ModBlocks.TESLA_GENERATOR_T3.get(),
                ModBlocks.TESLA_GENERATOR_T4.get(),
                ModBlocks.TESLA_CASING.get()
        );
        // Unlike the other providers, the casing passes the queried side through, so its item
        // handler can differ from face to face.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.TESLA_CASING.get(),
                (be, side) -> ((TeslaGeneratorCasingBlockEntity) be).getForwardedItemHandler(side)
        );
    }
}
