package net.minecraft.core;

/** Stand-in for the game's BlockPos: an immutable block position, packable into a long. */
public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1L;
    private static final long Y_MASK = (1L << Y_BITS) - 1L;
    private static final int Z_SHIFT = Y_BITS;
    private static final int X_SHIFT = Y_BITS + XZ_BITS;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing(x, y, z): the block holding that point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** containing(Position). */
    public static BlockPos m_274446_(Position pos) {
        return m_274561_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_());
    }

    /** asLong: x in the top 26 bits, z in the next 26, y in the low 12. */
    public long m_121878_() {
        return ((long) m_123341_() & XZ_MASK) << X_SHIFT
                | ((long) m_123343_() & XZ_MASK) << Z_SHIFT
                | ((long) m_123342_() & Y_MASK);
    }

    /** of(long): the inverse of asLong. */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - X_SHIFT - XZ_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - Z_SHIFT - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    /** offset(dx, dy, dz). */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        if (dx == 0 && dy == 0 && dz == 0) {
            return this;
        }
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** below(). */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    /** below(n). */
    public BlockPos m_6625_(int n) {
        return m_7918_(0, -n, 0);
    }

    /** above(). */
    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    /** immutable(). */
    public BlockPos m_7949_() {
        return this;
    }
}
