/*
 * Registers the mod's menu types in REG under the skyfalltesla namespace, so for example
 * generator_menu becomes skyfalltesla:generator_menu. Each type comes from IForgeMenuType.create,
 * whose factory receives a window id, the player inventory and a FriendlyByteBuf. Because of that,
 * every menu class referenced here needs a constructor of exactly that shape for its ::new
 * reference to compile.
 */
package com.jalvedex.skyfalltesla.registry;

import com.jalvedex.skyfalltesla.menu.CoreMenu;
import com.jalvedex.skyfalltesla.menu.GeneratorMenu;
import com.jalvedex.skyfalltesla.menu.IonizationChamberMenu;
import com.jalvedex.skyfalltesla.menu.NikolasJournalMenu;
import com.jalvedex.skyfalltesla.menu.PhaseStabilizerMenu;
import com.jalvedex.skyfalltesla.menu.QuasarCallerMenu;
import com.jalvedex.skyfalltesla.menu.SpaceTimeBreachMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    private ModMenus() {
    }

    /**
     * Each field stays empty until REG has been added to the mod event bus and registration has
     * fired; calling get() before that throws.
     */
    public static final DeferredRegister<MenuType<?>> REG = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "skyfalltesla");

    /**
     * The supplier runs only once, at registration, and the resulting MenuType then builds a
     * GeneratorMenu through the three-argument constructor each time one is created from the
     * buffer.
     */
    public static final RegistryObject<MenuType<GeneratorMenu>> GENERATOR_MENU =
            REG.register("generator_menu", () -> IForgeMenuType.create(GeneratorMenu::new));

    public static final RegistryObject<MenuType<CoreMenu>> CORE_MENU =
            REG.register("core_menu", () -> IForgeMenuType.create(CoreMenu::new));

    // Ionization Chamber menu
    public static final RegistryObject<MenuType<IonizationChamberMenu>> IONIZATION_MENU =
            REG.register("ionization_menu", () -> IForgeMenuType.create(IonizationChamberMenu::new));

    // Phase Stabilizer menu
    public static final RegistryObject<MenuType<PhaseStabilizerMenu>> PHASE_STABILIZER_MENU =
            REG.register("phase_stabilizer_menu", () -> IForgeMenuType.create(PhaseStabilizerMenu::new));

    // Space-Time Breach menu
    public static final RegistryObject<MenuType<SpaceTimeBreachMenu>> SPACE_TIME_BREACH_MENU =
            REG.register("space_time_breach_menu", () -> IForgeMenuType.create(SpaceTimeBreachMenu::new));

    // Quasar Caller menu
    public static final RegistryObject<MenuType<QuasarCallerMenu>> QUASAR_CALLER_MENU =
            REG.register("quasar_caller_menu", () -> IForgeMenuType.create(QuasarCallerMenu::new));

    // ── Nikola's Journal menu ────────────────────────────────────────────────
    public static final RegistryObject<MenuType<NikolasJournalMenu>> NIKOLAS_JOURNAL_MENU =
            REG.register("nikolas_journal_menu", () -> IForgeMenuType.create(NikolasJournalMenu::new));
}
