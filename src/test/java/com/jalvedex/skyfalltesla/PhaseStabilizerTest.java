/*
 * Drives a phase stabilizer in a Host world. Each test builds the ten-block structure, or part of
 * it, at C, then feeds energy and items through the capabilities of any of its blocks and ticks
 * the world. It reads the outcome from the item handler, the entity list and a rendered frame of
 * the screen. The helpers keep no state beyond the Host they are given, and each test first calls
 * Host.get() and newWorld(). draw works only while the screen is open, since it finds the progress
 * bar from where the title was drawn.
 */
package com.jalvedex.skyfalltesla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.jalvedex.skyfalltesla.client.screen.PhaseStabilizerScreen;
import com.jalvedex.skyfalltesla.entity.PhaseStarEntity;
import com.jalvedex.skyfalltesla.menu.PhaseStabilizerMenu;
import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModItems;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import standin.Host;

/** Job 7: the phase stabilizer's plus structure, star fuel, recipes, forwarding from any part, screen and star entity. */
class PhaseStabilizerTest {
    /**
     * Centre of the plus; every structure position is an offset from it, so the star's expected
     * height below follows from its y of 64.
     */
    private static final BlockPos C = new BlockPos(0, 64, 0);
    /**
     * Opaque green and red as ARGB ints, compared with the indicator's fill to tell a valid
     * structure from a broken one.
     */
    private static final int GREEN = 0xFF57E389, RED = 0xFFFF5555;

    /** The ten blocks: the plus of radius 2 around the centre, and one on top of it. */
    private static final List<BlockPos> STRUCTURE = List.of(C, C.m_122030_(1), C.m_122030_(2), C.m_122025_(1),
            C.m_122025_(2), C.m_122020_(1), C.m_122020_(2), C.m_122013_(1), C.m_122013_(2), C.m_7494_());

    /**
     * Places each given position as a phase stabilizer block, then ticks twice so placement checks
     * settle before anything is read; the incomplete-structure test counts those two ticks toward
     * its progress.
     */
    private static void build(Host host, List<BlockPos> blocks) {
        for (BlockPos p : blocks) host.place(p, ModBlocks.PHASE_STABILIZER.get());
        host.tick(2);
    }

    /**
     * Reads the capability from the UP side of the block entity at pos; orElse(null) gives null
     * when it is absent, so a test would stop at its first use.
     */
    private static IEnergyStorage energy(Host host, BlockPos pos) {
        return host.level.m_7702_(pos).getCapability(ForgeCapabilities.ENERGY, Direction.UP).orElse(null);
    }

    private static IItemHandler items(Host host, BlockPos pos) {
        return host.level.m_7702_(pos).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
    }

    private static ItemStack stack(Item item, int n) {
        return new ItemStack(item, n);
    }

    /**
     * Collects every PhaseStarEntity in the level, so a count here covers the whole world and not
     * just the area around C.
     */
    private static List<Entity> stars(Host host) {
        return host.level.getAllEntities().stream().filter(e -> e instanceof PhaseStarEntity).toList();
    }

    /** Draws the open screen with the mouse over its progress bar (the title sits at left + 12, top + 10). */
    private static GuiGraphics draw(Host host) {
        // Renders once at (0, 0) only to find the title; with the title at left + 12, top + 10,
        // the second render puts the mouse at left + 20, top + 145, so the bar's tooltip, such as
        // "100 / 200 ticks", joins the drawn lines.
        GuiGraphics.Text title = host.render(0, 0).texts.stream().filter(t -> t.text().equals("Phase Stabilizer")).findFirst().orElseThrow();
        return host.render(title.x() + 8, title.y() + 135);
    }

    private static void shows(GuiGraphics g, String... lines) {
        List<String> texts = g.texts.stream().map(GuiGraphics.Text::text).toList();
        List<String> tips = g.tooltips.stream().flatMap(t -> t.lines().stream()).toList();
        // A line passes if it was drawn as text or appears in any tooltip; the message lists both
        // so a mismatch shows what was drawn instead.
        for (String line : lines) assertTrue(texts.contains(line) || tips.contains(line), line + " in " + texts + tips);
    }

