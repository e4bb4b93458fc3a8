/*
 * Keeps a white hole entity hovering over a controller block while WhiteHoleUtil reports a valid
 * structure there, and surrounds it with particle rings, a beam and sounds. The static tick runs
 * only on a ServerLevel. It checks the config switch and revalidates the structure, then either
 * despawns the entity or respawns and repositions it, and on interval ticks draws the effects. The
 * validity flag and the entity UUID are saved and loaded with the block entity. The two sound
 * timestamps are not saved, so both sounds can play on the first effect pass after loading.
 */
package com.jalvedex.skyfalltesla.blockentity;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.entity.WhiteHoleEntity;
import com.jalvedex.skyfalltesla.fx.TeslaFx;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.registry.ModEntities;
import com.jalvedex.skyfalltesla.util.WhiteHoleUtil;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SingularityStabilizerBlockEntity extends BlockEntity {

    // cache controller validity
    private boolean structureValid = false;

    // track the white hole entity
    private UUID whiteHoleEntityId = null;

    // slow ambient sound
    private long lastAmbientSoundTick = -9999L;

    // lil timed pulse sound for extra “alive” feel
    private long lastPulseSoundTick = -9999L;

    public SingularityStabilizerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SINGULARITY_STABILIZER_CONTROLLER.get(), pos, state);
    }

    public boolean isStructureValid() { return structureValid; }

    /**
     * True only when the stored UUID resolves in this level to a WhiteHoleEntity that also passes
     * m_6084_; a null id or an entity of any other type gives false.
     */
    public boolean hasWhiteHoleEntity(ServerLevel sl) {
        if (whiteHoleEntityId == null) return false;
        Entity e = sl.m_8791_(whiteHoleEntityId);
        return (e instanceof WhiteHoleEntity whe) && whe.m_6084_();
    }

    // hovers 1.5 blocks above the controller with a slight bob
    public static double whiteHoleY(BlockPos pos, long gameTime) {
        // Example: a controller at y 64 at game time 0 gives 65.5; the sine term shifts this by at
        // most 0.03 and repeats about every 126 ticks (2π / 0.05).
        return pos.m_123342_() + 1.5 + Math.sin(gameTime * 0.05) * 0.03;
    }

    public void revalidate(Level level) {
        boolean now = WhiteHoleUtil.isValidControllerAt(level, this.f_58858_);
        // m_6596_ is called only when the flag changes, so a structure that stays valid or stays
        // invalid does not trigger it every tick.
        if (now != structureValid) {
            structureValid = now;
            m_6596_();
        }
    }

    // creates or gets white hole mob
    private WhiteHoleEntity getOrSpawnWhiteHoleEntity(ServerLevel sl, BlockPos pos) {
        // A stored id is reused only if it still resolves to a live WhiteHoleEntity; otherwise it
        // is cleared so that a fresh entity is created below.
        if (whiteHoleEntityId != null) {
            Entity e = sl.m_8791_(whiteHoleEntityId);
            if (e instanceof WhiteHoleEntity whe && whe.m_6084_()) {
                return whe;
            }
            whiteHoleEntityId = null;
        }

        WhiteHoleEntity whe = ModEntities.WHITE_HOLE.get().m_20615_(sl);
        // If creation fails the id stays null, so the next valid tick simply tries again.
        if (whe == null) return null;

        double y = whiteHoleY(pos, sl.m_46467_());
        whe.m_6034_(pos.m_123341_() + 0.5, y, pos.m_123343_() + 0.5);
        // mark the entity and remember the controller it belongs to
        whe.getPersistentData().m_128379_("skyfalltesla_white_hole", true);
        whe.getPersistentData().m_128356_("skyfalltesla_white_hole_center", pos.m_121878_());

        sl.m_7967_(whe);
        // The UUID is stored only after the entity is added to the level, and m_6596_ follows so
        // that the new id is part of what m_183515_ writes.
        whiteHoleEntityId = whe.m_20148_();

        m_6596_();
        return whe;
    }

    private void updateWhiteHoleEntity(ServerLevel sl, BlockPos pos) {
        WhiteHoleEntity whe = getOrSpawnWhiteHoleEntity(sl, pos);
        if (whe == null) return;

        // This runs on every valid tick, so the entity is pinned to the block centre (x + 0.5, z +
        // 0.5) at the current bob height, with m_20334_ given zeros, whether it was just spawned
        // or reused.
        double y = whiteHoleY(pos, sl.m_46467_());
        whe.m_6034_(pos.m_123341_() + 0.5, y, pos.m_123343_() + 0.5);
        whe.m_20334_(0, 0, 0);
    }

    private void despawnWhiteHoleEntity(ServerLevel sl) {
        if (whiteHoleEntityId == null) return;

        // The id is cleared even when the lookup finds nothing, and m_146870_ is applied to
        // whatever entity carries the id, with no type check.
        Entity e = sl.m_8791_(whiteHoleEntityId);
        if (e != null) {
            e.m_146870_();
        }

        whiteHoleEntityId = null;
        m_6596_();
    }

    // particles
    private void spawnWhiteHoleAmbient(ServerLevel sl, BlockPos pos, int intensity) {
        double cx = pos.m_123341_() + 0.5;
        double cy = whiteHoleY(pos, sl.m_46467_());
        double cz = pos.m_123343_() + 0.5;

        long gameTime = sl.m_46467_();

        // magical & fantasy ring
        double lowerY = cy - 2.85;
        double ringR1 = 3.65;
        double ringR2 = 2.95;

        // slight intensity scaling but still readable
        int ringPts1 = Mth.m_14045_(6 + intensity, 8, 16);
        // The raw counts go to m_14045_ with fixed bounds; at intensity 4, for example, the outer
        // ring asks for 10 points within 8 to 16 and the inner ring for 6 within 6 to 12.
        int ringPts2 = Mth.m_14045_(4 + (intensity / 2), 6, 12);

        double spin1 = gameTime * 0.10;
        // The opposite signs make the two rings turn in opposite directions, with the outer one
        // turning faster.
        double spin2 = -gameTime * 0.075;

        // Outer ring
        for (int i = 0; i < ringPts1; i++) {
            double a = spin1 + i * (Math.PI * 2.0 / ringPts1);
            double x = cx + Math.cos(a) * ringR1;
            double z = cz + Math.sin(a) * ringR1;
            // slight bob to avoid “sheet” feeling
            double y = lowerY + Math.sin((a * 2.0) + gameTime * 0.02) * 0.03;

            sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0, 0, 0.0);

            // tiny sparkle occasionally
            if (((gameTime + i) % 3) == 0) {
                sl.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.01, 0.01, 0.01, 0.0);
            }
        }

        // Inner layered ring
        for (int i = 0; i < ringPts2; i++) {
            double a = spin2 + i * (Math.PI * 2.0 / ringPts2);
            double x = cx + Math.cos(a) * ringR2;
            double z = cz + Math.sin(a) * ringR2;
            double y = lowerY - 0.18 + Math.cos((a * 2.0) + gameTime * 0.03) * 0.025;

            sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0, 0, 0.0);
        }

        // magic beam
        double beamStartY = cy - 2.10;
        double beamEndY = pos.m_123342_() + 0.7;

        int beamSteps = 18 + (intensity * 2); // subtle scaling
        // The loop includes both ends: at intensity 3, beamSteps is 24, giving 25 points from t =
        // 0 at beamStartY to t = 1 at beamEndY.
        for (int i = 0; i <= beamSteps; i++) {
            double t = (double) i / (double) beamSteps;

            // micro wobble (feels alive, cheap)
            double px = cx + Math.sin(gameTime * 0.12 + t * 10.0) * 0.06;
            double py = beamStartY + ((beamEndY - beamStartY) * t);
            double pz = cz + Math.cos(gameTime * 0.11 + t * 9.0) * 0.06;

            sl.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0, 0, 0, 0.0);

            // intermittent spark
            if (((i + gameTime) % 2) == 0) {
                sl.m_8767_(ParticleTypes.f_175830_, px, py, pz, 1, 0.01, 0.01, 0.01, 0.0);
            }
        }

        // bottom flare
        sl.m_8767_(ParticleTypes.f_175830_, cx, beamEndY, cz, 3, 0.08, 0.03, 0.08, 0.0);
        sl.m_8767_(ParticleTypes.f_123810_, cx, beamEndY + 0.04, cz, 2, 0.06, 0.02, 0.06, 0.0);

        // field shell wisps
        // sparse but wide enough so it doesnt look triangular
        int shellPts = 8;
        double shellR = 4.95;
        for (int i = 0; i < shellPts; i++) {
            double a = (gameTime * 0.035) + (i * (Math.PI * 2.0 / shellPts));
            double x = cx + Math.cos(a) * shellR;
            double z = cz + Math.sin(a) * shellR;
            double y = cy + Math.sin(a + gameTime * 0.015) * 1.35;

            // For any game time exactly two of the eight indices pass this test, so each pass
            // shows two wisps.
            if (((gameTime + i) % 4) == 0) {
                sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0, 0, 0.0);
            }
        }

        TeslaFx.phaseStabilizerActive(sl, pos, intensity, gameTime);

        // The timestamps advance only when this method runs, and tick gates it by the particle
        // interval; with an interval of 30, the ambient sound plays every 60 ticks, the first
        // multiple of 30 that is not below 40.
        if (gameTime - lastAmbientSoundTick >= 40L) {
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_11737_, SoundSource.BLOCKS,
                    0.30f, 1.75f);
            lastAmbientSoundTick = gameTime;
        }

        if (gameTime - lastPulseSoundTick >= 70L) {
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_12326_, SoundSource.BLOCKS,
                    0.22f, 1.35f);
            lastPulseSoundTick = gameTime;
        }

        // This cue needs a game time that is a multiple of 90 on a tick that also passes the
        // interval gate, so it plays only at common multiples of 90 and the interval.
        if ((gameTime % 90L) == 0L) {
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_144243_, SoundSource.BLOCKS,
                    0.20f, 1.85f);
        }

    }

    public static void tick(Level level, BlockPos pos, BlockState state, SingularityStabilizerBlockEntity be) {
        if (level.f_46443_) return;

        if (!(level instanceof ServerLevel sl)) return;

        // white hole disabled in config
        if (!SkyfallTeslaConfig.SERVER.whiteHoleEnabled.get()) {
            // While disabled this runs every tick, but despawn returns at once after the first
            // call has cleared the id.
            be.despawnWhiteHoleEntity(sl);
            return;
        }

        // Validate the controller
        be.revalidate(level);

        // Revalidation runs before the flag is read, so a flag restored by m_142466_ is replaced
        // on the first tick.
        if (!be.structureValid) {
            be.despawnWhiteHoleEntity(sl);
            return;
        }

        // Update the white hole entity
        be.updateWhiteHoleEntity(sl, pos);

        // particle stuff
        int interval = SkyfallTeslaConfig.SERVER.whiteHoleParticleInterval.get();
        // Only the effects are gated by the interval; the entity update above runs every valid
        // tick.
        if (sl.m_46467_() % interval != 0L) return;

        int intensity = Math.max(0, SkyfallTeslaConfig.SERVER.particleIntensity.get());
        // Zero or negative intensity skips every effect, including the TeslaFx call and all three
        // sounds.
        if (intensity <= 0) return;

        be.spawnWhiteHoleAmbient(sl, pos, intensity);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("StructureValid", structureValid);
        // The UUID key is written only while an entity is tracked.
        if (whiteHoleEntityId != null) {
            tag.m_128362_("WhiteHoleEntity", whiteHoleEntityId);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        structureValid = tag.m_128471_("StructureValid");
        // The else branch resets the id, so a tag without the key leaves no earlier id behind.
        if (tag.m_128403_("WhiteHoleEntity")) {
            whiteHoleEntityId = tag.m_128342_("WhiteHoleEntity");
        } else {
            whiteHoleEntityId = null;
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // The entity is removed only when the level is a ServerLevel; otherwise the id stays as it
        // is.
        if (this.f_58857_ instanceof ServerLevel sl) {
            despawnWhiteHoleEntity(sl);
        }
    }
}
