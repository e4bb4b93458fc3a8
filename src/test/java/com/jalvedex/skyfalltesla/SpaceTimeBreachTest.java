package com.jalvedex.skyfalltesla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.jalvedex.skyfalltesla.client.screen.SpaceTimeBreachScreen;
import com.jalvedex.skyfalltesla.entity.BlackHoleEntity;
import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import standin.Host;

/** Job 8: the space-time breach, built and used in the host's world. */
class SpaceTimeBreachTest {
    /** The journal's main layer: '#' infuser, 'S' singularity forge, 'F' resonance frame. */
    private static final String[] LAYER = {
            "..FFF..",
            ".FSSSF.",
            "FSS#SSF",
            "FS###SF",
            "FSS#SSF",
            ".FSSSF.",
            "..FFF.."};
    private static final BlockPos C = new BlockPos(0, 10, 0);
    private static final int VALID = 0xFF57E389, INVALID = 0xFFFF5555;

    private static void build(Host host) {
        for (int z = 0; z < 7; z++) for (int x = 0; x < 7; x++) {
            char ch = LAYER[z].charAt(x);
            Block b = ch == '#' ? ModBlocks.RESONANCE_INFUSER.get() : ch == 'S' ? ModBlocks.SINGULARITY_FORGE.get()
                    : ch == 'F' ? ModBlocks.RESONANCE_FRAME.get() : null;
            if (b != null) host.place(C.m_7918_(x - 3, 0, z - 3), b);
        }
    }

    /** The four corner pillars (frame L at the base, then frame, frame, stabilizer, frame). */
    private static void buildStabilizers(Host host) {
        Block frame = ModBlocks.RESONANCE_FRAME.get();
        for (int sx = -3; sx <= 3; sx += 6) for (int sz = -3; sz <= 3; sz += 6) {
            host.place(C.m_7918_(sx, 0, sz), frame);
            host.place(C.m_7918_(sx - Integer.signum(sx), 0, sz), frame);
            host.place(C.m_7918_(sx, 0, sz - Integer.signum(sz)), frame);
            for (int y = 1; y <= 4; y++) host.place(C.m_7918_(sx, y, sz), y == 3 ? ModBlocks.SINGULARITY_STABILIZER.get() : frame);
        }
    }

    private static <T> T cap(Host host, BlockPos part, net.minecraftforge.common.capabilities.Capability<T> cap) {
        T t = host.level.m_7702_(part).getCapability(cap, null).orElse(null);
        assertNotNull(t);
        return t;
    }

    private static List<BlackHoleEntity> blackHoles(Host host) {
        return host.level.getAllEntities().stream().filter(e -> e instanceof BlackHoleEntity).map(e -> (BlackHoleEntity) e).toList();
    }

    private static LivingEntity mob(Level level, double x, double y, double z) {
        LivingEntity e = new LivingEntity(EntityType.PLAYER, level) {
            @Override protected void m_8097_() {}
            @Override protected void m_7378_(CompoundTag tag) {}
            @Override protected void m_7380_(CompoundTag tag) {}
        };
        e.m_6034_(x, y, z);
        level.m_7967_(e);
        return e;
    }

