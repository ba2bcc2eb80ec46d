package net.minecraft.util;

/** Stand-in for the game's Mth: float/double helpers (trigonometry, clamps, floors, lerps, angles). */
public final class Mth {
    private Mth() {
    }

    /** sin(radians) as float. */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    /** cos(radians) as float. */
    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    /** atan2(y, x). */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** clamp(float). */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double). */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(int). */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** floor(double). */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** floor(float). */
    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    /** ceil(double). */
    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    /** ceil(float). */
    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    /** lerp(delta, start, end) for doubles. */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** lerp(delta, start, end) for floats. */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** wrapDegrees(float): the same angle in [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /** approachDegrees(current, target, maxStep): turns by at most maxStep along the short way. */
    public static float m_14148_(float current, float target, float maxStep) {
        float difference = m_14177_(target - current);
        float step = Math.abs(maxStep);
        float limit = current + difference;
        if (current < limit) {
            return m_14036_(current + step, current, limit);
        }
        return m_14036_(current - step, limit, current);
    }
}
