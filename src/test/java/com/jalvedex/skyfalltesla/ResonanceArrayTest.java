package com.jalvedex.skyfalltesla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalvedex.skyfalltesla.blockentity.ResonanceCoreBlockEntity;
import com.jalvedex.skyfalltesla.client.screen.CoreScreen;
import com.jalvedex.skyfalltesla.data.world.ResonanceArraySavedData;
import com.jalvedex.skyfalltesla.menu.CoreMenu;
import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import standin.Host;

/** Job 3: the resonance array built, used and ticked as a player would. */
class ResonanceArrayTest {
    private static final BlockPos CORE = new BlockPos(0, 64, 0);

    /** Core, then frame edges, then four corner columns of `height` pylons, block by block. */
    private static void build(Host host, Block core, int size, int height) {
        host.place(CORE, core);
        int h = size / 2;
        for (int i = -h + 1; i < h; i++) {
            for (int[] p : new int[][] {{i, -h}, {i, h}, {-h, i}, {h, i}}) {
                host.place(CORE.m_7918_(p[0], 0, p[1]), ModBlocks.RESONANCE_FRAME.get());
            }
        }
        for (int y = 0; y < height; y++) {
            for (int[] c : new int[][] {{-h, -h}, {-h, h}, {h, -h}, {h, h}}) {
                host.place(CORE.m_7918_(c[0], y, c[1]), ModBlocks.RESONANCE_PYLON.get());
            }
        }
    }

    private static ResonanceCoreBlockEntity core(Host host) {
        return (ResonanceCoreBlockEntity) host.level.m_7702_(CORE);
    }

    private static ResonanceArraySavedData.CoreEntry entry(Host host) {
        return ResonanceArraySavedData.get(host.level).getEntry(CORE);
    }

    private static List<String> screenText(Host host) {
        return host.render(0, 0).texts.stream().map(t -> t.text()).toList();
    }

    private static long crackles(Host host) {
        return host.level.sounds.stream().filter(s -> s.sound() == ModSounds.CORE_CRACKLE.get()).count();
    }

    @Test
    void builtArrayValidatesAndTheCoreScreenShowsIt() {
        Host host = Host.get();
        host.newWorld();
        build(host, ModBlocks.RESONANCE_CORE_T2.get(), 11, 6);
        assertFalse(core(host).isValid()); // validation is a scheduled tick
        host.tick();
        assertTrue(core(host).isValid());
        ResonanceArraySavedData.CoreEntry e = entry(host);
        assertEquals(2, e.tier());
        assertEquals(List.of(-4, 4, -4, 4), List.of(e.zoneMinX(), e.zoneMaxX(), e.zoneMinZ(), e.zoneMaxZ()));

        host.use(CORE, false);
        assertTrue(host.screen() instanceof CoreScreen);
        host.tick();
        List<String> text = screenText(host);
        assertTrue(text.contains("Status: VALID"), text::toString);
        assertTrue(text.containsAll(List.of("T2", "11x11")), text::toString);
        assertEquals("-4 .. 4", text.get(text.indexOf("Zone X:") + 1));
        ContainerData seen = ((CoreMenu) host.clientPlayer.containerMenu).getData();
        assertEquals(List.of(-4, 4, -4, 4), List.of(seen.m_6413_(4), seen.m_6413_(5), seen.m_6413_(6), seen.m_6413_(7)));
        assertEquals("2", text.get(text.indexOf("Max Generators") + 1));
        // The inset well's left edge runs down to 11 px above the screen's bottom edge, wherever the screen sits.
        GuiGraphics g = host.render(0, 0);
        CoreScreen screen = (CoreScreen) host.screen();
        int x0 = screen.getGuiLeft(), y0 = screen.getGuiTop();
        assertTrue(g.fills.stream().anyMatch(f -> f.x1() == x0 + 8 && f.x2() == x0 + 9 && f.color() == 0x5522A6FF && f.y2() == y0 + 240 - 11));

        // Taking a frame edge away invalidates the array; the open screen follows after a tick.
        host.breakBlock(CORE.m_7918_(5, 0, 2));
        host.tick();
        assertFalse(core(host).isValid());
        assertNull(entry(host));
        text = screenText(host);
        assertTrue(text.contains("Status: INVALID") && text.contains("-"), text::toString);
        int before = host.level.particles.size();
        host.tick(20);
        assertEquals(before, host.level.particles.size()); // no effects while invalid

        // Putting it back restores it; a valid core near a player shows its effects and crackles.
        host.place(CORE.m_7918_(5, 0, 2), ModBlocks.RESONANCE_FRAME.get());
        host.tick();
        assertTrue(core(host).isValid());
        before = host.level.particles.size();
        host.tick(100);
        assertTrue(host.level.particles.size() > before);
        assertEquals(1, crackles(host));
        host.player.m_6034_(100, 64, 0); // out of earshot: no crackle
        host.tick(100);
        assertEquals(1, crackles(host));

        // Shift-use sends the build guide to that player only.
        before = host.level.particles.size();
        host.use(CORE, true);
        List<Level.ParticleSent> guide = host.level.particles.subList(before, host.level.particles.size());
        assertFalse(guide.isEmpty());
        assertTrue(guide.stream().allMatch(p -> p.to() == host.player));
    }

