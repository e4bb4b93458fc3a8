/*
 * Server-side particle effects for tesla structures: a core display over a rectangular zone,
 * generators in active and disabled states, a phase stabilizer and a breach. Each public entry
 * returns at once for a level of zero or below, sets a per-call particle budget from that level,
 * and seeds one random source from level, position, tick and a fixed per-effect salt. It then runs
 * a fixed series of tick-gated layers, each spending from the shared budget, so earlier layers get
 * first claim when the cap is tight. The private ring, helix, burst and sky-laser helpers return
 * how many particles they emitted, and callers subtract that from their budget. The same position
 * and tick always produce the same random draws, so repeated calls give the same pattern.
 */
package com.jalvedex.skyfalltesla.fx;

import com.jalvedex.skyfalltesla.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class TeslaFx {
    private TeslaFx() {}

    /**
     * Per-call particle ceiling for coreCinematic. Level 1 gives 90 and level 2 gives 160; every
     * other value, including 3 and anything higher, falls to the default of 260.
     */
    private static int capCore(int intensity) {
        return switch (intensity) {
            case 1 -> 90;
            case 2 -> 160;
            default -> 260;
        };
    }

    /**
     * Ceiling shared by generatorActive, phaseStabilizerActive and spaceTimeBreachActive, so
     * changing it changes all three. Levels above 2 all get 210.
     */
    private static int capGenActive(int intensity) {
        return switch (intensity) {
            case 1 -> 70;
            case 2 -> 125;
            default -> 210;
        };
    }

    /**
     * Ceiling for generatorDisabled, the smallest of the three tables; any level other than 1 or 2
     * gets 140.
     */
    private static int capGenDisabled(int intensity) {
        return switch (intensity) {
            case 1 -> 55;
            case 2 -> 90;
            default -> 140;
        };
    }

    // Deterministic random source per level seed, position, tick and effect salt
    private static RandomSource rng(ServerLevel level, BlockPos pos, int tick, long salt) {
        long a = level.m_7328_();
        long b = pos.m_121878_();
        // tick is widened to long before the multiply, so the product wraps in 64-bit arithmetic
        // rather than overflowing an int.
        long t = tick * 1442695040888963407L;
        // Every salt, multiplier and input feeds this sum, so changing any of them reshuffles
        // every pattern that uses this source.
        long mix = b * 6364136223846793005L + t + a + salt;
        return RandomSource.m_216335_(mix);
    }

    private static Vec3 offsetPos(BlockPos pos, double dx, double dy, double dz) {
        // Adds the offsets to the block's integer corner; an offset of 0.5 on x and z centres the
        // point on the block.
        return new Vec3(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
    }

    /**
     * Each axis is (draw − 0.5) × mag, so draws in [0,1) give offsets within ±mag/2; for example,
     * mag 0.04 gives ±0.02. Three draws are taken from r, always in x, y, z order.
     */
    private static Vec3 jitter(RandomSource r, double mag) {
        return new Vec3((r.m_188500_() - 0.5D) * mag, (r.m_188500_() - 0.5D) * mag, (r.m_188500_() - 0.5D) * mag);
    }

    /**
     * Takes height z evenly in [-1,1) and an angle in [0,2π), then places the point on the circle
     * of radius sqrt(1−z²) at that height; this spreads directions evenly over the sphere. Max(0,
     * …) keeps rounding from passing a negative to sqrt. The height becomes the y component.
     */
    private static Vec3 randomUnit(RandomSource r) {
        double z = r.m_188500_() * 2.0D - 1.0D;
        double t = r.m_188500_() * (Math.PI * 2.0D);
        double k = Math.sqrt(Math.max(0.0D, 1.0D - z * z));
        return new Vec3(k * Math.cos(t), z, k * Math.sin(t));
    }

    /**
     * Ease-out curve 1−(1−x)², taken after x is passed through Mth.m_14036_ with bounds 0 and 1 as
     * a float; x=0.5 gives 0.75, and x=0 gives 0.
     */
    private static double ease01(double x) {
        x = Mth.m_14036_((float) x, 0.0F, 1.0F);
        return 1.0D - (1.0D - x) * (1.0D - x);
    }

    /**
     * Maps sin(tick·speed) from [-1,1] to [0,1], then into [min,max]. At tick 0 the sine is 0 and
     * k is 0.5, so min 0.75 and max 1.25 give 1.0, the midpoint.
     */
    private static double breathe(int tick, double speed, double min, double max) {
        double s = Math.sin(tick * speed);
        double k = (s * 0.5D) + 0.5D;
        return min + (max - min) * k;
    }

    /**
     * Places particles evenly around a flat horizontal circle at height cy, one per point, with
     * vx, vy, vz passed in the three slots after the count of 1. It returns the number emitted,
     * which callers subtract from their budget.
     */
    private static int ringBudget(
            ServerLevel level,
            double cx, double cy, double cz,
            double radius,
            int points,
            ParticleOptions p,
            double vx, double vy, double vz,
            int budget
    ) {
        if (budget <= 0 || points <= 0) return 0;
        int n = 0;
        // The point count is cut to the budget before spacing is worked out, so a tight budget
        // gives a sparser full circle, not a partial arc.
        points = Math.min(points, budget);
        for (int i = 0; i < points; i++) {
            // Point i sits at i/points of a full turn; with 4 points, the angles are 0, π/2, π and
            // 3π/2.
            double a = (Math.PI * 2.0D) * (i / (double) points);
            double x = cx + Math.cos(a) * radius;
            double z = cz + Math.sin(a) * radius;
            level.m_8767_(p, x, cy, z, 1, vx, vy, vz, 0.0D);
            n++;
        }
        return n;
    }

    /**
     * Like ringBudget, but the ring is turned by phase and given a vertical wave of height yAmp.
     * Each point has its own tangential velocity plus jitter drawn from r.
     */
    private static int ringRot(
            ServerLevel level, RandomSource r,
            double cx, double cy, double cz,
            double radius, int points,
            double phase, double yAmp,
            ParticleOptions p,
            double vel, double velJitter,
            int budget
    ) {
        if (budget <= 0 || points <= 0) return 0;
        int n = 0;
        // This cap is taken before the spacing, as in ringBudget, so a tight budget thins the ring
        // rather than cutting it short.
        points = Math.min(points, budget);
        for (int i = 0; i < points; i++) {
            double base = (Math.PI * 2.0D) * (i / (double) points);
            double a = base + phase;
            // Using base·2 gives two crests and two troughs around the ring; adding phase makes
            // them travel as phase changes from tick to tick.
            double y = cy + Math.sin(base * 2.0D + phase) * yAmp;
            double x = cx + Math.cos(a) * radius;
            double z = cz + Math.sin(a) * radius;
            // (-sin a, cos a) is tangent to the circle, so this term pushes along the ring. Each
            // point draws three randoms from r, so point count changes later draws. A count of 0
            // sends them as the particle's velocity.
            double vx = (-Math.sin(a) * vel) + (r.m_188500_() - 0.5D) * velJitter;
            double vz = ( Math.cos(a) * vel) + (r.m_188500_() - 0.5D) * velJitter;
            double vy = (r.m_188500_() - 0.5D) * (velJitter * 0.6D);
            level.m_8767_(p, x, y, z, 0, vx, vy, vz, 1.0D);
            n++;
        }
        return n;
    }

    /**
     * Turns the packed position into a fixed angle in [0,2π), so neighbouring blocks animate out
     * of step while each keeps the same offset on every tick. The xor-shift and multiply steps
     * spread the bits before only the low bits are kept.
     */
    private static double phaseOffset(BlockPos pos) {
        long v = pos.m_121878_();
        v ^= (v >>> 33);
        v *= 0xff51afd7ed558ccdL;
        v ^= (v >>> 33);
        // The 16-bit mask tops out at 65535/65536, so k stays below 1 and the angle stays below a
        // full turn.
        double k = (v & 0xFFFFL) / 65536.0D;
        return k * (Math.PI * 2.0D);
    }

    /**
     * Draws two strands half a turn apart, rising from cy toward cy+height and making 1.8 turns
     * over that height. Each step emits one particle of pA and one of pB.
     */
    private static int helixDoubleBudget(
            ServerLevel level,
            double cx, double cy, double cz,
            double radius,
            double height,
            int points,
            double a0,
            ParticleOptions pA,
            ParticleOptions pB,
            double velJitter,
            int budget
    ) {
        if (budget <= 0 || points <= 0) return 0;
        int n = 0;
        // Each step costs two particles, so only budget/2 steps fit; a budget of 1 gives 0 steps
        // and the early return, with nothing emitted.
        int pts = Math.min(points, budget / 2);
        if (pts <= 0) return 0;

        for (int i = 0; i < pts; i++) {
            double t = i / (double) pts;
            // At t=0.5 the angle is 0.9 of a turn past a0. Since t never reaches 1, the top
            // particle sits just below cy+height.
            double a = (Math.PI * 2.0D) * (t * 1.8D) + a0;
            double y = cy + t * height;
            double x1 = cx + Math.cos(a) * radius;
            double z1 = cz + Math.sin(a) * radius;
            double x2 = cx + Math.cos(a + Math.PI) * radius;
            double z2 = cz + Math.sin(a + Math.PI) * radius;
            // velJitter adds to the base 0.01 on all three axes alike, so a larger value spreads
            // both strands evenly.
            level.m_8767_(pA, x1, y, z1, 1, 0.01D + velJitter, 0.01D + velJitter, 0.01D + velJitter, 0.0D);
            level.m_8767_(pB, x2, y, z2, 1, 0.01D + velJitter, 0.01D + velJitter, 0.01D + velJitter, 0.0D);
            n += 2;
        }
        return n;
    }

    /**
     * Emits the whole group in a single call with count min(count, budget) and spreads dx, dy, dz,
     * and returns that count. A zero or negative budget or count emits nothing.
     */
    private static int burst(
            ServerLevel level,
            ParticleOptions p,
            double x, double y, double z,
            int count,
            double dx, double dy, double dz,
            int budget
    ) {
        if (budget <= 0 || count <= 0) return 0;
        int n = Math.min(count, budget);
        level.m_8767_(p, x, y, z, n, dx, dy, dz, 0.0D);
        return n;
    }

    /**
     * Draws a jittered vertical column from y up toward topY, then for the first 7 ticks of each
     * wave cycle an expanding flat ring at the top, and at level 2 and above a crown of arcs and a
     * fixed ring there. It returns the total emitted so the caller can subtract it.
     */
    private static int skyLaser(
            ServerLevel level,
            double x, double y, double z,
            int intensity,
            int budget,
            int tick,
            BlockPos seedPos
    ) {
        if (budget <= 0) return 0;

        // topY is two below the value from level.m_151558_(). If y is already above it, span is
        // negative, the ceiling is zero or less, and no column is drawn.
        int topY = level.m_151558_() - 2;
        double span = topY - y;

        int maxS = switch (intensity) {
            case 1 -> 40;
            case 2 -> 56;
            default -> 72;
        };

        double step = switch (intensity) {
            case 1 -> 3.0D;
            case 2 -> 2.0D;
            default -> 1.35D;
        };

        // flick swings between 0.55 and 1.0 and scales both the sideways jitter and the spreads,
        // so the column visibly flickers.
        double flick = breathe(tick, 0.13D + 0.03D * intensity, 0.55D, 1.0D);
        int steps = (int) Math.ceil(span / step);
        // The column is capped at maxS steps. At level 3, a span of 100 gives ceil(100/1.35)=75
        // steps, cut to 72; those cover about 97 blocks, so the column can stop short of topY.
        steps = Math.min(steps, maxS);
        steps = Math.min(steps, budget);

        int used = 0;
        double yy = y;

        // The seed uses seedPos, not x and z, so the four corner lasers in coreCinematic, which
        // share corePos and tick, draw the same jitter sequence.
        RandomSource r = rng(level, seedPos, tick, 12513041L);

        for (int i = 0; i < steps && (budget - used) > 0; i++) {
            double jx = (r.m_188500_() - 0.5D) * 0.08D * flick;
            double jz = (r.m_188500_() - 0.5D) * 0.08D * flick;

            level.m_8767_(
                    ModParticles.TESLA_BEAM.get(),
                    x + jx, yy, z + jz,
                    1,
                    0.02D * flick, 0.08D * flick, 0.02D * flick,
                    0.0D
            );
            used++;
            yy += step;
        }

        if ((budget - used) > 0) {
            int waveEvery = switch (intensity) {
                case 1 -> 26;
                case 2 -> 20;
                default -> 14;
            };

            // wt is the tick's place in the wave cycle; the ring shows only while wt is 0 to 6 and
            // is hidden for the rest of the cycle.
            int wt = tick % waveEvery;
            if (wt < 7) {
                double t = wt / 7.0D;
                double e = 1.0D - (1.0D - t) * (1.0D - t);
                double baseR = 1.6D + 0.3D * intensity;
                double grow  = 2.6D + 0.85D * intensity;
                // The same ease-out as ease01. At level 2 with wt 3, t is about 0.43, e is about
                // 0.67, baseR is 2.2 and grow is 4.3, so rr is about 5.1.
                double rr = baseR + grow * e;

                double ix = x;
                double iy = topY - 0.55D + (r.m_188500_() - 0.5D) * 0.04D;
                double iz = z;

                int pts = 18 + intensity * 10;
                pts = Math.min(pts, budget - used);

                used += ringBudget(
                        level,
                        ix, iy, iz,
                        rr,
                        pts,
                        ModParticles.TESLA_RING_FLAT.get(),
                        0.0D, 0.0D, 0.0D,
                        (budget - used)
                );

                // The snaps fire only on one tick of each cycle, wt 2, giving a single flash of
                // arcs on the growing ring.
                if ((budget - used) > 0 && intensity >= 2 && wt == 2) {
                    int snaps = (intensity == 2) ? 1 : 2;
                    for (int k = 0; k < snaps && (budget - used) > 0; k++) {
                        double a = r.m_188500_() * (float) (Math.PI * 2.0D);
                        double sx = ix + Math.cos(a) * rr;
                        double sz = iz + Math.sin(a) * rr;
                        level.m_8767_(ModParticles.TESLA_ARC.get(), sx, iy, sz, 1, 0.06D * flick, 0.02D * flick, 0.06D * flick, 0.0D);
                        used++;
                    }
                }
            }
        }

        // The crown and ring have no tick gate here; how often they show depends on how often the
        // caller invokes skyLaser.
        if ((budget - used) > 0 && intensity >= 2) {
            int crown = 10 + intensity * 8;
            used += burst(level, ModParticles.TESLA_ARC.get(), x, topY - 0.5D, z, crown, 0.55D, 0.18D, 0.55D, (budget - used));
            used += ringBudget(level, x, topY - 0.5D, z, 2.2D + 0.25D * intensity, 22 + intensity * 10, ModParticles.TESLA_RING_FLAT.get(), 0.0D, 0.0D, 0.0D, (budget - used));
        }

        return used;
    }

    /**
     * Runs up to seven layers around the core: ion bursts, counter-rotating halo rings, a double
     * helix, shock rings with a central sky laser, shimmer over the zone, a curtain on the zone
     * edges, and sky lasers just outside the zone's corners. The zone bounds are integer block
     * coordinates, and points are centred on blocks by adding 0.5.
     */
    public static void coreCinematic(
            ServerLevel level,
            BlockPos corePos,
            int zoneMinX, int zoneMaxX, int zoneMinZ, int zoneMaxZ,
            int intensity,
            int tick
    ) {
        if (intensity <= 0) return;

        int budget = capCore(intensity);
        RandomSource r = rng(level, corePos, tick, 12639829L);

        Vec3 c = offsetPos(corePos, 0.5D, 1.05D, 0.5D);
        double cx = c.f_82479_;
        double cy = c.f_82480_;
        double cz = c.f_82481_;

        // Maps levels 1, 2 and 3 to 0, 0.5 and 1. Higher levels push it above 1, and every factor
        // built on it keeps growing.
        double t01 = (intensity - 1) / 2.0D;
        double phase = tick * (0.18D + 0.14D * t01) + phaseOffset(corePos);
        double pulse = breathe(tick, 0.08D + 0.02D * intensity, 0.75D, 1.25D);
        // ragged runs from 0.85 at level 1 to 1.5 at level 3 and widens the spreads of arcs.
        double ragged = 0.85D + 0.65D * t01;

        int ionEvery = switch (intensity) {
            case 1 -> 6;
            case 2 -> 3;
            default -> 2;
        };

        if ((tick % ionEvery) == 0 && budget > 0) {
            // pulse lies between 0.75 and 1.25, so (int)(2·pulse) is 1 or 2; at level 3 a burst is
            // 6 or 7 particles.
            int n = 2 + intensity + (int) (2.0D * pulse);
            budget -= burst(
                    level,
                    ModParticles.TESLA_ARC.get(),
                    cx, cy + 0.25D, cz,
                    n,
                    0.22D * ragged, 0.12D * ragged, 0.22D * ragged,
                    budget
            );
        }

        int haloEvery = switch (intensity) {
            case 1 -> 14;
            case 2 -> 9;
            default -> 6;
        };

        if ((tick % haloEvery) == 0 && budget > 0) {
            double baseR = 2.8D + intensity * 0.35D;
            double v = 0.020D + 0.020D * t01;
            double vj = 0.010D + 0.020D * t01;

            // Each layer draws a pair of rings turning in opposite directions. The second ring's
            // radius grows by 0.85 per layer against 0.55 for the first, so they drift apart. At
            // level 3 a layer needs 64+76 particles, so on a tick that also has an ion burst the
            // budget of 260 runs out partway through the second layer, whose second ring gets only
            // about 49 points.
            for (int rings = 0; rings < 3 && budget > 0; rings++) {
                double rr = baseR + rings * 0.55D;
                double yy = cy + 0.10D + rings * (0.52D + 0.06D * intensity);

                budget -= ringRot(
                        level,
                        r,
                        cx, yy, cz,
                        rr,
                        28 + intensity * 12,
                        phase * (1.0D + 0.15D * rings),
                        0.05D + 0.03D * rings,
                        ModParticles.TESLA_RING.get(),
                        v * pulse, vj,
                        budget
                );

                budget -= ringRot(
                        level,
                        r,
                        cx, yy + 0.08D, cz,
                        baseR + rings * 0.85D,
                        34 + intensity * 14,
                        -phase * (1.15D + 0.20D * rings),
                        (0.05D + 0.03D * rings) * 0.8D,
                        ModParticles.TESLA_RING.get(),
                        v * 0.9D * pulse, vj * 0.9D,
                        budget
                );
            }
        }

        int helixEvery = switch (intensity) {
            case 1 -> 16;
            case 2 -> 10;
            default -> 6;
        };

        if ((tick % helixEvery) == 0 && budget > 0) {
            double hp = tick * (0.32D + 0.18D * t01);
            budget -= helixDoubleBudget(
                    level,
                    cx, cy + 0.05D, cz,
                    1.05D + intensity * 0.25D,
                    1.9D + intensity * 0.45D,
                    22 + intensity * 16,
                    hp,
                    ModParticles.TESLA_ARC.get(),
                    ModParticles.TESLA_BEAM.get(),
                    0.010D * ragged,
                    budget
            );
        }

        int shockEvery = switch (intensity) {
            case 1 -> 60;
            case 2 -> 36;
            default -> 20;
        };

        // The random extra shock is tried only at level 3 and above, and only on multiples of 24.
        // Because of short-circuiting, the draw from r happens only then, so it shifts every later
        // draw only on those ticks.
        boolean doShock = (tick % shockEvery) == 0 || (intensity >= 3 && (tick % 24) == 0 && r.m_188501_() < 0.22F);
        if (doShock && budget > 0) {
            double base = 4.8D + intensity * 0.7D;
            double grow = 0.35D + 0.20D * intensity;
            // On the regular trigger, tick is a multiple of shockEvery, so k is 0 and rr equals
            // base. Only the extra trigger grows the ring: at level 3 on tick 24, k is 0.2 and the
            // ease is 0.36, so rr is 6.9 + 0.95·0.36, about 7.24.
            double k = (tick % shockEvery) / (double) shockEvery;
            double rr = base + grow * ease01(k);

            budget -= ringBudget(level, cx, cy + 0.14D, cz, rr, 46 + intensity * 16, ModParticles.TESLA_RING.get(), 0.030D * ragged, 0.020D, 0.030D * ragged, budget);
            budget -= ringBudget(level, cx, cy + 0.58D, cz, rr * 0.72D, 34 + intensity * 12, ModParticles.TESLA_RING.get(), 0.020D * ragged, 0.020D, 0.020D * ragged, budget);

            if (budget > 0) {
                // The central sky laser fires only on shock ticks and takes whatever budget the
                // shock rings left.
                budget -= skyLaser(level, cx, cy + 0.35D, cz, intensity, budget, tick, corePos);
            }
        }

        int shimmerEvery = intensity == 1 ? 10 : intensity == 2 ? 6 : 3;
        if ((tick % shimmerEvery) == 0 && budget > 0) {
            int shBase = intensity == 1 ? 4 : intensity == 2 ? 8 : 14;
            // sh caps the loop at the remaining budget, but an iteration can cost two particles,
            // so the breaks below stop spending once the budget reaches zero.
            int sh = Math.min(shBase, budget);

            for (int i = 0; i < sh; i++) {
                // x is the value drawn with the zone's min and max x, plus 0.5 to centre it on a
                // block, plus up to ±0.4 of jitter; z is built the same way.
                double x = r.m_216332_(zoneMinX, zoneMaxX) + 0.5D + (r.m_188500_() - 0.5D) * 0.8D;
                double z = r.m_216332_(zoneMinZ, zoneMaxZ) + 0.5D + (r.m_188500_() - 0.5D) * 0.8D;
                double y = corePos.m_123342_() + 0.9D + r.m_188500_() * (1.4D + 0.8D * intensity);

                level.m_8767_(ModParticles.TESLA_RING.get(), x, y, z, 1, 0.020D * pulse, 0.050D * pulse, 0.020D * pulse, 0.0D);
                budget--;
                if (budget <= 0) break;

                // At level 2 and above, an extra arc is added at the same point when the draw with
                // bound 3 is 0.
                if (intensity >= 2 && r.m_188503_(3) == 0) {
                    level.m_8767_(ModParticles.TESLA_ARC.get(), x, y, z, 1, 0.06D * ragged, 0.06D * ragged, 0.06D * ragged, 0.0D);
                    budget--;
                    if (budget <= 0) break;
                }
            }
        }

        if (intensity >= 2 && budget > 0) {
            int curtainEvery = intensity == 2 ? 8 : 5;
            if ((tick % curtainEvery) == 0) {
                int samples = intensity == 2 ? 8 : 14;
                samples = Math.min(samples, budget);

                for (int i = 0; i < samples; i++) {
                    boolean alongX = r.m_188499_();
                    boolean edge = r.m_188499_();

                    double x;
                    double z;

                    // alongX chooses which pair of edges is used and edge chooses min or max, so
                    // every curtain particle lies on the zone's outer rows or columns.
                    if (alongX) {
                        x = r.m_216332_(zoneMinX, zoneMaxX) + 0.5D;
                        z = (edge ? zoneMinZ : zoneMaxZ) + 0.5D;
                    } else {
                        z = r.m_216332_(zoneMinZ, zoneMaxZ) + 0.5D;
                        x = (edge ? zoneMinX : zoneMaxX) + 0.5D;
                    }

                    double y = corePos.m_123342_() + 0.9D + r.m_188500_() * (3.2D + 0.5D * intensity);

                    level.m_8767_(ModParticles.TESLA_BEAM.get(), x, y, z, 1, 0.020D * pulse, 0.090D * pulse, 0.020D * pulse, 0.0D);
                    budget--;

                    if (budget <= 0) break;
                    if (r.m_188503_(5) == 0) {
                        level.m_8767_(ModParticles.TESLA_ARC.get(), x, y, z, 1, 0.07D * ragged, 0.07D * ragged, 0.07D * ragged, 0.0D);
                        budget--;
                        if (budget <= 0) break;
                    }
                }
            }
        }

        // Corner lasers fire every 45 ticks, or at level 3 on multiples of 30 with a 0.18 chance.
        // On tick 0 every layer's modulo gate passes at once, so the earlier layers usually take
        // most of the budget.
        if (intensity >= 2 && budget > 0
                && ((tick % 45) == 0 || (intensity >= 3 && (tick % 30) == 0 && r.m_188501_() < 0.18F))) {

            // The corners sit one block outside the zone on each side. The four lasers run in
            // order on one shrinking budget, so later corners can get shorter columns or none.
            int ox = zoneMinX - 1;
            int oxMax = zoneMaxX + 1;
            int oz = zoneMinZ - 1;
            int ozMax = zoneMaxZ + 1;

            budget -= skyLaser(level, ox + 0.5D,  corePos.m_123342_() + 0.40D, oz + 0.5D,   intensity, budget, tick, corePos);
            budget -= skyLaser(level, ox + 0.5D,  corePos.m_123342_() + 0.40D, ozMax + 0.5D, intensity, budget, tick, corePos);
            budget -= skyLaser(level, oxMax + 0.5D, corePos.m_123342_() + 0.40D, oz + 0.5D,   intensity, budget, tick, corePos);
            budget -= skyLaser(level, oxMax + 0.5D, corePos.m_123342_() + 0.40D, ozMax + 0.5D, intensity, budget, tick, corePos);
        }
    }

    /**
     * Draws a double helix, arc bursts, a short beam column from level 2 up, occasional outward
     * spikes, and, when corePosOrNull is given, a wobbling beam from the generator to the core.
     * The return checks before the beam mean that last layer runs only with a core, remaining
     * budget and a matching tick.
     */
    public static void generatorActive(ServerLevel level, BlockPos genPos, int intensity, int tick, BlockPos corePosOrNull) {
        if (intensity <= 0) return;

        int budget = capGenActive(intensity);
        RandomSource r = rng(level, genPos, tick, 2893086721L);

        Vec3 c = offsetPos(genPos, 0.5D, 0.85D, 0.5D);
        double cx = c.f_82479_;
        double cy = genPos.m_123342_() + 0.75D;
        double cz = c.f_82481_;

        double t01 = (intensity - 1) / 2.0D;
        double pulse = breathe(tick, 0.11D + 0.03D * intensity, 0.75D, 1.22D);

        int helixEvery = intensity == 1 ? 14 : intensity == 2 ? 10 : 7;
        if ((tick % helixEvery) == 0 && budget > 0) {
            double hp = tick * (0.34D + 0.24D * t01);
            budget -= helixDoubleBudget(
                    level,
                    cx, genPos.m_123342_() + 0.55D, cz,
                    0.75D + intensity * 0.18D,
                    1.75D + intensity * 0.40D,
                    18 + intensity * 16,
                    hp,
                    ModParticles.TESLA_ARC.get(),
                    ModParticles.TESLA_BEAM.get(),
                    0.012D * pulse,
                    budget
            );
        }

        int arcEvery = intensity == 1 ? 9 : intensity == 2 ? 6 : 4;
        if ((tick % arcEvery) == 0 && budget > 0) {
            int n = 2 + intensity + r.m_188503_(2);
            budget -= burst(
                    level,
                    ModParticles.TESLA_ARC.get(),
                    cx, genPos.m_123342_() + 0.75D, cz,
                    n,
                    0.22D * pulse, 0.14D * pulse, 0.22D * pulse,
                    budget
            );
        }

        if (intensity >= 2 && budget > 0 && (tick % 10) == 0) {
            int steps = 14 + intensity * 8;
            // At level 3 the column would be 38 steps, cut to 34; with steps of 0.30 it reaches
            // about 10 blocks above the base.
            steps = Math.min(steps, Math.min(budget, 34));
            double y = genPos.m_123342_() + 0.60D;
            for (int i = 0; i < steps && budget > 0; i++) {
                double jx = (r.m_188500_() - 0.5D) * 0.09D * pulse;
                double jz = (r.m_188500_() - 0.5D) * 0.09D * pulse;
                level.m_8767_(ModParticles.TESLA_BEAM.get(), cx + jx, y, cz + jz, 1, 0.02D * pulse, 0.08D * pulse, 0.02D * pulse, 0.0D);
                budget--;
                y += 0.30D;
            }
        }

        if (budget > 0) {
            int spikeGate = intensity == 1 ? 28 : intensity == 2 ? 18 : 12;
            // On gate ticks a spike set fires with a chance of 0.12 at level 1, rising to 0.24 at
            // level 3.
            if ((tick % spikeGate) == 0 && r.m_188501_() < (0.12F + 0.12F * (float) t01)) {
                int spikes = intensity == 1 ? 1 : intensity == 2 ? 2 : 3;
                for (int s = 0; s < spikes && budget > 0; s++) {
                    // Adds an upward bias to a random direction and normalizes it. At level 3 the
                    // bias is 1.1, larger than any unit component, so spikes lean upward.
                    Vec3 dir = randomUnit(r).m_82520_(0.0D, 0.35D + 0.25D * intensity, 0.0D).m_82541_();
                    double len = 0.9D + 0.8D * intensity + r.m_188500_() * 0.7D;
                    // Each spike may take the whole remaining budget, so a later spike in the same
                    // set can get no particles.
                    int steps = Math.min(14 + intensity * 6, budget);
                    for (int i = 0; i < steps && budget > 0; i++) {
                        // The step fraction gets up to 0.35 of a step of random push, so points
                        // along a spike are unevenly spaced.
                        double k = (i + r.m_188500_() * 0.35D) / steps;
                        Vec3 p = new Vec3(cx, cy, cz).m_82549_(dir.m_82490_(len * k));
                        Vec3 jj = jitter(r, 0.020D + 0.020D * t01);
                        Vec3 v = dir.m_82490_(0.020D + 0.030D * pulse).m_82549_(jj);
                        level.m_8767_(ModParticles.TESLA_ARC.get(), p.f_82479_, p.f_82480_, p.f_82481_, 0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0D);
                        budget--;
                    }
                }
            }
        }

        if (corePosOrNull == null || budget <= 0) return;

        int beamEvery = intensity == 1 ? 18 : intensity == 2 ? 12 : 8;
        if ((tick % beamEvery) != 0) return;

        Vec3 core = offsetPos(corePosOrNull, 0.5D, 1.05D, 0.5D);
        Vec3 from = new Vec3(cx, cy, cz);
        Vec3 dlt = core.m_82546_(from);
        double dist = dlt.m_82553_();
        // Stops when the core is within half a block, which also keeps the division by dist below
        // away from zero.
        if (dist <= 0.5D) return;

        Vec3 dir = dlt.m_82490_(1.0D / dist);
        int samples = intensity == 1 ? 14 : intensity == 2 ? 22 : 32;
        samples = Math.min(samples, Math.min(budget, 48));
        double wob = intensity == 1 ? 0.030D : intensity == 2 ? 0.050D : 0.070D;

        // Sampling starts at s=1, so nothing lands on the generator, and the last sample, at tt=1,
        // lands on the core. The wobble shrinks linearly to zero there.
        for (int s = 1; s <= samples && budget > 0; s++) {
            double tt = s / (double) samples;
            Vec3 j = randomUnit(r).m_82490_(wob * (1.0D - tt));
            Vec3 p = from.m_82549_(dir.m_82490_(dist * tt)).m_82549_(j);
            level.m_8767_(ModParticles.TESLA_BEAM.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.010D * pulse, 0.010D * pulse, 0.010D * pulse, 0.0D);
            budget--;
            if (budget <= 0) break;

            // The arc is added when the draw with bound arcChance is 0, so arcs along the beam
            // grow more frequent as the level rises.
            int arcChance = intensity == 1 ? 10 : intensity == 2 ? 6 : 4;
            if (r.m_188503_(arcChance) == 0) {
                level.m_8767_(ModParticles.TESLA_ARC.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.040D * pulse, 0.040D * pulse, 0.040D * pulse, 0.0D);
                budget--;
            }
        }
    }

    /**
     * The broken-generator look: on arc ticks, partial red rings, a spark burst, a short red
     * column and sometimes arc pops; on its own faster gate, a few loose sparks. Both share one
     * budget, arc ticks first.
     */
    public static void generatorDisabled(ServerLevel level, BlockPos genPos, int intensity, int tick) {
        if (intensity <= 0) return;

        int budget = capGenDisabled(intensity);
        RandomSource r = rng(level, genPos, tick, 3512027923L);

        Vec3 c = offsetPos(genPos, 0.5D, 0.85D, 0.5D);
        double cx = c.f_82479_;
        double cy = c.f_82480_;
        double cz = c.f_82481_;

        double t01 = (intensity - 1) / 2.0D;
        double flick = breathe(tick, 0.10D + 0.02D * intensity, 0.85D, 1.20D);

        int arcEvery = intensity == 1 ? 20 : intensity == 2 ? 14 : 9;
        if ((tick % arcEvery) == 0 && budget > 0) {
            // base turns all chunks together as tick rises, while a0 gives each chunk its own
            // random start.
            double base = tick * (0.26D + 0.16D * t01);
            int chunks = intensity == 1 ? 2 : intensity == 2 ? 3 : 4;

            for (int ch = 0; ch < chunks && budget > 0; ch++) {
                double a0 = r.m_188500_() * (Math.PI * 2.0D);
                double span = 2.0420352248333655D + r.m_188500_() * 1.7278759594743864D;
                int pts = 10 + intensity * 8;
                pts = Math.min(pts, budget);

                for (int i = 0; i < pts && budget > 0; i++) {
                    double a = a0 + span * (i / (double) pts);
                    // Each chunk sits 0.25 further out than the one before, plus up to 0.15 of
                    // random noise per point, so the broken arcs nest rather than overlap.
                    double rr = 1.25D + 0.25D * ch + r.m_188500_() * 0.15D;
                    double x = cx + Math.cos(a + base) * rr;
                    double z = cz + Math.sin(a + base) * rr;
                    double y = cy + 0.55D + (r.m_188500_() - 0.5D) * 0.15D;
                    level.m_8767_(ModParticles.TESLA_SPARK_RED.get(), x, y, z, 1, (r.m_188500_() - 0.5D) * 0.06D * flick, (r.m_188500_() - 0.5D) * 0.04D * flick, (r.m_188500_() - 0.5D) * 0.06D * flick, 0.0D);
                    budget--;
                }
            }

            if (budget > 0) {
                int n = 6 + intensity * 4 + r.m_188503_(4);
                budget -= burst(
                        level,
                        ModParticles.TESLA_SPARK_RED.get(),
                        cx, cy + 0.65D, cz,
                        n,
                        0.32D * flick, 0.20D * flick, 0.32D * flick,
                        budget
                );
            }

            int steps = 8 + intensity * 6;
            // The column is capped at 24 steps and at the remaining budget; at level 3 the 26
            // requested steps become 24.
            steps = Math.min(steps, Math.min(budget, 24));
            double y = cy + 0.12D;
            for (int i = 0; i < steps && budget > 0; i++) {
                double jx = (r.m_188500_() - 0.5D) * 0.12D;
                double jz = (r.m_188500_() - 0.5D) * 0.12D;
                level.m_8767_(ModParticles.TESLA_SPARK_RED.get(), cx + jx, y, cz + jz, 1, 0.03D * flick, 0.07D * flick, 0.03D * flick, 0.0D);
                budget--;
                y += 0.30D;
            }

            // The arc pops occur on arc ticks with a chance that rises from 0.30 at level 1 to
            // 0.50 at level 3.
            if (budget > 0 && r.m_188501_() < (0.30F + 0.20F * (float) t01)) {
                int pops = 2 + intensity + r.m_188503_(3);
                for (int i = 0; i < pops && budget > 0; i++) {
                    double x = cx + (r.m_188500_() - 0.5D) * 0.45D;
                    double y2 = cy + 0.25D + r.m_188500_() * 0.85D;
                    double z = cz + (r.m_188500_() - 0.5D) * 0.45D;
                    level.m_8767_(ModParticles.TESLA_ARC.get(), x, y2, z, 1, 0.08D * flick, 0.06D * flick, 0.08D * flick, 0.0D);
                    budget--;
                }
            }
        }

        int sparkEvery = intensity == 1 ? 7 : intensity == 2 ? 5 : 3;
        if (budget > 0 && (tick % sparkEvery) == 0) {
            int s = intensity == 1 ? 2 : intensity == 2 ? 3 : 5;
            s = Math.min(s, budget);
            for (int i = 0; i < s; i++) {
                double x = cx + (r.m_188500_() - 0.5D) * 0.30D;
                double y = cy + 0.35D + r.m_188500_() * 0.55D;
                double z = cz + (r.m_188500_() - 0.5D) * 0.30D;
                level.m_8767_(ModParticles.TESLA_SPARK_RED.get(), x, y, z, 1, (r.m_188500_() - 0.5D) * 0.04D, (r.m_188500_() - 0.5D) * 0.03D, (r.m_188500_() - 0.5D) * 0.04D, 0.0D);
                budget--;
                if (budget <= 0) break;
            }
        }
    }

    /**
     * Uses the active-generator budget table with structLevel. It draws a segmented vertical beam
     * of height beamH, a turning crown at the top, small arcs around the core base and, every
     * sixth tick, tethers to nearby offsets.
     */
    public static void phaseStabilizerActive(ServerLevel level, BlockPos corePos, int structLevel, long tick) {
        if (structLevel <= 0) return;

        int budget = capGenActive(structLevel);
        // The long tick is cast to int for seeding only; the modulo gates below use the full long
        // value.
        RandomSource r = rng(level, corePos, (int) tick, 1517400483L);

        int beamH = structLevel == 1 ? 40 : structLevel == 2 ? 80 : 120;
        boolean bigPulse = (tick % 6L) == 0L;

        int paths = bigPulse ? 10 : 4;
        for (int p = 0; p < paths && budget > 0; p++) {
            double x = corePos.m_123341_() + 0.5D + (r.m_188500_() - 0.5D) * 0.05D;
            double z = corePos.m_123343_() + 0.5D + (r.m_188500_() - 0.5D) * 0.05D;
            // The beam is split into equal segments with two particles at random heights in each.
            // At level 2 on a normal tick, 80 blocks over 4 paths gives 20-block segments; on a
            // big pulse, 10 paths give 8-block segments.
            double y0 = corePos.m_123342_() + 1.15D + p * (beamH / (double) paths);
            double y1 = y0 + (beamH / (double) paths);

            int count = 2;
            for (int i = 0; i < count && budget > 0; i++) {
                double y = y0 + r.m_188500_() * (y1 - y0);
                level.m_8767_(ModParticles.TESLA_BEAM.get(), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                budget--;
            }
        }

        if (budget > 0 && (tick % 3L) == 0L) {
            // The crown sits at beamH above the core, 0.15 lower than the segments' stated top.
            // Its angle advances 0.08 per tick, so the crown turns slowly.
            double y = corePos.m_123342_() + 1.0D + beamH;
            int crown = structLevel == 1 ? 6 : structLevel == 2 ? 10 : 16;
            for (int i = 0; i < crown && budget > 0; i++) {
                double a = (i / (double) crown) * Math.PI * 2.0D + tick * 0.08D;
                double rr = 1.2D + r.m_188500_() * 0.6D;
                double x = corePos.m_123341_() + 0.5D + Math.cos(a) * rr;
                double z = corePos.m_123343_() + 0.5D + Math.sin(a) * rr;
                level.m_8767_(ModParticles.TESLA_ARC.get(), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                budget--;
            }

            if (budget > 0 && bigPulse) {
                level.m_8767_(ModParticles.TESLA_RING_FLAT.get(), corePos.m_123341_() + 0.5D, y, corePos.m_123343_() + 0.5D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                budget--;
            }
        }

        if (budget > 0) {
            int tendril = structLevel == 1 ? 4 : structLevel == 2 ? 7 : 12;
            for (int i = 0; i < tendril && budget > 0; i++) {
                double a = r.m_188500_() * Math.PI * 2.0D + tick * 0.12D;
                double rr = 0.45D + r.m_188500_() * 0.55D;
                double x = corePos.m_123341_() + 0.5D + Math.cos(a) * rr;
                double z = corePos.m_123343_() + 0.5D + Math.sin(a) * rr;
                double y = corePos.m_123342_() + 1.05D + r.m_188500_() * 0.6D;

                level.m_8767_(ModParticles.TESLA_ARC.get(), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                budget--;

                if (budget > 0 && bigPulse && (r.m_188503_(3) == 0)) {
                    level.m_8767_(ModParticles.TESLA_BEAM.get(), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                    budget--;
                }
            }
        }

        if (budget > 0 && bigPulse) {
            // Eight candidate points built from corePos with arguments 2 and 1. Tethers pick among
            // them at random, so the same point can be chosen more than once.
            BlockPos[] points = new BlockPos[] {
                    corePos.m_122030_(2), corePos.m_122025_(2), corePos.m_122013_(2), corePos.m_122020_(2),
                    corePos.m_122030_(1), corePos.m_122025_(1), corePos.m_122013_(1), corePos.m_122020_(1),
            };
            int tethers = structLevel == 1 ? 2 : structLevel == 2 ? 3 : 5;
            for (int i = 0; i < tethers && budget > 0; i++) {
                BlockPos b0 = points[r.m_188503_(points.length)];
                level.m_8767_(ModParticles.TESLA_ARC.get(), b0.m_123341_() + 0.5D, b0.m_123342_() + 1.0D, b0.m_123343_() + 0.5D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                budget--;
                if (budget <= 0) break;

                // Takes the midpoint of the core and chosen point, centred on blocks by adding
                // 0.5, so the beam particle sits halfway along the tether.
                double mx = (corePos.m_123341_() + b0.m_123341_()) * 0.5D + 0.5D;
                double my = corePos.m_123342_() + 1.1D + r.m_188500_() * 0.4D;
                double mz = (corePos.m_123343_() + b0.m_123343_()) * 0.5D + 0.5D;
                level.m_8767_(ModParticles.TESLA_BEAM.get(), mx, my, mz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                budget--;
            }
        }
    }

    /**
     * A breach whose look scales with progress01: a flat horizon ring pair, an inward spiral of
     * beams, arc snaps, a central pillar from level 2 up and, past 0.85 progress, an extra ring
     * and arc burst.
     */
    public static void spaceTimeBreachActive(ServerLevel level, BlockPos corePos, int structLevel, long tick, float progress01) {
        if (structLevel <= 0) return;

        int budget = capGenActive(structLevel);
        RandomSource r = rng(level, corePos, (int) tick, 2973895438L);

        double cx = corePos.m_123341_() + 0.5D;
        double cy = corePos.m_123342_() + 1.35D;
        double cz = corePos.m_123343_() + 0.5D;

        double t01 = (structLevel - 1) / 2.0D;
        double flick = breathe((int) tick, 0.10D + 0.03D * structLevel, 0.75D, 1.25D);

        float p = Mth.m_14036_(progress01, 0.0F, 1.0F);
        // inflow runs from 0.25 at no progress to 1.0 at full progress, and most radii and speeds
        // below scale with it.
        double inflow = 0.25D + 0.75D * p;

        int horizonEvery = structLevel == 1 ? 10 : structLevel == 2 ? 6 : 3;
        if (budget > 0 && (tick % horizonEvery) == 0L) {
            int pts = 18 + structLevel * 12;
            // At level 2 with full progress and flick 1, rr is 1.25 + 0.7 + 3.0 = 4.95; with flick
            // at its low of 0.75, it shrinks to 4.8.
            double rr = 1.25D + 0.35D * structLevel + (1.80D + 0.60D * structLevel) * inflow * (0.8D + 0.2D * flick);
            budget -= ringBudget(level, cx, cy, cz, rr, Math.min(pts, budget), ModParticles.TESLA_RING_FLAT.get(), 0.0D, 0.0D, 0.0D, budget);
            if (budget > 0) {
                // The inner ring has six fewer points and just over half the radius. Its count is
                // taken against the budget left after the outer ring.
                budget -= ringBudget(level, cx, cy + 0.02D, cz, rr * 0.55D, Math.min(pts - 6, budget), ModParticles.TESLA_RING_FLAT.get(), 0.0D, 0.0D, 0.0D, budget);
            }
        }

        int swirlEvery = structLevel == 1 ? 6 : structLevel == 2 ? 4 : 2;
        if (budget > 0 && (tick % swirlEvery) == 0L) {
            int n = structLevel == 1 ? 8 : structLevel == 2 ? 14 : 22;
            n = Math.min(n, budget);

            double rBase = 2.3D + 1.0D * structLevel;
            double rr = rBase * (0.65D + 0.35D * inflow);

            for (int i = 0; i < n && budget > 0; i++) {
                // Random angles are turned by a rate that grows with level, so the swirl as a
                // whole rotates over time.
                double a = r.m_188500_() * (float) (Math.PI * 2.0D) + (tick * (0.12D + 0.08D * t01));
                double dr = rr + (r.m_188500_() - 0.5D) * 0.6D;
                double x = cx + Math.cos(a) * dr;
                double z = cz + Math.sin(a) * dr;
                double y = cy + (r.m_188500_() - 0.5D) * 0.45D;

                // A pull toward the centre that scales with distance, plus the tangential term
                // below, makes particles spiral inward. A count of 0 sends them as the velocity.
                double vx = (cx - x) * (0.03D + 0.03D * inflow);
                double vz = (cz - z) * (0.03D + 0.03D * inflow);
                double vy = (cy - y) * (0.01D + 0.02D * inflow);

                double tx = -Math.sin(a) * (0.015D + 0.020D * inflow);
                double tz =  Math.cos(a) * (0.015D + 0.020D * inflow);

                level.m_8767_(ModParticles.TESLA_BEAM.get(), x, y, z, 0, (vx + tx) * flick, vy * flick, (vz + tz) * flick, 1.0D);
                budget--;
            }
        }

        int snapEvery = structLevel == 1 ? 12 : structLevel == 2 ? 8 : 5;
        if (budget > 0 && (tick % snapEvery) == 0L) {
            int snaps = structLevel == 1 ? 2 : structLevel == 2 ? 4 : 7;
            snaps = Math.min(snaps, budget);

            // Snaps sit on a fixed circle for the tick, and their spreads shrink with low inflow,
            // so early snaps barely scatter.
            double rr = (1.6D + 0.5D * structLevel) * (0.75D + 0.25D * inflow);
            for (int i = 0; i < snaps && budget > 0; i++) {
                double a = r.m_188500_() * (float) (Math.PI * 2.0D);
                double x = cx + Math.cos(a) * rr;
                double z = cz + Math.sin(a) * rr;
                double y = cy + (r.m_188500_() - 0.5D) * 0.35D;
                level.m_8767_(ModParticles.TESLA_ARC.get(), x, y, z, 1, 0.08D * flick * inflow, 0.05D * flick * inflow, 0.08D * flick * inflow, 0.0D);
                budget--;
            }
        }

        if (budget > 0 && (structLevel >= 2) && (tick % 8L) == 0L) {
            int pillar = 16 + structLevel * 10;
            // The pillar is capped at 40 and at the budget; at level 3 the 46 requested steps
            // become 40, about 8.8 blocks at 0.22 spacing.
            pillar = Math.min(pillar, Math.min(budget, 40));
            double y = corePos.m_123342_() + 0.6D;
            for (int i = 0; i < pillar && budget > 0; i++) {
                double jx = (r.m_188500_() - 0.5D) * 0.08D * flick;
                double jz = (r.m_188500_() - 0.5D) * 0.08D * flick;
                level.m_8767_(ModParticles.TESLA_BEAM.get(), cx + jx, y, cz + jz, 1, 0.02D * flick, 0.06D * flick * (0.7D + 0.6D * inflow), 0.02D * flick, 0.0D);
                budget--;
                y += 0.22D;
            }
        }

        if (budget > 0 && p > 0.85F) {
            // Only level 2 gets the slower 18-tick rate; levels 1 and 3 both use 12.
            int overRate = (structLevel == 2) ? 18 : 12;
            if ((tick % overRate) == 0L) {
                double rr = 3.2D + 1.2D * structLevel;
                int pts = 24 + structLevel * 14;
                pts = Math.min(pts, budget);
                budget -= ringBudget(level, cx, cy + 0.05D, cz, rr, pts, ModParticles.TESLA_RING_FLAT.get(), 0.0D, 0.0D, 0.0D, budget);
                if (budget > 0) {
                    int n = 8 + structLevel * 10;
                    n = Math.min(n, budget);
                    budget -= burst(level, ModParticles.TESLA_ARC.get(), cx, cy, cz, n, 0.55D, 0.18D, 0.55D, budget);
                }
            }
        }
    }
}