    /** The 10x10 validity indicator's colour. */
    private static int indicator(GuiGraphics g) {
        // Takes the first fill exactly 10 wide and 10 tall; orElseThrow stops the test if the
        // screen drew none.
        return g.fills.stream().filter(r -> r.x2() - r.x1() == 10 && r.y2() - r.y1() == 10).findFirst().orElseThrow().color();
    }

    @Test
    void fuelledStructurePoweredThroughAPartMakesTeslaCircuitsThenAPylon() {
        Host host = Host.get();
        host.newWorld();
        build(host, STRUCTURE);
        BlockPos part = C.m_122030_(2);
        // All 10,000 FE is accepted through an outer block of the plus, and the screen later
        // reports it as the stabilizer's own energy.
        assertEquals(10_000, energy(host, part).receiveEnergy(10_000, false));
        IItemHandler items = items(host, part);
        assertTrue(items.insertItem(0, stack(ModItems.STABILIZED_TESLAITE.get(), 5), false).m_41619_());
        assertTrue(items.insertItem(1, stack(Items.BLACKSTONE, 32), false).m_41619_());
        assertTrue(items.insertItem(2, stack(Items.f_42686_, 2), false).m_41619_());
        // The two stars sent to slot 2 are not kept there: read through the centre the slot is
        // empty, and the screen counts them as stored Stellar Fuel.
        assertTrue(items(host, C).getStackInSlot(2).m_41619_());

        host.use(C.m_7494_(), false);
        assertInstanceOf(PhaseStabilizerScreen.class, host.screen());
        // After 100 ticks at 25 FE/t, 10,000 - 100 × 25 = 7,500 FE remain and the 200-tick recipe
        // is half done; the stars are not yet spent.
        host.tick(100);
        GuiGraphics g = draw(host);
        shows(g, "Energy: 7500 / 10000000 FE", "Cost: 25 FE/t", "Stellar Fuel: 2 ★   Need: 2 ★", "100 / 200 ticks");
        assertEquals(GREEN, indicator(g));
        assertEquals(1, stars(host).size());
        Entity star = stars(host).get(0);
        // The star stands centred over the centre block's column, at x and z of 0.5, about three
        // blocks above it at y 67, within a small tolerance.
        assertEquals(0.5, star.m_20185_());
        assertEquals(67, star.m_20186_(), 0.06);
        assertEquals(0.5, star.m_20189_());

        // The second 100 ticks finish the recipe: 5,000 FE remain, both stars are spent, and the 5
        // teslaite and 32 blackstone become 2 tesla circuits in slot 3.
        host.tick(100);
        shows(draw(host), "Energy: 5000 / 10000000 FE", "Stellar Fuel: 0 ★   Need: 0 ★");
        assertTrue(items.getStackInSlot(0).m_41619_());
        assertTrue(items.getStackInSlot(1).m_41619_());
        ItemStack out = items.extractItem(3, 64, false);
        assertEquals(ModItems.TESLA_CIRCUIT.get(), out.m_41720_());
        assertEquals(2, out.m_41613_());

        // Items put in through the top block land in the same inventory read through the outer
        // part, which gives the second recipe two circuits, one frame and one star.
        IItemHandler top = items(host, C.m_7494_());
        top.insertItem(0, out, false);
        top.insertItem(1, stack(ModItems.RESONANCE_FRAME.get(), 1), false);
        top.insertItem(2, stack(Items.f_42686_, 1), false);
        // 200 more ticks at 25 FE/t spend the last 5,000 FE exactly and use one of the two
        // circuits, leaving one in slot 0 and one resonance pylon in slot 3.
        host.tick(200);
        assertEquals(1, items.getStackInSlot(0).m_41613_());
        assertEquals(ModItems.RESONANCE_PYLON.get(), items.getStackInSlot(3).m_41720_());
        assertEquals(1, items.getStackInSlot(3).m_41613_());
        shows(draw(host), "Energy: 0 / 10000000 FE", "Stellar Fuel: 0 ★   Need: 0 ★");

        // The controller's item handler, as a pipe holds it, goes with the controller.
        LazyOptional<IItemHandler> own = host.level.m_7702_(C).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP);
        host.breakBlock(C);
        assertFalse(own.isPresent());
    }

    @Test
    void incompleteOrBrokenStructureNeitherOpensNorRunsAndLosesItsStar() {
        Host host = Host.get();
        host.newWorld();
        // Without the top block, use returns PASS and opens nothing, and 250 ticks with full
        // inputs craft nothing, spend no energy and raise no star.
        build(host, STRUCTURE.subList(0, 9)); // no block on top
        assertEquals(InteractionResult.PASS, host.use(C, false));
        assertNull(host.screen());
        energy(host, C).receiveEnergy(10_000, false);
        IItemHandler items = items(host, C);
        items.insertItem(0, stack(ModItems.STABILIZED_TESLAITE.get(), 5), false);
        items.insertItem(1, stack(Items.BLACKSTONE, 32), false);
        items.insertItem(2, stack(Items.f_42686_, 2), false);
        host.tick(250);
        assertTrue(items.getStackInSlot(3).m_41619_());
        assertEquals(10_000, energy(host, C).getEnergyStored());
        assertEquals(0, stars(host).size());

        // Adding the top block ticks twice and ten more ticks follow, so 12 ticks of work at 25
        // FE/t spend 300 FE, giving 9,700 and "12 / 200"; the screen is opened from a block one
        // step from the centre.
        build(host, List.of(C.m_7494_()));
        host.use(C.m_122025_(1), false);
        host.tick(10);
        shows(draw(host), "Energy: 9700 / 10000000 FE", "12 / 200 ticks");
        assertEquals(1, stars(host).size());

        // Breaking one outer block resets progress to 0 and removes the star, while the two stored
        // stars stay unspent; the indicator turns red and the other blocks no longer open the
        // screen.
        host.breakBlock(C.m_122013_(2));
        host.tick(2);
        GuiGraphics g = draw(host);
        shows(g, "0 / 200 ticks", "Stellar Fuel: 2 ★   Need: 2 ★");
        assertEquals(RED, indicator(g));
        assertEquals(0, stars(host).size());
        assertEquals(InteractionResult.PASS, host.use(C.m_122020_(2), false));
        host.tick(250);
        assertTrue(items.getStackInSlot(3).m_41619_());
    }

    @Test
    void tooFewStoredStarsHoldTheRecipeAndKeepItsInputs() {
        Host host = Host.get();
        host.newWorld();
        build(host, STRUCTURE);
        // Opens the menu from the centre so that the slot clicks below reach the stabilizer while
        // the hotbar holds the inputs.
        host.use(C, false);
        host.player.getInventory().m_6836_(0, stack(ModItems.STABILIZED_TESLAITE.get(), 5));
        host.player.getInventory().m_6836_(1, stack(Items.BLACKSTONE, 32));
        host.click(31, 0, true); // hotbar 0 -> input
        host.click(32, 0, true); // hotbar 1 -> bulk
        host.player.containerMenu.setCarried(stack(Items.f_42686_, 1));
        // A plain click puts the single carried star into fuel slot 2, which then reads empty
        // because the star is stored as fuel.
        host.click(2, 0, false); // one star into the fuel slot
        assertTrue(host.player.containerMenu.getCarried().m_41619_());
        assertTrue(host.player.containerMenu.f_38839_.get(2).m_7993_().m_41619_());
        energy(host, C).receiveEnergy(10_000, false);

        // With one stored star against a need of two, 250 ticks leave progress at 0, all 10,000 FE
        // unspent and the 5 teslaite and 32 blackstone in place.
        host.tick(250);
        shows(draw(host), "Stellar Fuel: 1 ★   Need: 2 ★", "0 / 200 ticks", "Energy: 10000 / 10000000 FE");
        IItemHandler items = items(host, C);
        assertEquals(5, items.getStackInSlot(0).m_41613_());
        assertEquals(32, items.getStackInSlot(1).m_41613_());
        assertTrue(items.getStackInSlot(3).m_41619_());

        // A client menu without its block entity holds the player's slots alone; a shift-click there moves nothing.
        PhaseStabilizerMenu bare = new PhaseStabilizerMenu(1, host.clientPlayer.getInventory(), (BlockEntity) null);
        // The blackstone in inventory slot 9 gives the shift-click something it could move, so an
        // empty result shows that the move was refused and not that the slot was empty.
        host.clientPlayer.getInventory().m_6836_(9, stack(Items.BLACKSTONE, 1));
        assertTrue(bare.m_7648_(host.clientPlayer, 0).m_41619_());
    }
}