    @Test
    void eachTierValidatesUpToItsMaximumSizeOnly(@TempDir Path dir) throws Exception {
        Host host = Host.get();
        host.newWorld();
        Block[] tiers = {ModBlocks.RESONANCE_CORE.get(), ModBlocks.RESONANCE_CORE_T2.get(), ModBlocks.RESONANCE_CORE_T3.get(),
                ModBlocks.RESONANCE_CORE_T4.get(), ModBlocks.RESONANCE_CORE_T5.get()};
        int[] max = {7, 11, 15, 19, 25};
        for (int t = 0; t < 5; t++) {
            host.newWorld();
            build(host, tiers[t], max[t], 6);
            host.tick();
            assertTrue(core(host).isValid(), "tier " + (t + 1));
            assertEquals(t + 1, entry(host).tier());
            if (t == 4) continue;
            host.newWorld();
            build(host, tiers[t], max[t] + 2, 6);
            host.tick();
            assertFalse(core(host).isValid(), "tier " + (t + 1) + " over size");
        }
        // The tier maximum is read from the config.
        try {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/skyfalltesla-common.toml"), "[core.max_frame_size_per_tier]\nt1MaxFrameSize = 9\n");
            host.loadConfigs(dir);
            host.newWorld();
            build(host, tiers[0], 9, 6);
            host.tick();
            assertTrue(core(host).isValid());
        } finally {
            host.loadConfigs(Files.createTempDirectory("empty"));
        }
    }

    @Test
    void pylonColumnsMustBeExactlySixHighAndEveryChangeReachesTheCore() {
        Host host = Host.get();
        host.newWorld();
        build(host, ModBlocks.RESONANCE_CORE_T2.get(), 9, 5);
        host.tick();
        assertFalse(core(host).isValid(), "pylons 5 high");
        // The sixth pylon of each column completes it; a seventh on one corner breaks it again.
        for (int[] c : new int[][] {{-4, -4}, {-4, 4}, {4, -4}, {4, 4}}) host.place(CORE.m_7918_(c[0], 5, c[1]), ModBlocks.RESONANCE_PYLON.get());
        host.tick();
        assertTrue(core(host).isValid(), "pylons 6 high");
        host.place(CORE.m_7918_(4, 6, 4), ModBlocks.RESONANCE_PYLON.get());
        host.tick();
        assertFalse(core(host).isValid(), "pylons 7 high");
        host.breakBlock(CORE.m_7918_(4, 6, 4));
        host.tick();
        assertTrue(core(host).isValid());
        // Taking a pylon from the middle of a column, or a non-pylon block on top of it, is seen.
        host.breakBlock(CORE.m_7918_(-4, 3, 4));
        host.tick();
        assertFalse(core(host).isValid(), "gap in column");
        host.place(CORE.m_7918_(-4, 3, 4), ModBlocks.RESONANCE_PYLON.get());
        host.tick();
        assertTrue(core(host).isValid());
    }

    @Test
    void missingFrameOffCentreCoreAndBrokenCoreDoNotValidate() {
        Host host = Host.get();
        host.newWorld();
        build(host, ModBlocks.RESONANCE_CORE_T3.get(), 13, 6);
        host.breakBlock(CORE.m_7918_(-6, 0, 3)); // off the axes: only the edge check sees it
        host.tick();
        assertFalse(core(host).isValid(), "frame gap");
        assertNull(entry(host));

        // A core one block off the frame's centre.
        host.newWorld();
        build(host, ModBlocks.RESONANCE_CORE_T3.get(), 13, 6);
        host.breakBlock(CORE);
        host.place(CORE.m_7918_(1, 0, 0), ModBlocks.RESONANCE_CORE_T3.get());
        host.tick();
        assertFalse(((ResonanceCoreBlockEntity) host.level.m_7702_(CORE.m_7918_(1, 0, 0))).isValid(), "off centre");
        assertNull(ResonanceArraySavedData.get(host.level).getEntry(CORE.m_7918_(1, 0, 0)));

        // Breaking a valid core drops its zone at once.
        host.newWorld();
        build(host, ModBlocks.RESONANCE_CORE_T3.get(), 13, 6);
        host.tick();
        assertNotNull(entry(host));
        ResonanceCoreBlockEntity be = core(host);
        host.breakBlock(CORE);
        assertNull(entry(host));
        assertFalse(be.isValid());
        assertTrue(host.level.m_8055_(CORE).m_60713_(Blocks.AIR));
    }
}
