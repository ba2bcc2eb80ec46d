/*
 * Holds only part of the game's AABB methods, so members of the real class that are not declared
 * here cannot be called on this stub.
 */
package net.minecraft.world.phys;

/** Stand-in for the game's AABB: an immutable axis-aligned box with its maths. */
public class AABB {
    /** minX, minY, minZ, maxX, maxY, maxZ. */
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_);
    }

    /** inflate(x, y, z): grows each side by the amounts. */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** inflate(d). */
    public AABB m_82400_(double d) {
        return m_82377_(d, d, d);
    }

    /** move(Vec3). */
    public AABB m_82383_(Vec3 offset) {
        return move(offset.f_82479_, offset.f_82480_, offset.f_82481_);
    }

    /** expandTowards(Vec3): stretches the box in the direction of the vector. */
    public AABB m_82369_(Vec3 v) {
        double x1 = f_82288_;
        double y1 = f_82289_;
        double z1 = f_82290_;
        double x2 = f_82291_;
        double y2 = f_82292_;
        double z2 = f_82293_;
        if (v.f_82479_ < 0.0D) {
            x1 += v.f_82479_;
        } else {
            x2 += v.f_82479_;
        }
        if (v.f_82480_ < 0.0D) {
            y1 += v.f_82480_;
        } else {
            y2 += v.f_82480_;
        }
        if (v.f_82481_ < 0.0D) {
            z1 += v.f_82481_;
        } else {
            z2 += v.f_82481_;
        }
        return new AABB(x1, y1, z1, x2, y2, z2);
    }

    /** getCenter(). */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) * 0.5D, (f_82289_ + f_82292_) * 0.5D, (f_82290_ + f_82293_) * 0.5D);
    }

    /** Plain helper: the box shifted by (dx, dy, dz). */
    public AABB move(double dx, double dy, double dz) {
        return new AABB(f_82288_ + dx, f_82289_ + dy, f_82290_ + dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }

    /** Plain helper: true if the two boxes overlap (touching faces do not count). */
    public boolean intersects(AABB other) {
        return f_82288_ < other.f_82291_ && f_82291_ > other.f_82288_
                && f_82289_ < other.f_82292_ && f_82292_ > other.f_82289_
                && f_82290_ < other.f_82293_ && f_82293_ > other.f_82290_;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AABB)) {
            return false;
        }
        AABB b = (AABB) o;
        return Double.compare(f_82288_, b.f_82288_) == 0 && Double.compare(f_82289_, b.f_82289_) == 0
                && Double.compare(f_82290_, b.f_82290_) == 0 && Double.compare(f_82291_, b.f_82291_) == 0
                && Double.compare(f_82292_, b.f_82292_) == 0 && Double.compare(f_82293_, b.f_82293_) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] {f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_});
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
