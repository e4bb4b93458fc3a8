/*
 * Checks the JEI plugin through the recorded registrations the host returns. One test matches each
 * category to its single catalyst item and to the same set of recipes the recipe manager holds for
 * that type. The other lays out one shipped recipe per category and checks the items in each
 * ingredient role and the text drawn.
 */
package com.jalvedex.skyfalltesla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.jalvedex.skyfalltesla.registry.ModItems;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.Recording;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import standin.Host;

/** Job 12: the JEI plugin registers its categories, recipes and catalysts, and each category lays out and draws a recipe. */
class JeiPluginTest {
    private static Map<String, IRecipeCategory<?>> categories(Recording.Registrations jei) {
        // Keys categories by the path of their recipe type uid; Collectors.toMap throws if two
        // categories share a path.
        return jei.categories.stream().collect(Collectors.toMap(c -> c.getRecipeType().getUid().getPath(), c -> c));
    }

    @Test
    void pluginRegistersFourCategoriesWithTheirCatalystsAndShippedRecipes() throws Exception {
        Host host = Host.get();
        host.newWorld();
        Recording.Registrations jei = host.jei();
        Map<String, IRecipeCategory<?>> byName = categories(jei);
        // Sorting the keys makes the check independent of registration order; exactly these four
        // categories must exist.
        assertEquals(List.of("ionization", "phase_stabilizing", "quasar_calling", "space_time_breach"), byName.keySet().stream().sorted().toList());
        Map<String, Item> catalyst = Map.of("ionization", ModItems.IONIZATION_CHAMBER.get(), "phase_stabilizing", ModItems.PHASE_STABILIZER.get(),
                "space_time_breach", ModItems.RESONANCE_INFUSER.get(), "quasar_calling", ModItems.QUASAR_CALLER.get());
        Map<String, List<String>> shipped = Map.of("ionization", List.of("ionized_teslaite"), "phase_stabilizing", List.of("resonance_pylon", "tesla_circuit"),
                "space_time_breach", List.of("resonant_matrix"), "quasar_calling", List.of("everlasting_resonance_drive_cell"));
        for (var e : byName.entrySet()) {
            RecipeType<?> type = e.getValue().getRecipeType();
            // Each category must have exactly one catalyst, and it must be that category's machine
            // item.
            assertEquals(List.of(catalyst.get(e.getKey())), jei.catalysts.get(type).stream().map(ItemStack::m_41720_).toList());
            List<String> ids = jei.recipes.get(type).stream().map(r -> ((Recipe<?>) r).m_6423_().getPath()).toList();
            assertTrue(ids.containsAll(shipped.get(e.getKey())), ids.toString());
            // The JEI recipe type is matched to the game's by uid in the recipe type registry, so
            // JEI must list every recipe of that type, the shipped ones and any others alike.
            assertEquals(host.recipes.m_44013_((net.minecraft.world.item.crafting.RecipeType) BuiltInRegistries.RECIPE_TYPE.m_7745_(type.getUid())).size(), ids.size());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Recording.Layout layOut(Recording.Registrations jei, IRecipeCategory<T> category, String recipePath, GuiGraphics g) {
        // Looks the recipe up by id path; orElseThrow fails the test if JEI was not given it. The
        // unchecked cast is needed because the registration lists are untyped.
        T recipe = (T) jei.recipes.get(category.getRecipeType()).stream()
                .filter(r -> ((Recipe<?>) r).m_6423_().getPath().equals(recipePath)).findFirst().orElseThrow();
        return Recording.Layout.of(category, recipe, g);
    }

    private static List<Item> items(Recording.Layout layout, RecipeIngredientRole role) {
        // Flattens every stack of every slot with this role, in slot order, so a slot with several
        // options adds each one.
        return layout.slots.stream().filter(s -> s.role == role).flatMap(s -> s.items.stream()).map(ItemStack::m_41720_).toList();
    }

    private static List<String> texts(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void eachCategoryLaysOutInputsAndOutputInTheirRolesAndDrawsItsFigures() throws Exception {
        Host host = Host.get();
        host.newWorld();
        Recording.Registrations jei = host.jei();
        Map<String, IRecipeCategory<?>> byName = categories(jei);

        // Each category draws into its own new GuiGraphics, so the text checks cannot see another
        // category's output.
        GuiGraphics g = new GuiGraphics();
        Recording.Layout ion = layOut(jei, byName.get("ionization"), "ionized_teslaite", g);
        assertEquals(List.of(ModItems.STABILIZED_TESLAITE.get(), ModItems.AETHER_QUARTZ.get()), items(ion, RecipeIngredientRole.INPUT));
        assertEquals(List.of(ModItems.AETHER_PRISM.get()), items(ion, RecipeIngredientRole.CATALYST));
        assertEquals(List.of(ModItems.IONIZED_TESLAITE.get()), items(ion, RecipeIngredientRole.OUTPUT));
        assertTrue(texts(g).containsAll(List.of("200 ticks", "40 FE/t", "Prism optional")), texts(g).toString());

        g = new GuiGraphics();
        Recording.Layout phase = layOut(jei, byName.get("phase_stabilizing"), "tesla_circuit", g);
        assertEquals(List.of(ModItems.STABILIZED_TESLAITE.get(), Items.BLACKSTONE), items(phase, RecipeIngredientRole.INPUT));
        // The first stack in each input slot holds the amounts 5 and 32, and the catalyst slot
        // shows 2, matching the "Fuel: 2 ★" text.
        assertEquals(List.of(5, 32), phase.slots.stream().filter(s -> s.role == RecipeIngredientRole.INPUT).map(s -> s.items.get(0).m_41613_()).toList());
        assertEquals(2, phase.slots.stream().filter(s -> s.role == RecipeIngredientRole.CATALYST).findFirst().orElseThrow().items.get(0).m_41613_());
        assertEquals(List.of(ModItems.TESLA_CIRCUIT.get()), items(phase, RecipeIngredientRole.OUTPUT));
        assertTrue(texts(g).containsAll(List.of("200 ticks", "25 FE/t", "Fuel: 2 ★")), texts(g).toString());

        g = new GuiGraphics();
        Recording.Layout breach = layOut(jei, byName.get("space_time_breach"), "resonant_matrix", g);
        assertEquals(List.of(ModItems.RESONANCE_LATTICE.get(), ModItems.LATTICE_NODE.get()), items(breach, RecipeIngredientRole.INPUT));
        assertEquals(List.of(ModItems.RESONANCE_INFUSER.get()), items(breach, RecipeIngredientRole.CATALYST));
        assertEquals(List.of(ModItems.RESONANT_MATRIX.get()), items(breach, RecipeIngredientRole.OUTPUT));
        assertTrue(texts(g).containsAll(List.of("200 ticks", "10 FE/t")), texts(g).toString());

        g = new GuiGraphics();
        Recording.Layout quasar = layOut(jei, byName.get("quasar_calling"), "everlasting_resonance_drive_cell", g);
        assertEquals(List.of(ModItems.RESONANCE_DRIVE_CELL.get(), ModItems.RESONANT_MATRIX.get()), items(quasar, RecipeIngredientRole.INPUT));
        assertEquals(List.of(ModItems.EVERLASTING_RESONANCE_DRIVE_CELL.get()), items(quasar, RecipeIngredientRole.OUTPUT));
        // For quasar calling only the one text line is checked, with no timing or FE figures.
        assertTrue(texts(g).contains("counted convergence recipe"), texts(g).toString());
    }
}
