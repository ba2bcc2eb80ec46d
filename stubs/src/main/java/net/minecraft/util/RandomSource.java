package net.minecraft.util;

import java.util.Random;

/** Stand-in for the game's RandomSource: random numbers, backed by java.util.Random. */
public interface RandomSource {
    /** create(): a source with a random seed. */
    static RandomSource m_216327_() {
        return new JavaRandomSource(new Random());
    }

    /** nextInt(bound). */
    int m_188503_(int bound);

    /** nextDouble() in [0, 1). */
    double m_188500_();

    /** nextFloat() in [0, 1). */
    float m_188501_();

    /** nextBoolean(). */
    boolean m_188499_();

    /** nextIntBetweenInclusive(min, max). */
    default int m_216332_(int min, int max) {
        return min + m_188503_(max - min + 1);
    }

    /** The java.util.Random backed implementation. */
    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(Random random) {
            this.random = random;
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }
    }
}
