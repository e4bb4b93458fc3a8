/*
 * Drives an ionization chamber placed at POS in a fresh world. FE and items go in through its
 * capabilities and through clicks on the open menu, then the host advances ticks. Results are read
 * back as menu data on the client player, as text and tooltips from a render of the screen, and as
 * the red singularity entities in the level. Each test starts with newWorld, so chamber state does
 * not carry over between tests.
 */
package com.jalvedex.skyfalltesla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import com.jalvedex.skyfalltesla.client.screen.IonizationChamberScreen;
import com.jalvedex.skyfalltesla.entity.RedSingularityEntity;
import com.jalvedex.skyfalltesla.menu.IonizationChamberMenu;
import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModItems;
import com.jalvedex.skyfalltesla.registry.ModRecipes;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import standin.Host;

/** Job 6: the ionization chamber, fed FE and items, run by ticks, seen through its screen. */
class IonizationChamberTest {
    private static final BlockPos POS = new BlockPos(3, 64, 3);

    private static IEnergyStorage energy(Host host) {
        // The energy capability is taken from the north face and the item handler from the up
        // face; the tests check that these faces give input-only energy and an output slot that
        // can only be extracted from.
        return host.level.m_7702_(POS).getCapability(ForgeCapabilities.ENERGY, Direction.NORTH).orElse(null);
    }

    private static IItemHandler items(Host host) {
        // Item handler slots as these tests use them: 0 input, 1 bulk, 2 prism, 3 output.
        return host.level.m_7702_(POS).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
    }

    private static ItemStack stack(java.util.function.Supplier<Item> item, int count) {
        return new ItemStack(item.get(), count);
    }

    private static int data(Host host, int index) {
        // Reads the data synced to the client's menu: index 0 is the current progress and index 1
        // is the run length (148 with a prism).
        return ((IonizationChamberMenu) host.clientPlayer.containerMenu).getData().m_6413_(index);
    }

