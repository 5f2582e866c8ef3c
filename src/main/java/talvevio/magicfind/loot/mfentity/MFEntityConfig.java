/*
 * Holds one entity's loot settings: the target id, a replace flag, MF thresholds mapped to roll
 * ranges, and a pool of entries. getRollsForMF picks the range of the highest threshold not above
 * the player's floored MF. fromJson builds a config from an object that must have target,
 * rolls_by_mf and pool.
 */
package talvevio.magicfind.loot.mfentity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class MFEntityConfig {

    public final ResourceLocation target;
    /**
     * When false, the loader merges this config into an earlier one for the same target; when true
     * it overwrites that one. Absent in JSON means false.
     */
    public final boolean replace;

    // MF -> rolls
    public final NavigableMap<Integer, MinMaxRolls> rollsByMF;

    /**
     * Mutable list: the loader's merge appends to it, and the drop handler filters it by
     * requiredMF.
     */
    public final List<MFEntityEntry> pool;

    public MFEntityConfig(
            ResourceLocation target,
            boolean replace,
            NavigableMap<Integer, MinMaxRolls> rollsByMF,
            List<MFEntityEntry> pool
    ) {
        this.target = target;
        this.replace = replace;
        this.rollsByMF = rollsByMF;
        this.pool = pool;
    }

    public record MinMaxRolls(int min, int max) {}

    /**
     * MF is floored to int before the lookup, so with thresholds 0 and 100 an MF of 150.7 becomes
     * 150 and picks the 100 range. An MF below the smallest threshold, or an empty map, gives 0
     * rolls.
     */
    public int getRollsForMF(double playerMF, RandomSource random) {
        if (rollsByMF.isEmpty()) return 0;

        int mfInt = (int) Math.floor(playerMF);
        Map.Entry<Integer, MinMaxRolls> entry = rollsByMF.floorEntry(mfInt);
        if (entry == null) return 0;

        MinMaxRolls rolls = entry.getValue();
        return random.m_216332_(rolls.min(), rolls.max());
    }

    public static MFEntityConfig fromJson(JsonObject root) {
        String targetKey = root.get("target").getAsString();
        boolean replace = root.has("replace") ? root.get("replace").getAsBoolean() : false;
        ResourceLocation target = new ResourceLocation(targetKey);

        // Parse rolls by MF
        NavigableMap<Integer, MinMaxRolls> rollsByMF = new TreeMap<>();
        JsonObject rollsObj = root.getAsJsonObject("rolls_by_mf");
        
        for (Map.Entry<String, JsonElement> entry : rollsObj.entrySet()) {
            int mfThreshold = Integer.parseInt(entry.getKey());
            JsonObject rollsData = entry.getValue().getAsJsonObject();
            int min = rollsData.get("min").getAsInt();
            int max = rollsData.get("max").getAsInt();
            rollsByMF.put(mfThreshold, new MinMaxRolls(min, max));
        }

        // Parse pool
        List<MFEntityEntry> pool = new ArrayList<>();
        JsonArray poolArray = root.getAsJsonArray("pool");
        for (JsonElement element : poolArray) {
            pool.add(MFEntityEntry.fromJson(element.getAsJsonObject()));
        }

        return new MFEntityConfig(target, replace, rollsByMF, pool);
    }
}