    private static List<String> texts(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    private static boolean filled(GuiGraphics g, int color) {
        return g.fills.stream().anyMatch(r -> r.color() == color);
    }

    @Test
    void builtBreachTakesEnergyAndItemsThroughItsPartsCraftsTheMatrixAndHoldsTheBlackHoleWhilePowered() {
        Host host = Host.get();
        host.newWorld();
        build(host);
        host.tick();

        BlockPos forge = C.m_7918_(-2, 0, 0), infuser = C.m_7918_(0, 0, 1);
        host.use(forge, false);
        assertInstanceOf(SpaceTimeBreachScreen.class, host.screen());
        host.player.m_6034_(40, 10, 0); // out of the pull
        host.tick();
        GuiGraphics g = host.render(0, 0);
        assertTrue(texts(g).contains("Singularity Buffer: 0 / 25000000 FE"), texts(g).toString());
        assertTrue(filled(g, VALID));
        assertTrue(blackHoles(host).isEmpty());

        IEnergyStorage energy = cap(host, forge, ForgeCapabilities.ENERGY);
        assertEquals(2000, energy.receiveEnergy(2000, false));
        IItemHandler items = cap(host, infuser, ForgeCapabilities.ITEM_HANDLER);
        assertTrue(items.insertItem(0, new ItemStack(ModItems.RESONANCE_LATTICE.get()), false).m_41619_());
        assertTrue(items.insertItem(1, new ItemStack(ModItems.LATTICE_NODE.get()), false).m_41619_());

        host.tick(100);
        List<BlackHoleEntity> holes = blackHoles(host);
        assertEquals(1, holes.size());
        assertEquals(C.m_123342_() + 3.2, holes.get(0).m_20186_(), 1e-9);
        g = host.render(0, 0);
        assertTrue(texts(g).contains("Singularity Buffer: 1000 / 25000000 FE"), texts(g).toString());
        assertTrue(texts(g).contains("Cost: 10 FE/t"), texts(g).toString());
        GuiGraphics.Text breach = g.texts.stream().filter(t -> t.text().equals("Breach")).findFirst().orElseThrow();
        g = host.render(breach.x() + 2, breach.y() + 12); // over the progress bar
        assertTrue(g.tooltips.stream().anyMatch(t -> t.lines().contains("100 / 200 ticks")), g.tooltips.toString());

        host.tick(100);
        assertEquals(ModItems.RESONANT_MATRIX.get(), items.getStackInSlot(2).m_41720_());
        assertTrue(items.getStackInSlot(0).m_41619_() && items.getStackInSlot(1).m_41619_());
        ItemStack out = cap(host, C.m_7918_(0, 0, -2), ForgeCapabilities.ITEM_HANDLER).extractItem(2, 64, false);
        assertEquals(ModItems.RESONANT_MATRIX.get(), out.m_41720_());
        assertEquals(1, out.m_41613_());
        host.tick();
        assertEquals(0, energy.getEnergyStored());
        assertTrue(blackHoles(host).isEmpty(), "the black hole goes with the energy");
    }

    @Test
    void aWrongOrMissingCellInvalidatesTheControllerAndTheGuideMarksIt() {
        Host host = Host.get();
        host.newWorld();
        build(host);
        host.tick();
        BlockPos forge = C.m_7918_(2, 0, 1), frame = C.m_7918_(-3, 0, 1);
        cap(host, forge, ForgeCapabilities.ENERGY).receiveEnergy(1000, false);
        host.player.m_6034_(40, 10, 0);
        host.tick();
        assertEquals(1, blackHoles(host).size());

        host.breakBlock(frame);
        host.tick();
        assertTrue(blackHoles(host).isEmpty());
        assertEquals(0, cap(host, forge, ForgeCapabilities.ENERGY).getEnergyStored(), "a part of a broken breach forwards nowhere");
        assertEquals(InteractionResult.PASS, host.use(forge, false));
        assertNull(host.screen());
        int before = host.level.particles.size();
        host.use(forge, true);
        assertTrue(host.level.particles.subList(before, host.level.particles.size()).stream().anyMatch(p -> p.to() == host.player
                && p.type() == ParticleTypes.f_123762_ && p.x() == frame.m_123341_() + 0.5 && p.z() == frame.m_123343_() + 0.5));

        host.place(frame, ModBlocks.RESONANCE_FRAME.get());
        host.player.m_6034_(40, 10, 0);
        host.tick();
        assertEquals(1000, cap(host, forge, ForgeCapabilities.ENERGY).getEnergyStored());
        assertEquals(1, blackHoles(host).size());

        host.place(forge, ModBlocks.RESONANCE_INFUSER.get()); // a wrong block in a forge cell
        host.tick();
        assertTrue(blackHoles(host).isEmpty());
        host.place(forge, ModBlocks.SINGULARITY_FORGE.get());
        host.tick();
        assertEquals(1, blackHoles(host).size());

        host.breakBlock(C);
        host.tick();
        assertTrue(blackHoles(host).isEmpty(), "breaking the controller removes the black hole");
    }

    @Test
    void poweredBreachPullsLivingEntitiesAndDestroysThoseAtItsCentre() {
        Host host = Host.get();
        host.newWorld();
        build(host);
        host.tick();
        host.player.m_6034_(40, 10, 0);
        cap(host, C, ForgeCapabilities.ENERGY).receiveEnergy(1000, false);
        double bx = C.m_123341_() + 0.5, by = C.m_123342_() + 3.2, bz = C.m_123343_() + 0.5;
        LivingEntity near = mob(host.level, bx + 5, by - 0.9, bz);
        LivingEntity inside = mob(host.level, bx, by - 0.9, bz);
        LivingEntity far = mob(host.level, bx + 20, by - 0.9, bz);
        host.tick();
        assertTrue(near.m_20185_() < bx + 5, "pulled toward the black hole");
        assertTrue(inside.m_213877_() && inside.getHealth() == 0, "destroyed inside the kill radius");
        assertEquals(bx + 20, far.m_20185_());
        host.tick(40);
        assertTrue(near.m_213877_(), "pulled in and destroyed");
    }

    @Test
    void fourStabilizerPillarsStopThePullAndTheHarm() {
        Host host = Host.get();
        host.newWorld();
        build(host);
        buildStabilizers(host);
        host.tick();
        host.player.m_6034_(40, 10, 0);
        cap(host, C, ForgeCapabilities.ENERGY).receiveEnergy(1000, false);
        double bx = C.m_123341_() + 0.5, by = C.m_123342_() + 3.2, bz = C.m_123343_() + 0.5;
        LivingEntity near = mob(host.level, bx + 5, by - 0.9, bz);
        LivingEntity inside = mob(host.level, bx, by - 0.9, bz);
        host.tick(5);
        assertEquals(1, blackHoles(host).size());
        assertEquals(bx + 5, near.m_20185_());
        assertFalse(inside.m_213877_());
        assertEquals(inside.getMaxHealth(), inside.getHealth());

        host.breakBlock(C.m_7918_(3, 3, -3));
        host.tick();
        assertTrue(near.m_20185_() < bx + 5, "one stabilizer gone, the pull is back");
        assertTrue(inside.m_213877_());
    }
}
