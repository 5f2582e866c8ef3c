/*
 * Loads entity drop configs from JSON resources in the mf_entity folder and keeps them in a static
 * map keyed by entity type id, which the death handler reads through getConfigFor. Each reload
 * clears the map, then walks every resource's entities array and parses each object with
 * parseConfig. A parsed config is registered, overwrites an earlier one for the same target when
 * its replace flag is set, or is merged into that earlier config. Because merges change the
 * earlier config in place, the result depends on the order in which resources are visited.
 */
package talvevio.magicfind.loot.mfentity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import talvevio.magicfind.MagicFind;
import talvevio.magicfind.config.MagicFindConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class MFEntityLoader extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new Gson();

    /**
     * Rebuilt on every reload; the same map backs getConfigFor and the read-only view from
     * getAllConfigs.
     */
    private static final Map<ResourceLocation, MFEntityConfig> CONFIGS = new HashMap<>();

    public MFEntityLoader() {
        super(GSON, "mf_entity");
    }

    @Override
    protected void m_5787_(
            Map<ResourceLocation, JsonElement> resources,
            ResourceManager resourceManager,
            ProfilerFiller profiler
    ) {
        // Clearing first drops targets removed from packs and keeps merges from piling onto
        // configs left by a previous reload.
        CONFIGS.clear();

        for (var entry : resources.entrySet()) {
            ResourceLocation fileId = entry.getKey();
            // An exception anywhere in a file skips only the rest of that file; configs it already
            // registered or merged stay in place. A root that is not a JSON object fails here and
            // is caught below.
            try {
                JsonObject root = entry.getValue().getAsJsonObject();

                if (!root.has("entities") || !root.get("entities").isJsonArray()) {
                    if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                        MagicFind.LOGGER.warn("[MFEntityLoader] Resource {} does not contain an entities array", fileId);
                    }
                    continue;
                }

                JsonArray entities = root.getAsJsonArray("entities");

                for (JsonElement entityElement : entities) {
                    if (!entityElement.isJsonObject()) {
                        if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                            MagicFind.LOGGER.warn("[MFEntityLoader] Invalid entity entry in {}", fileId);
                        }
                        continue;
                    }

                    JsonObject entityObject = entityElement.getAsJsonObject();
                    MFEntityConfig config = parseConfig(entityObject, fileId);
                    if (config == null) continue;

                    MFEntityConfig previous = CONFIGS.get(config.target);
                    // With replace true, this config overwrites the earlier one for the target; a
                    // later non-replacing config can still merge into it.
                    if (!config.replace && previous != null) {
                        mergeConfigs(previous, config);
                        if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                            MagicFind.LOGGER.info("[MFEntityLoader] Merged config for {}", config.target);
                        }
                        continue;
                    }

                    CONFIGS.put(config.target, config);
                    if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                        MagicFind.LOGGER.info("[MFEntityLoader] Registered config for {}", config.target);
                    }
                }

            } catch (Exception exception) {
                if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                    // Parse failures are logged only when debug logs are enabled; otherwise the
                    // file is dropped without a message.
                    MagicFind.LOGGER.error("[MFEntityLoader] Failed to parse resource {}", fileId, exception);
                }
            }
        }

        if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
            MagicFind.LOGGER.info("[MFEntityLoader] Finished loading {} entity configs", CONFIGS.size());
            CONFIGS.keySet().forEach(id -> MagicFind.LOGGER.info("[MFEntityLoader] Loaded target: {}", id));
        }
    }

    /**
     * More lenient than MFEntityConfig.fromJson: rolls and pool are optional, a null from
     * m_135820_ rejects the target, and unknown items are skipped rather than thrown.
     */
    private static MFEntityConfig parseConfig(JsonObject object, ResourceLocation fileId) {
        if (!object.has("target")) {
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.warn("[MFEntityLoader] Missing target in {}", fileId);
            }
            return null;
        }

        ResourceLocation target = ResourceLocation.m_135820_(object.get("target").getAsString());
        if (target == null) {
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.warn("[MFEntityLoader] Invalid target in {}", fileId);
            }
            return null;
        }

        boolean replace = object.has("replace") && object.get("replace").getAsBoolean();

        TreeMap<Integer, MFEntityConfig.MinMaxRolls> rollsByMF = new TreeMap<>();
        if (object.has("rolls_by_mf") && object.get("rolls_by_mf").isJsonObject()) {
            JsonObject rollsObject = object.getAsJsonObject("rolls_by_mf");
            for (var roll : rollsObject.entrySet()) {
                // A threshold key that is not integer text throws NumberFormatException, which
                // skips the rest of the file.
                int threshold = Integer.parseInt(roll.getKey());
                JsonElement value = roll.getValue();
                int min, max;
                // A range object gives min and max; a bare number gives a fixed count, so "100": 3
                // becomes (3, 3).
                if (value.isJsonObject()) {
                     JsonObject range = value.getAsJsonObject();
                     min = range.get("min").getAsInt();
                     max = range.get("max").getAsInt();
                } else {
                     min = value.getAsInt();
                     max = min;
                }
                rollsByMF.put(threshold, new MFEntityConfig.MinMaxRolls(min, max));
            }
        }

        // If no rolls defined, default to 1-1
        if (rollsByMF.isEmpty()) {
            // With this default, every MF from 0 up gets one roll, while a negative MF finds no
            // threshold and gets none.
            rollsByMF.put(0, new MFEntityConfig.MinMaxRolls(1, 1));
        }

        List<MFEntityEntry> pool = new ArrayList<>();
        if (object.has("pool") && object.get("pool").isJsonArray()) {
            JsonArray poolArray = object.getAsJsonArray("pool");
            for (JsonElement poolElement : poolArray) {
                if (!poolElement.isJsonObject()) continue;
                JsonObject poolObject = poolElement.getAsJsonObject();

                // A pool object without item, count_min, count_max, required_mf or weight throws,
                // which aborts the rest of the file.
                String itemId = poolObject.get("item").getAsString();
                ResourceLocation itemLocation = ResourceLocation.m_135820_(itemId);
                Item item = ForgeRegistries.ITEMS.getValue(itemLocation);
                // The item registry answers air for an unknown id, so the id itself is checked.
                if (item == null || !ForgeRegistries.ITEMS.containsKey(itemLocation)) {
                    if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                        MagicFind.LOGGER.warn("[MFEntityLoader] Unknown item {} in {}", itemId, fileId);
                    }
                    continue;
                }

                int countMin = poolObject.get("count_min").getAsInt();
                int countMax = poolObject.get("count_max").getAsInt();
                int requiredMF = poolObject.get("required_mf").getAsInt();
                int weight = poolObject.get("weight").getAsInt();

                pool.add(new MFEntityEntry(item, countMin, countMax, requiredMF, weight));
            }
        }

        return new MFEntityConfig(target, replace, rollsByMF, pool);
    }

    /**
     * Combines each threshold by taking the larger min and the larger max separately, so (1, 2)
     * merged with (2, 1) gives (2, 2). New thresholds are added, and incoming pool entries are
     * appended, duplicates included. The base keeps its own replace flag.
     */
    private static void mergeConfigs(MFEntityConfig base, MFEntityConfig incoming) {
        for (var entry : incoming.rollsByMF.entrySet()) {
            MFEntityConfig.MinMaxRolls existing = base.rollsByMF.get(entry.getKey());
            if (existing == null) {
                base.rollsByMF.put(entry.getKey(), entry.getValue());
                continue;
            }
            base.rollsByMF.put(entry.getKey(), new MFEntityConfig.MinMaxRolls(
                    Math.max(existing.min(), entry.getValue().min()),
                    Math.max(existing.max(), entry.getValue().max())
            ));
        }
        base.pool.addAll(incoming.pool);
    }

    /**
     * A null id yields null, which the handler treats as no config.
     */
    public static MFEntityConfig getConfigFor(ResourceLocation entityId) {
        if (entityId == null) return null;
        return CONFIGS.get(entityId);
    }

    /**
     * The view is live, so it reflects later reloads, and callers cannot change the map through
     * it.
     */
    public static Map<ResourceLocation, MFEntityConfig> getAllConfigs() {
        return Collections.unmodifiableMap(CONFIGS);
    }
}
