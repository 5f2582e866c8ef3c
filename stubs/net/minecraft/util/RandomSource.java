// Stand-in for Minecraft's random source (host not available here); tests may hand in their own.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        return m_216335_(new Random().nextLong());
    }

    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public double m_188500_() {
                return random.nextDouble();
            }

            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    double m_188500_();

    int m_188503_(int bound);

    default int m_216332_(int min, int max) {
        return m_188503_(max - min + 1) + min;
    }
}
