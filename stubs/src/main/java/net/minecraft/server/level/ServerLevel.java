// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a plain stand-in written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The world: `new ServerLevel()`, then `tick()` once per game tick. */
public class ServerLevel extends Level implements WorldGenLevel {
    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    private final long seed;
    private long gameTime;
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /** The recipes the level answers with (host-facing; the loader fills or replaces it). */
    public RecipeManager recipeManager = new RecipeManager();

    public ServerLevel() {
        this(0L);
    }

    public ServerLevel(long seed) {
        super(false, RandomSource.m_216335_(seed), null);
        this.seed = seed;
    }

    /**
     * One game tick: the game time advances, due scheduled block ticks run, then the block-entity
     * tickers, then the entities; discarded entities leave the world.
     */
    public void tick() {
        gameTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduled.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.due() <= gameTime) {
                due.add(t);
                it.remove();
            }
        }
        for (ScheduledTick t : due) {
            BlockState st = m_8055_(t.pos());
            if (st.m_60713_(t.block())) t.block().m_213897_(st, this, t.pos(), f_46441_);
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState st = m_8055_(be.m_58899_());
            if (st.m_60734_() instanceof EntityBlock eb) runTicker(eb, st, be);
        }
        for (Entity e : new ArrayList<>(entities.values())) if (!e.m_213877_()) e.m_8119_();
        entities.values().removeIf(Entity::m_213877_);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void runTicker(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.m_142354_(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    @Override
    public RecipeManager m_7465_() {
        return recipeManager;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    /** The block's tick runs once the delay has passed; a tick already waiting for it there is kept. */
    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        BlockPos at = pos.m_7949_();
        for (ScheduledTick t : scheduled) if (t.pos().equals(at) && t.block() == block) return;
        scheduled.add(new ScheduledTick(at, block, gameTime + delay));
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getEntity by UUID */
    public Entity m_8791_(UUID id) {
        return entities.get(id);
    }

    /** sendParticles to every player (recorded in `particles`); returns how many players were within 32 blocks */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new ParticleSent(type, x, y, z, count, dx, dy, dz, speed, null));
        int n = 0;
        for (Player p : players()) if (p.m_20275_(x, y, z) < 32 * 32) n++;
        return n;
    }

    /** sendParticles to one player, recorded when the player is within 32 blocks (512 with longDistance) */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean longDistance, double x, double y, double z,
                                                      int count, double dx, double dy, double dz, double speed) {
        if (player.m_9236_() != this) return false;
        double range = longDistance ? 512 : 32;
        if (player.m_20275_(x, y, z) >= range * range) return false;
        particles.add(new ParticleSent(type, x, y, z, count, dx, dy, dz, speed, player));
        return true;
    }
}
