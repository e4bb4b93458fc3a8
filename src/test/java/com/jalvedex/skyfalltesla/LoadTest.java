/*
 * Checks what loading the mod through the host leaves behind: the number of entries in each
 * registry under the mod's namespace, the client-side screens, particle providers and entity
 * renderers that go with them, the creative tab's contents and order, and config values read from
 * a file.
 */
package com.jalvedex.skyfalltesla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.registry.ModCreativeTabs;
import com.jalvedex.skyfalltesla.registry.ModItems;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import standin.Host;

/** Job 1 (loading) and job 2 (config) through the host's loading of the mod. */
class LoadTest {
    private static long mine(MappedRegistry<?> registry) {
        // Counts only ids in the "skyfalltesla" namespace, so registry entries from the game
        // itself do not change the figures.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("skyfalltesla")).count();
    }

    @Test
    void loadingRegistersEverythingTheModDeclares() {
        Host host = Host.get();
        assertEquals(20, mine(BuiltInRegistries.BLOCK));
        assertEquals(36, mine(BuiltInRegistries.f_257033_));
        assertEquals(8, mine(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(7, mine(BuiltInRegistries.MENU));
        // Loops over every menu type in the registry, not only the mod's seven, and each one needs
        // a screen factory.
        BuiltInRegistries.MENU.values().forEach(type -> assertNotNull(MenuScreens.SCREENS.get(type)));
        assertEquals(4, mine(BuiltInRegistries.SOUND_EVENT));
        assertEquals(5, mine(BuiltInRegistries.PARTICLE_TYPE));
        // These two checks expect exactly five particle providers and five entity renderers, one
        // for each of the mod's particle and entity types.
        assertEquals(5, host.client.particleEngine.providers.size());
        assertEquals(5, mine(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(5, host.client.getEntityRenderDispatcher().renderers.size());
        assertEquals(4, mine(BuiltInRegistries.RECIPE_SERIALIZER));
        assertEquals(4, mine(BuiltInRegistries.RECIPE_TYPE));
        List<String> recipes = BuiltInRegistries.RECIPE_TYPE.values().stream()
                .flatMap(t -> host.recipes.m_44013_((net.minecraft.world.item.crafting.RecipeType) t).stream())
                .map(r -> ((net.minecraft.world.item.crafting.Recipe<?>) r).m_6423_().getPath()).toList();
        // containsAll lets other recipes exist alongside the five named ones.
        assertTrue(recipes.containsAll(List.of("ionized_teslaite", "tesla_circuit", "resonance_pylon", "resonant_matrix", "everlasting_resonance_drive_cell")), recipes.toString());
    }

    @Test
    void creativeTabListsAllItemsInItsOrderUnderItsTranslatedTitle() {
        Host.get();
        List<ItemStack> items = ModCreativeTabs.SKYFALL_TESLA.get().getDisplayItems();
        // The tab holds 36 distinct items, one for each registered item, starting with the journal
        // and ending with the resonance lattice.
        assertEquals(36, items.size());
        assertEquals(ModItems.NIKOLAS_JOURNAL.get(), items.get(0).m_41720_());
        assertEquals(ModItems.RESONANCE_LATTICE.get(), items.get(35).m_41720_());
        assertEquals(36, items.stream().map(ItemStack::m_41720_).distinct().count());
        assertEquals("Skyfall Tesla", ModCreativeTabs.SKYFALL_TESLA.get().getDisplayName().getString());
    }

    @Test
    void configFileValuesReachTheModAndOutOfRangeFallsBack(@TempDir Path dir) throws Exception {
        Host host = Host.get();
        Files.createDirectories(dir.resolve("config"));
        // 2000.0 is outside the allowed range for the multiplier, so it falls back to 1.0, while
        // t1BaseFEt 777 is accepted as written.
        Files.writeString(dir.resolve("config/skyfalltesla-common.toml"),
                "[generator]\nglobalGeneratorOutputMultiplier = 2000.0\n[generator.tier_base_fe_per_tick]\nt1BaseFEt = 777\n");
        try {
            host.loadConfigs(dir);
            assertEquals(777L, SkyfallTeslaConfig.COMMON.genT1BaseFEt.get());
            assertEquals(1.0D, SkyfallTeslaConfig.COMMON.globalGeneratorOutputMultiplier.get());
        } finally {
            // Reloading from a directory with no config file restores the defaults even when an
            // assertion fails, so other tests see 12,000 again.
            host.loadConfigs(dir.resolve("none"));
        }
        assertEquals(12_000L, SkyfallTeslaConfig.COMMON.genT1BaseFEt.get());
    }
}
