/*
 * Builds white hole structures and a quasar caller in a Host world and checks them through the
 * entity list, the caller's item handler, its menu and the drawn screen. The caller is expected to
 * be active only with four whole white holes, and its crafting grid is paid when the result is
 * taken. Each test begins with Host.get() and newWorld(). caller places the first n entries of
 * HOLES before the caller itself and ticks twice, so the entities exist when assertions run. Slots
 * 0 to 99 are the grid that gridCount sums, and slot 100 holds the offered result in both the
 * handler and the menu.
 */
package com.jalvedex.skyfalltesla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalvedex.skyfalltesla.client.screen.QuasarCallerScreen;
import com.jalvedex.skyfalltesla.entity.QuasarEntity;
import com.jalvedex.skyfalltesla.entity.WhiteHoleEntity;
import com.jalvedex.skyfalltesla.menu.QuasarCallerMenu;
import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModItems;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import standin.Host;

/** Jobs 9 and 10: the white hole structure, and the quasar caller fed by four of them. */
class QuasarCallerTest {
    /**
     * The caller's position; each HOLES entry is 8 blocks from it along x or z, at the same
     * height.
     */
    private static final BlockPos CALLER = new BlockPos(0, 64, 0);

    /** Four layers (5x5, 3x3, 3x3, 5x5) of cores around a column of four stabilizers, controller at c. */
    private static void whiteHole(Host host, BlockPos c) {
        // Layer dy uses radius[dy], so the layers hold 25, 9, 9 and 25 blocks, 68 in all: the four
        // centre positions get stabilizers and the other 64 get cores.
        int[] radius = {2, 1, 1, 2};
        for (int dy = 0; dy < 4; dy++)
            for (int x = -radius[dy]; x <= radius[dy]; x++)
                for (int z = -radius[dy]; z <= radius[dy]; z++)
                    host.place(c.m_7918_(x, dy, z), x == 0 && z == 0 ? ModBlocks.SINGULARITY_STABILIZER.get() : ModBlocks.SINGULARITY_CORE.get());
    }

    /**
     * caller(host, n) uses the first n of these; HOLES[3] is the one the inactive test damages.
     */
    private static final BlockPos[] HOLES = {new BlockPos(8, 64, 0), new BlockPos(-8, 64, 0), new BlockPos(0, 64, 8), new BlockPos(0, 64, -8)};

    /** The caller with the given number of white holes around it, ticked twice. */
    private static void caller(Host host, int holes) {
        for (int i = 0; i < holes; i++) whiteHole(host, HOLES[i]);
        host.place(CALLER, ModBlocks.QUASAR_CALLER.get());
        host.tick(2);
    }

