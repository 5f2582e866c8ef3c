package talvevio.magicfind.loot.mftables;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import talvevio.magicfind.MagicFind;
import talvevio.magicfind.config.MagicFindConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reads JSON files from the "mf_inject" resource folder. Each file names the loot table it
 * targets.
 */
public class MFInjectLoader extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();
    private final Map<ResourceLocation, MFInjectConfig> configsByTarget = new HashMap<>();

    public MFInjectLoader() {
        super(GSON, "mf_inject");
    }

    protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Cleared on every reload, so removed files stop applying.
        configsByTarget.clear();

        // Results depend on the order files are visited. A replace file discards only what earlier
        // files built, and later files still merge into it.
        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            // Any parse error drops the whole file, including a missing target, a non-integer
            // threshold key, or any missing pool field; debug logs report it.
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                ResourceLocation target = new ResourceLocation(json.get("target").getAsString());
                // Without "replace", the file merges by default.
                boolean replace = json.has("replace") && json.get("replace").getAsBoolean();

                Map<Integer, MFInjectConfig.RollRange> rollsByMF = new HashMap<>();
                // A value is either a fixed number or an object with min and max. Without this
                // key, one roll is made from threshold 0.
                if (json.has("rolls_by_mf")) {
                    JsonObject rollsObj = json.getAsJsonObject("rolls_by_mf");
                    for (Map.Entry<String, JsonElement> e : rollsObj.entrySet()) {
                        int mfThreshold = Integer.parseInt(e.getKey());
                        JsonElement val = e.getValue();
                        int min, max;
                        if (val.isJsonObject()) {
                            JsonObject obj = val.getAsJsonObject();
                            min = obj.get("min").getAsInt();
                            max = obj.get("max").getAsInt();
                        } else {
                            min = max = val.getAsInt();
                        }
                        rollsByMF.put(mfThreshold, new MFInjectConfig.RollRange(min, max));
                    }
                } else {
                    rollsByMF.put(0, new MFInjectConfig.RollRange(1, 1));
                }

                List<MFInjectEntry> pool = new ArrayList<>();
                if (json.has("pool")) {
                    JsonArray poolArray = json.getAsJsonArray("pool");
                    for (JsonElement el : poolArray) {
                        JsonObject obj = el.getAsJsonObject();
                        ResourceLocation itemId = new ResourceLocation(obj.get("item").getAsString());
                        Item item = ForgeRegistries.ITEMS.getValue(itemId);
                        // Entries whose item is not registered are skipped (the registry answers air
                        // for them), and the rest of the file still loads.
                        if (item == null || !ForgeRegistries.ITEMS.containsKey(itemId)) {
                            continue;
                        }
                        int countMin = obj.get("count_min").getAsInt();
                        int countMax = obj.get("count_max").getAsInt();
                        int requiredMF = obj.get("required_mf").getAsInt();
                        int weight = obj.get("weight").getAsInt();
                        pool.add(new MFInjectEntry(item, countMin, countMax, requiredMF, weight));
                    }
                }

                MFInjectConfig newConfig = new MFInjectConfig(target, rollsByMF, pool);
                
                if (replace) {
                    // Replace: completely overwrite whatever was there before
                    configsByTarget.put(target, newConfig);
                } else {
                    // Merge: check if a config for this target already exists
                    MFInjectConfig existing = configsByTarget.get(target);
                    if (existing == null) {
                        // No existing config - just set the new one
                        configsByTarget.put(target, newConfig);
                    } else {
                        // Config exists - merge it with the new one
                        mergeConfigs(existing, newConfig);
                    }
                }
            } catch (Exception e) {
                if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                    MagicFind.LOGGER.error("[MFInjectLoader] Failed to parse resource {}", entry.getKey(), e);
                }
            }
        }
    }
    
    /**
     * Changes base in place. Because rollsByMF is a TreeMap, added thresholds stay sorted.
     * Combining 1–3 with 2–2 gives 2–3. Pools are concatenated without deduplication, so an item
     * listed in both files is weighted twice.
     */
    private void mergeConfigs(MFInjectConfig base, MFInjectConfig incoming) {
        // Merge rolls_by_mf: incoming thresholds are added to base or combined with existing ones
        for (Map.Entry<Integer, MFInjectConfig.RollRange> roll : incoming.rollsByMF.entrySet()) {
            MFInjectConfig.RollRange existing = base.rollsByMF.get(roll.getKey());
            if (existing == null) {
                // New threshold, just add it
                base.rollsByMF.put(roll.getKey(), roll.getValue());
            } else {
                // Keep the larger min and the larger max of both ranges
                int newMin = Math.max(existing.min, roll.getValue().min);
                int newMax = Math.max(existing.max, roll.getValue().max);
                base.rollsByMF.put(roll.getKey(), new MFInjectConfig.RollRange(newMin, newMax));
            }
        }
        
        // Merge pools: add all incoming items to the base pool
        base.pool.addAll(incoming.pool);
    }

    public MFInjectConfig getConfigFor(ResourceLocation lootTable) {
        return configsByTarget.get(lootTable);
    }

    public boolean hasConfigFor(ResourceLocation lootTable) {
        return configsByTarget.containsKey(lootTable);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller filler) {
        apply(map, manager, filler);
    }
}
