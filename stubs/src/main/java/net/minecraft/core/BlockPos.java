// Stand-in for Minecraft's net.minecraft.core.BlockPos: a plain stand-in written from the mod's calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    // Packed as x (26 bits) | z (26 bits) | y (12 bits), high to low.
    private static final int XZ_BITS = 26, Y_BITS = 12;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    /**
     * Always builds a new BlockPos, even for a zero offset, where Minecraft returns the same
     * position.
     */
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_122013_(int n) { return m_7918_(0, 0, -n); }
    public BlockPos m_122020_(int n) { return m_7918_(0, 0, n); }
    public BlockPos m_122025_(int n) { return m_7918_(-n, 0, 0); }
    public BlockPos m_122030_(int n) { return m_7918_(n, 0, 0); }
    /** Host helper: the neighbour on the given side. */
    public BlockPos relative(Direction d) { return m_7918_(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public BlockPos m_7949_() { return this; }

    public long m_121878_() {
        long mxz = (1L << XZ_BITS) - 1, my = (1L << Y_BITS) - 1;
        return ((x & mxz) << (XZ_BITS + Y_BITS)) | ((z & mxz) << Y_BITS) | (y & my);
    }

    public static BlockPos m_122022_(long l) {
        int x = (int) (l >> (XZ_BITS + Y_BITS));
        int z = (int) (l << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (l << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    /** Every position of the box, x fastest then y then z, through one reused MutableBlockPos. */
    public static Iterable<BlockPos> m_121976_(int x1, int y1, int z1, int x2, int y2, int z2) {
        int minX = Math.min(x1, x2), minY = Math.min(y1, y2), minZ = Math.min(z1, z2);
        int w = Math.abs(x2 - x1) + 1, h = Math.abs(y2 - y1) + 1, d = Math.abs(z2 - z1) + 1;
        long total = (long) w * h * d;
        return () -> new Iterator<>() {
            final MutableBlockPos cur = new MutableBlockPos();
            long i;
            public boolean hasNext() { return i < total; }
            public BlockPos next() {
                if (i >= total) throw new NoSuchElementException();
                long k = i++;
                return cur.m_122178_(minX + (int) (k % w), minY + (int) (k / w % h), minZ + (int) (k / w / h));
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
