/*
 * Holds one injection rule: a target loot table id, roll ranges keyed by MF threshold, and a
 * weighted item pool. The constructor copies both collections, and getRollsForMF turns a player's
 * MF into a roll count.
 */
package talvevio.magicfind.loot.mftables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class MFInjectConfig {
    public final ResourceLocation target;
    public final TreeMap<Integer, RollRange> rollsByMF;
    public final List<MFInjectEntry> pool;

    public static class RollRange {
        public final int min, max;

        public RollRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * When min is at or above max, min is returned without drawing from the random source.
         */
        public int getRolls(RandomSource random) {
            if (min >= max) {
                return min;
            }
            return min + random.m_188503_(max - min + 1);
        }
    }

    public MFInjectConfig(ResourceLocation target, Map<Integer, RollRange> rollsByMF, List<MFInjectEntry> pool) {
        this.target = target;
        // Sorted by MF threshold so the lookup can stop at the first threshold above the player's MF
        this.rollsByMF = new TreeMap<>(rollsByMF);
        this.pool = new ArrayList<>(pool);
    }

    /**
     * Keeps the range of the highest threshold at or below playerMF, so thresholds 0, 100 and 500
     * with MF 250 use the range for 100. An MF below every threshold, or an empty map, gives one
     * roll.
     */
    public int getRollsForMF(double playerMF, RandomSource random) {
        RollRange range = null;
        for (Map.Entry<Integer, RollRange> e : rollsByMF.entrySet()) {
            if (playerMF >= e.getKey()) {
                range = e.getValue();
            } else {
                break;
            }
        }
        return range != null ? range.getRolls(random) : 1;
    }
}