    private static <T extends Entity> List<T> entities(Host host, Class<T> type) {
        return host.level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static IItemHandler items(Host host) {
        return host.level.m_7702_(CALLER).getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
    }

    private static void insert(IItemHandler h, Item item, int count) {
        // Each item goes in singly at slot 0 and must be accepted whole; the handler then places
        // it in the grid, which is why the shaped test finds items in slots 0, 1 and 11.
        for (int i = 0; i < count; i++) assertTrue(h.insertItem(0, new ItemStack(item), false).m_41619_());
    }

    private static int gridCount(IItemHandler h) {
        // Sums the stack counts of slots 0 to 99 only, leaving out output slot 100.
        return IntStream.range(0, 100).map(i -> h.getStackInSlot(i).m_41613_()).sum();
    }

    /** The screen's drawn text, and whether its active lamp shows red (inactive). */
    private static String drawn(Host host) {
        GuiGraphics g = host.render(0, 0);
        // Any opaque red fill marks the lamp inactive; joining with | lets contains("White Holes
        // 4/4|") match the whole count line and nothing longer.
        boolean red = g.fills.stream().anyMatch(r -> r.color() == 0xFFFF5555);
        return String.join("|", g.texts.stream().map(t -> t.text()).toList()) + (red ? "|inactive" : "|active");
    }

    @Test
    void fourWhiteHolesCallTheQuasarAndTheCountedRecipeIsPaidOnTake() {
        Host host = Host.get();
        host.newWorld();
        caller(host, 4);
        assertEquals(4, entities(host, WhiteHoleEntity.class).size());
        List<QuasarEntity> quasars = entities(host, QuasarEntity.class);
        assertEquals(1, quasars.size());
        // With four holes in place one quasar appears at about y 79, 15 blocks above the caller.
        assertEquals(79, quasars.get(0).m_20186_(), 0.1);

        host.use(CALLER, false);
        assertInstanceOf(QuasarCallerScreen.class, host.screen());
        host.tick();
        assertTrue(drawn(host).contains("White Holes 4/4|") && drawn(host).endsWith("|active"), drawn(host));

        IItemHandler h = items(host);
        // One drive cell and four resonant matrices make up the counted recipe, and slot 100
        // offers an everlasting drive cell before anything is taken.
        insert(h, ModItems.RESONANCE_DRIVE_CELL.get(), 1);
        insert(h, ModItems.RESONANT_MATRIX.get(), 4);
        QuasarCallerMenu menu = (QuasarCallerMenu) host.player.containerMenu;
        assertEquals(ModItems.EVERLASTING_RESONANCE_DRIVE_CELL.get(), menu.f_38839_.get(100).m_7993_().m_41720_());

        // Picking up the result pays for it: the cursor then holds the cell and each slot from 0
        // to 100 is empty.
        menu.clicked(100, 0, false, host.player);
        assertEquals(ModItems.EVERLASTING_RESONANCE_DRIVE_CELL.get(), menu.getCarried().m_41720_());
        for (int i = 0; i <= 100; i++) assertTrue(h.getStackInSlot(i).m_41619_(), "slot " + i);
    }

    @Test
    void whiteHoleStandsOnlyOverAWholeStructureAndWhileEnabled(@TempDir Path dir) throws Exception {
        Host host = Host.get();
        host.newWorld();
        BlockPos c = new BlockPos(0, 64, 0);
        whiteHole(host, c);
        host.tick(2);
        List<WhiteHoleEntity> holes = entities(host, WhiteHoleEntity.class);
        assertEquals(1, holes.size());
        // The white hole stands 1.5 blocks above the controller at c, at y 65.5.
        assertEquals(65.5, holes.get(0).m_20186_(), 0.05);

        // (2, 3, -2) is a corner of the top 5x5 layer; removing it removes the hole within one
        // tick, and putting a core back restores it.
        host.breakBlock(c.m_7918_(2, 3, -2));
        host.tick();
        assertTrue(entities(host, WhiteHoleEntity.class).isEmpty());
        host.place(c.m_7918_(2, 3, -2), ModBlocks.SINGULARITY_CORE.get());
        host.tick();
        assertEquals(1, entities(host, WhiteHoleEntity.class).size());
        // A core at (0, 2, 0) takes a stabilizer's place in the centre column, which also breaks
        // the structure until the stabilizer returns.
        host.place(c.m_7918_(0, 2, 0), ModBlocks.SINGULARITY_CORE.get());
        host.tick();
        assertTrue(entities(host, WhiteHoleEntity.class).isEmpty());
        host.place(c.m_7918_(0, 2, 0), ModBlocks.SINGULARITY_STABILIZER.get());
        host.tick();
        assertEquals(1, entities(host, WhiteHoleEntity.class).size());

        Files.createDirectories(dir.resolve("config"));
        // Writes a common config that turns white holes off; after it is loaded from dir, one tick
        // removes the hole even though the structure is whole.
        Files.writeString(dir.resolve("config/skyfalltesla-common.toml"), "[white_hole]\nenabled = false\n");
        try {
            host.loadConfigs(dir);
            host.tick();
            assertTrue(entities(host, WhiteHoleEntity.class).isEmpty());
        } finally {
            // Reloads from a subdirectory that holds no config file, inside finally so it runs
            // even when the assertion above fails.
            host.loadConfigs(dir.resolve("none"));
        }
    }

    @Test
    void theShapedFormMatchesOnlyItsPatternAndPaysOncePerResult() {
        Host host = Host.get();
        host.newWorld();
        caller(host, 4);
        IItemHandler h = items(host);
        Item a = ModItems.AETHER_QUARTZ.get(), b = ModItems.TESLA_CIRCUIT.get(), out = ModItems.RESONANCE_LATTICE.get();

        // Placed by hand off the pattern: nothing is offered.
        host.use(CALLER, false);
        QuasarCallerMenu menu = (QuasarCallerMenu) host.player.containerMenu;
        // Set by hand, b, a, a sit in slots 0, 1 and 10, off the pattern that automation builds
        // below (a, b, a in slots 0, 1 and 11), so neither the slot nor extraction offers
        // anything.
        menu.f_38839_.get(0).m_5852_(new ItemStack(b));
        menu.f_38839_.get(1).m_5852_(new ItemStack(a));
        menu.f_38839_.get(10).m_5852_(new ItemStack(a));
        host.tick();
        assertTrue(h.getStackInSlot(100).m_41619_());
        assertTrue(h.extractItem(100, 1, false).m_41619_());
        // Clears the three slots so the grid is empty before the automated inserts.
        for (int i : new int[] {0, 1, 10}) menu.f_38839_.get(i).m_5852_(ItemStack.f_41583_);

        // Inserted through automation: arranged into the pattern, then paid once for two results.
        insert(h, a, 2);
        insert(h, b, 1);
        assertEquals(a, h.getStackInSlot(0).m_41720_());
        assertEquals(b, h.getStackInSlot(1).m_41720_());
        assertEquals(a, h.getStackInSlot(11).m_41720_());
        // One filled pattern offers a count of 2: taking one lattice empties every grid slot and
        // leaves the second in slot 100, and asking for 5 then gives only that 1.
        assertEquals(2, h.getStackInSlot(100).m_41613_());
        assertEquals(out, h.extractItem(100, 1, false).m_41720_());
        for (int i = 0; i < 100; i++) assertTrue(h.getStackInSlot(i).m_41619_(), "slot " + i);
        assertEquals(1, h.getStackInSlot(100).m_41613_());
        assertEquals(1, h.extractItem(100, 5, false).m_41613_());
        assertTrue(h.getStackInSlot(100).m_41619_());
    }

    @Test
    void belowFourWhiteHolesTheCallerGoesInactiveAndOffersNothing() {
        Host host = Host.get();
        host.newWorld();
        caller(host, 4);
        IItemHandler h = items(host);
        insert(h, ModItems.RESONANCE_DRIVE_CELL.get(), 1);
        insert(h, ModItems.RESONANT_MATRIX.get(), 4);
        host.use(CALLER, false);

        // (1, 1, 1) from HOLES[3] is a corner core of the second, 3x3 layer; losing it drops the
        // count to three, which removes the quasar, shows 3/4 and inactive, and withdraws the
        // result.
        host.breakBlock(HOLES[3].m_7918_(1, 1, 1));
        host.tick(2);
        assertEquals(3, entities(host, WhiteHoleEntity.class).size());
        assertTrue(entities(host, QuasarEntity.class).isEmpty());
        assertTrue(drawn(host).contains("White Holes 3/4|") && drawn(host).endsWith("|inactive"), drawn(host));
        assertTrue(h.getStackInSlot(100).m_41619_());
        assertTrue(h.extractItem(100, 1, false).m_41619_());
        // Shift-clicking the empty output takes nothing, so all 5 inputs stay in the grid.
        host.click(100, 0, true);
        assertEquals(5, gridCount(h));
    }

    @Test
    void shiftClickingTheOutputIntoAFullInventoryNeitherPaysNorLosesIt() {
        Host host = Host.get();
        host.newWorld();
        caller(host, 4);
        IItemHandler h = items(host);
        insert(h, ModItems.RESONANCE_DRIVE_CELL.get(), 1);
        insert(h, ModItems.RESONANT_MATRIX.get(), 4);
        var inv = host.player.getInventory().f_35974_;
        // Each slot of this inventory list gets a full stack of blackstone, so a shift-clicked
        // result has nowhere to go.
        for (int i = 0; i < inv.size(); i++) inv.set(i, new ItemStack(Items.BLACKSTONE, 64));
        host.use(CALLER, false);

        // With no room, the shift-click moves nothing: the 5 inputs stay and the result is still
        // offered.
        host.click(100, 0, true);
        assertEquals(5, gridCount(h));
        assertEquals(ModItems.EVERLASTING_RESONANCE_DRIVE_CELL.get(), h.getStackInSlot(100).m_41720_());

        // Freeing slot 5 lets the next shift-click move the cell there, and only then are the
        // inputs paid, leaving the grid and the output empty.
        inv.set(5, ItemStack.f_41583_);
        host.click(100, 0, true);
        assertEquals(ModItems.EVERLASTING_RESONANCE_DRIVE_CELL.get(), inv.get(5).m_41720_());
        assertTrue(h.getStackInSlot(100).m_41619_());
        assertEquals(0, gridCount(h));
    }
}
