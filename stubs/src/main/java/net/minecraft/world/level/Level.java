// Stand-in for Minecraft's net.minecraft.world.level.Level: a plain stand-in written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The world's data: block states (absent = air), block entities and entities. A ClientLevel made
 * from a ServerLevel shares these maps and lists, so both sides see one world.
 */
public abstract class Level implements LevelAccessor {
    /** A sound the level was asked to play (host-facing record). */
    public record SoundPlayed(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    /** Particles the level was asked to send or show; `to` is null when sent to everyone (host-facing record). */
    public record ParticleSent(ParticleOptions type, double x, double y, double z, int count,
                               double dx, double dy, double dz, double speed, Player to) {}

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_;

    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final Map<UUID, Entity> entities;
    public final List<SoundPlayed> sounds;
    public final List<ParticleSent> particles;
    private final DamageSources damageSources = new DamageSources();

    /** A new world when `view` is null, otherwise a view of the same data as `view`. */
    protected Level(boolean clientSide, RandomSource random, Level view) {
        this.f_46443_ = clientSide;
        this.f_46441_ = random;
        this.blocks = view == null ? new LinkedHashMap<>() : view.blocks;
        this.blockEntities = view == null ? new LinkedHashMap<>() : view.blockEntities;
        this.entities = view == null ? new LinkedHashMap<>() : view.entities;
        this.sounds = view == null ? new ArrayList<>() : view.sounds;
        this.particles = view == null ? new ArrayList<>() : view.particles;
    }

    /** getGameTime */
    public abstract long m_46467_();

    /** getRecipeManager */
    public abstract RecipeManager m_7465_();

    @Override
    public int m_141937_() {
        return -64;
    }

    @Override
    public int m_151558_() {
        return 320;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.m_49966_() : state;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * setBlock: on the server the old state's onRemove and the new state's onPlace run; the block
     * entity is made, kept or dropped; with flag 1 the six neighbours get neighborChanged.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_()) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        boolean moving = (flags & 64) != 0;
        if (state.m_60795_()) blocks.remove(at); else blocks.put(at, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, at, state, moving);
        else if (!old.m_60713_(state.m_60734_())) removeBlockEntity(at);
        if (m_8055_(at) != state) return true;
        if (!f_46443_) state.m_60734_().m_6807_(state, this, at, old, moving);
        BlockEntity be = blockEntities.get(at);
        if (be != null && !be.getType().isValid(state)) {
            removeBlockEntity(at);
            be = null;
        }
        if (state.m_60734_() instanceof EntityBlock eb) {
            if (be == null) {
                be = eb.m_142194_(at, state);
                if (be != null) setBlockEntity(be);
            } else be.setBlockState(state);
        }
        if ((flags & 1) != 0 && !f_46443_) m_46672_(at, old.m_60734_());
        return true;
    }

    /** Host-facing: put a block entity in the level (level set, onLoad called), replacing any there. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos at = be.m_58899_();
        BlockEntity old = blockEntities.put(at, be);
        if (old != null && old != be) old.m_7651_();
        be.setLevel(this);
        be.onLoad();
    }

    /** Host-facing (and the default onRemove): the block entity leaves the level and is marked removed. */
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** updateNeighborsAt: neighborChanged on the six neighbours, west, east, down, up, north, south. */
    public void m_46672_(BlockPos pos, Block changed) {
        int[][] sides = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
        for (int[] d : sides) {
            BlockPos n = pos.m_7918_(d[0], d[1], d[2]);
            BlockState st = m_8055_(n);
            st.m_60734_().m_6861_(st, this, n, changed, pos, false);
        }
    }

    @Override
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** sendBlockUpdated: client and server share the world here, so there is nothing to send. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** updateNeighbourForOutputSignal: only comparators listen, and the stand-in has none. */
    public void m_46717_(BlockPos pos, Block block) {
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.containsKey(entity.m_20148_())) return false;
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** Host-facing: called by Entity.discard. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_(), entity);
    }

    /** Host-facing: every entity in the world, players included. */
    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!type.isInstance(e) || e.m_213877_() || !area.intersects(e.getBoundingBox())) continue;
            T t = type.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    @Override
    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) out.add(p);
        return out;
    }

    /** playSound at a point (recorded in `sounds`; a mod's sound is looked up in its sounds.json, the game's own assets are not here) */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (!sound.getLocation().getNamespace().equals("minecraft")) net.minecraft.client.Minecraft.sound(sound.getLocation());
        sounds.add(new SoundPlayed(sound, source, x, y, z, volume, pitch));
    }

    @Override
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** damageSources */
    public DamageSources m_269111_() {
        return damageSources;
    }
}
