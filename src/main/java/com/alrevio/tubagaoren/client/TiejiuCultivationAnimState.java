/*
 * Smooths a 32-channel pose toward a target for each entity id with a damped spring, so poses ease
 * in instead of jumping. `sample` finds or creates the entity's `State` in one shared static map,
 * then advances it toward the given target using the wall-clock time since that entity's last
 * update. Callers read the smoothed channels through `State.get`. `remove` drops one entity's
 * entry, and the map is emptied all at once when it grows past 192 entries.
 */
package com.alrevio.tubagaoren.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;

public final class TiejiuCultivationAnimState {
    /**
     * Channel indices into the pose arrays; each constant is a slot in the target array and in
     * every `State` array, and `COUNT` must stay one past the highest index because `sample`
     * rejects arrays of any other length.
     */
    public static final int ROOT_Y = 0;
    public static final int ROOT_Z = 1;
    public static final int PELVIS_YAW = 2;
    public static final int PELVIS_PITCH = 3;
    public static final int WAIST_YAW = 4;
    public static final int WAIST_PITCH = 5;
    public static final int CHEST_YAW = 6;
    public static final int CHEST_PITCH = 7;
    public static final int CHEST_ROLL = 8;
    public static final int HEAD_YAW = 9;
    public static final int HEAD_PITCH = 10;
    public static final int LEFT_ARM_PITCH = 11;
    public static final int RIGHT_ARM_PITCH = 12;
    public static final int LEFT_ARM_YAW = 13;
    public static final int RIGHT_ARM_YAW = 14;
    public static final int LEFT_ARM_ROLL = 15;
    public static final int RIGHT_ARM_ROLL = 16;
    public static final int LEFT_ELBOW = 17;
    public static final int RIGHT_ELBOW = 18;
    public static final int LEFT_WRIST = 19;
    public static final int RIGHT_WRIST = 20;
    public static final int LEFT_LEG_PITCH = 21;
    public static final int RIGHT_LEG_PITCH = 22;
    public static final int LEFT_KNEE = 23;
    public static final int RIGHT_KNEE = 24;
    public static final int LEFT_ANKLE = 25;
    public static final int RIGHT_ANKLE = 26;
    public static final int LEFT_SHOULDER_LIFT = 27;
    public static final int RIGHT_SHOULDER_LIFT = 28;
    public static final int TAIL_DRIVE = 29;
    public static final int BREATH = 30;
    public static final int MERIDIAN_PULSE = 31;
    public static final int COUNT = 32;

    /**
     * Keyed by entity id; an entry lasts until `remove` is called for that id or the whole map is
     * cleared below.
     */
    private static final Map<Integer, State> STATES = new HashMap<>();

    public static State sample(final int entityId, final float[] target) {
        if (target.length != COUNT) {
            throw new IllegalArgumentException("Tiejiu pose channel count mismatch");
        }
        // Past 192 tracked entities every state is dropped, not just one, so on their next
        // `sample` all entities restart at their targets with zero velocity and lose any easing in
        // progress.
        if (STATES.size() > 192) {
            STATES.clear();
        }
        // A new `State` starts equal to the target, so the first update finds zero distance and
        // zero velocity and snaps in place; an existing state keeps its value and velocity and
        // springs toward the new target.
        final State state = STATES.computeIfAbsent(entityId, ignored -> new State(target));
        state.update(target);
        return state;
    }

    public static void remove(final int entityId) {
        STATES.remove(entityId);
    }

    public static final class State {
        /**
         * `value` is the smoothed output read by `get`; `velocity` carries momentum between
         * updates, and both are indexed by the channel constants.
         */
        private final float[] value = new float[COUNT];
        private final float[] velocity = new float[COUNT];
        private long lastNanos = System.nanoTime();

        private State(final float[] target) {
            System.arraycopy(target, 0, value, 0, COUNT);
        }

        private void update(final float[] target) {
            final long now = System.nanoTime();
            // Elapsed seconds, held between 1/180 s and 1/20 s, so a long pause or a burst of
            // rapid calls cannot give a huge or near-zero step.
            final float seconds = Mth.m_14036_((now - lastNanos) / 1_000_000_000.0f, 1.0f / 180.0f, 1.0f / 20.0f);
            lastNanos = now;
            // Step counts elapsed time in 60 Hz frames, so stiffness and damping are tuned per
            // 1/60 s: 1/60 s gives step 1 and the 1/20 s cap gives step 3.
            final float step = seconds * 60.0f;
            for (int i = 0; i < COUNT; i++) {
                final float stiffness = stiffness(i);
                final float damping = damping(i);
                // Velocity gains distance times stiffness times step, then keeps damping^step of
                // itself so decay scales with time, then moves the value; e.g. target 1, value 0,
                // step 1, ROOT_Y: velocity 0.085, times 0.78 is 0.0663, and value becomes 0.0663.
                velocity[i] += (target[i] - value[i]) * stiffness * step;
                velocity[i] *= (float) Math.pow(damping, step);
                value[i] += velocity[i] * step;
                // Both distance and speed must fall under 1e-4 before the channel is set exactly
                // to target, so a channel still moving fast through the target is not frozen.
                if (Math.abs(target[i] - value[i]) < 1.0e-4f && Math.abs(velocity[i]) < 1.0e-4f) {
                    value[i] = target[i];
                    velocity[i] = 0.0f;
                }
            }
        }

        /**
         * No bounds check here; a channel outside 0..COUNT-1 throws from the array access.
         */
        public float get(final int channel) {
            return value[channel];
        }

        /**
         * Higher values pull faster: root, pelvis and waist at 0.085 trail the 0.24 wrists and
         * ankles, TAIL_DRIVE lags most at 0.06, and arms, elbows, legs and knees fall to the 0.19
         * default.
         */
        private static float stiffness(final int channel) {
            return switch (channel) {
                case ROOT_Y, ROOT_Z, PELVIS_YAW, PELVIS_PITCH, WAIST_YAW, WAIST_PITCH -> 0.085f;
                case CHEST_YAW, CHEST_PITCH, CHEST_ROLL, LEFT_SHOULDER_LIFT, RIGHT_SHOULDER_LIFT -> 0.13f;
                case HEAD_YAW, HEAD_PITCH -> 0.18f;
                case LEFT_WRIST, RIGHT_WRIST, LEFT_ANKLE, RIGHT_ANKLE -> 0.24f;
                case TAIL_DRIVE -> 0.06f;
                case BREATH, MERIDIAN_PULSE -> 0.11f;
                default -> 0.19f;
            };
        }

        /**
         * Fraction of velocity kept per 60 Hz frame; shoulder lifts, BREATH and MERIDIAN_PULSE
         * have their own stiffness above but use the 0.64 default here.
         */
        private static float damping(final int channel) {
            return switch (channel) {
                case ROOT_Y, ROOT_Z, PELVIS_YAW, PELVIS_PITCH, WAIST_YAW, WAIST_PITCH -> 0.78f;
                case CHEST_YAW, CHEST_PITCH, CHEST_ROLL -> 0.72f;
                case HEAD_YAW, HEAD_PITCH -> 0.68f;
                case LEFT_WRIST, RIGHT_WRIST, LEFT_ANKLE, RIGHT_ANKLE -> 0.58f;
                case TAIL_DRIVE -> 0.83f;
                default -> 0.64f;
            };
        }
    }

    /**
     * Private constructor; everything is reached through the static methods.
     */
    private TiejiuCultivationAnimState() {
    }
}