    private static List<String> texts(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    /** The screen's left/top edge, from the title drawn at (left + 12, top + 10). */
    private static int[] origin(Host host) {
        // Renders once and finds the title by its exact text; orElseThrow fails the test if the
        // title is not drawn.
        GuiGraphics.Text title = host.render(0, 0).texts.stream().filter(t -> t.text().equals("Ionization Chamber")).findFirst().orElseThrow();
        return new int[] {title.x() - 12, title.y() - 10};
    }

    private static long orbs(Host host) {
        return host.level.getAllEntities().stream().filter(e -> e instanceof RedSingularityEntity).count();
    }

    @Test
    void feAndItemsGoInTicksMakeIonizedTeslaiteThatAutomationTakesOut() {
        Host host = Host.get();
        host.newWorld();
        host.place(POS, ModBlocks.IONIZATION_CHAMBER.get());
        host.use(POS, false);
        assertInstanceOf(IonizationChamberScreen.class, host.screen());
        host.player.getInventory().m_6836_(0, stack(ModItems.STABILIZED_TESLAITE, 2));
        host.player.getInventory().m_6836_(1, stack(ModItems.AETHER_QUARTZ, 2));
        // Menu slots 0 to 3 belong to the chamber, 4 to 30 to the main inventory and 31 onward to
        // the hotbar, so slot 31 is hotbar 0; shift-clicks move stacks by slot type.
        host.click(31, 0, true); // hotbar 0 -> input
        host.click(32, 0, true); // hotbar 1 -> bulk
        // The chamber takes the full 8000 FE but gives none back, so its storage accepts energy
        // only.
        assertEquals(8000, energy(host).receiveEnergy(8000, false));
        assertEquals(0, energy(host).extractEnergy(100, false));

        // At 40 FE/t, 100 ticks use 4000 of the 8000 FE, leaving the 4000 shown and progress 100
        // of the 200-tick run; the orb is present while the run goes.
        host.tick(100);
        assertEquals(1, orbs(host));
        int[] o = origin(host);
        GuiGraphics g = host.render(o[0] + 20, o[1] + 145);
        assertTrue(texts(g).contains("Energy: 4000 / 2000000 FE"), texts(g).toString());
        assertTrue(texts(g).contains("Cost: 40 FE/t"), texts(g).toString());
        assertTrue(g.tooltips.stream().anyMatch(t -> t.lines().contains("100 / 200 ticks")), g.tooltips.toString());

        // The second 100 ticks finish the run: 200 × 40 = 8000 FE, so storage is empty, and one
        // input and one bulk item are used up.
        host.tick(100);
        IItemHandler items = items(host);
        assertEquals(ModItems.IONIZED_TESLAITE.get(), items.getStackInSlot(3).m_41720_());
        assertEquals(1, items.getStackInSlot(0).m_41613_());
        assertEquals(1, items.getStackInSlot(1).m_41613_());
        assertEquals(0, energy(host).getEnergyStored());
        // With no FE left, the orb is removed and the next run stays at progress 0.
        host.tick(5); // no FE left: the orb goes and the next run stalls at 0
        assertEquals(0, orbs(host));
        assertEquals(0, data(host, 0));
        // Automation cannot pull from the input slot or push into the output slot; insertItem
        // hands back the whole stack. Only extraction from slot 3 succeeds.
        assertTrue(items.extractItem(0, 1, false).m_41619_());
        assertEquals(1, items.insertItem(3, stack(ModItems.IONIZED_TESLAITE, 1), false).m_41613_());
        ItemStack out = items.extractItem(3, 64, false);
        assertEquals(ModItems.IONIZED_TESLAITE.get(), out.m_41720_());
        assertEquals(1, out.m_41613_());
        assertTrue(host.player.containerMenu.f_38839_.get(3).m_7993_().m_41619_());

        // A shift-click on menu slot 0 sends the input to the first main inventory slot, index 9.
        host.click(0, 0, true); // input back to the player
        assertEquals(ModItems.STABILIZED_TESLAITE.get(), host.player.getInventory().m_8020_(9).m_41720_());
        assertTrue(items.getStackInSlot(0).m_41619_());
    }

    @Test
    void prismTakesOneOnlyShortensTheRunAndCutsTheCost() {
        Host host = Host.get();
        host.newWorld();
        host.place(POS, ModBlocks.IONIZATION_CHAMBER.get());
        host.use(POS, false);
        IItemHandler items = items(host);
        assertEquals(1, items.insertItem(2, stack(ModItems.STABILIZED_TESLAITE, 1), false).m_41613_());
        host.player.getInventory().m_6836_(9, stack(ModItems.AETHER_PRISM, 1));
        // Menu slot 4 is inventory index 9; its shift-click puts the prism into the prism slot
        // ahead of the other chamber slots.
        host.click(4, 0, true); // shift-click: the prism slot first
        assertEquals(ModItems.AETHER_PRISM.get(), items.getStackInSlot(2).m_41720_());
        assertEquals(1, items.insertItem(2, stack(ModItems.AETHER_PRISM, 1), false).m_41613_()); // one only
        items.insertItem(0, stack(ModItems.STABILIZED_TESLAITE, 1), false);
        items.insertItem(1, stack(ModItems.AETHER_QUARTZ, 1), false);
        energy(host).receiveEnergy(100_000, false);

        // With the prism, a run takes 200 / 1.35 ≈ 148.1, rounded to 148 ticks, and costs 40 ×
        // 0.70 = 28 FE/t, so after 147 ticks there is still no output.
        host.tick(147); // 200 / 1.35 -> 148 ticks, 40 * 0.70 -> 28 FE/t
        assertTrue(items.getStackInSlot(3).m_41619_());
        assertEquals(148, data(host, 1));
        GuiGraphics g = host.render(0, 0);
        assertTrue(texts(g).contains("Cost: 28 FE/t (Prism Catalyst)"), texts(g).toString());
        host.tick();
        assertEquals(1, items.getStackInSlot(3).m_41613_());
        // Tick 148 finishes the run, having drawn 148 × 28 = 4144 FE; the prism stays in its slot.
        assertEquals(100_000 - 148 * 28, energy(host).getEnergyStored());
        assertEquals(1, items.getStackInSlot(2).m_41613_());
    }

    @Test
    void shortOfFeItStallsWithoutARecipeItResetsAndAFullOrOtherOutputStopsIt() {
        Host host = Host.get();
        host.newWorld();
        host.place(POS, ModBlocks.IONIZATION_CHAMBER.get());
        host.use(POS, false);
        IItemHandler items = items(host);
        items.insertItem(0, stack(ModItems.STABILIZED_TESLAITE, 4), false);
        items.insertItem(1, stack(ModItems.AETHER_QUARTZ, 4), false);
        energy(host).receiveEnergy(100, false);
        host.tick(10);
        // 100 FE pays for two ticks at 40 each; the third tick needs 40 but only 20 is stored, so
        // progress stops at 2 without being lost.
        assertEquals(2, data(host, 0)); // 100 FE pays two ticks of 40
        assertEquals(20, energy(host).getEnergyStored());

        // A plain click picks the quartz up onto the cursor, so the recipe no longer matches and
        // the next tick resets progress to 0; the second click puts it back.
        host.click(1, 0, false); // the player takes the quartz
        host.tick();
        assertEquals(0, data(host, 0));
        host.click(1, 0, false); // and puts it back
        // 20 + 40 = 60 FE pays exactly one tick, so progress goes to 1.
        energy(host).receiveEnergy(40, false);
        host.tick();
        assertEquals(1, data(host, 0));

        // Storage caps at 2,000,000 FE, so the surplus is dropped and once full it accepts nothing
        // more.
        energy(host).receiveEnergy(2_000_000, false);
        assertEquals(2_000_000, energy(host).getEnergyStored());
        assertEquals(0, energy(host).receiveEnergy(1, false));
        for (ItemStack blocking : List.of(stack(ModItems.IONIZED_TESLAITE, 64), stack(ModItems.AETHER_QUARTZ, 1))) {
            // Writes straight into container index 3 through menu slot 3, so the item handler's
            // insert rules don't apply. Both a full stack of output and a different item in the
            // output keep progress at 0, use no FE and leave the input alone.
            host.player.containerMenu.f_38839_.get(3).container.m_6836_(3, blocking);
            host.tick(250);
            assertEquals(0, data(host, 0));
            assertEquals(2_000_000, energy(host).getEnergyStored());
            assertEquals(4, items.getStackInSlot(0).m_41613_());
        }

        // A recipe that requires the prism runs only while one sits in the prism slot.
        RecipeManager recipes = new RecipeManager();
        // Swaps the level's recipes for one parsed recipe that requires a prism and takes a bulk
        // count of 0, so only the prism slot decides whether it runs.
        recipes.add(ModRecipes.IONIZATION_SERIALIZER.get().m_6729_(new ResourceLocation("skyfalltesla", "test_prism"), JsonParser.parseString(
                "{\"input\":{\"ingredient\":{\"item\":\"skyfalltesla:stabilized_teslaite\"}},\"bulk\":{\"ingredient\":{\"item\":\"skyfalltesla:aether_quartz\"},\"count\":0},"
                + "\"result\":{\"item\":\"skyfalltesla:ionized_teslaite\"},\"requires_prism\":true}").getAsJsonObject()));
        host.level.recipeManager = recipes;
        // Clears the output slot left blocked by the loop above.
        host.player.containerMenu.f_38839_.get(3).container.m_6836_(3, ItemStack.f_41583_);
        host.tick(3);
        assertEquals(0, data(host, 0));
        items.insertItem(2, stack(ModItems.AETHER_PRISM, 1), false);
        host.tick(3);
        assertEquals(3, data(host, 0));
        // Taking the prism out resets progress on the next tick.
        host.click(2, 0, false); // the prism is taken out
        host.tick();
        assertEquals(0, data(host, 0));
    }

    @Test
    void breakingTheChamberRemovesItsOrb() {
        Host host = Host.get();
        host.newWorld();
        host.place(POS, ModBlocks.IONIZATION_CHAMBER.get());
        // No items are put in, yet with only 10 FE, less than one 40 FE tick, the test still
        // expects an orb, centred on the block in x and more than 1.5 blocks above its base.
        energy(host).receiveEnergy(10, false);
        host.tick(3);
        RedSingularityEntity orb = (RedSingularityEntity) host.level.getAllEntities().stream().filter(e -> e instanceof RedSingularityEntity).findFirst().orElseThrow();
        assertEquals(POS.m_123341_() + 0.5, orb.m_20185_(), 1e-9);
        assertTrue(orb.m_20186_() > POS.m_123342_() + 1.5);
        host.tick(100);
        assertEquals(1, orbs(host));
        // The orb outlasts 100 idle ticks but is gone one tick after the chamber is broken.
        host.breakBlock(POS);
        host.tick();
        assertEquals(0, orbs(host));
    }
}
