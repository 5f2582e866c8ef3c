package talvevio.magicfind.config;

import com.google.gson.reflect.TypeToken;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Magic Find reward per entity type, read from magicfind-entity-mf.json in the config folder as an
 * object of entity id to reward.
 */
public class EntityMfConfig {
    private static final Map<ResourceLocation, Integer> REWARDS = load(FMLPaths.CONFIGDIR.get().resolve("magicfind-entity-mf.json"));

    public static int getMagicFind(ResourceLocation entityId) {
        return REWARDS.getOrDefault(entityId, 0);
    }

    static Map<ResourceLocation, Integer> load(Path file) {
        Map<String, Integer> entries = MagicFindConfig.read(file, new TypeToken<Map<String, Integer>>() {}.getType(), new HashMap<>());
        Map<ResourceLocation, Integer> rewards = new HashMap<>();
        entries.forEach((id, reward) -> {
            // Ids that do not parse are left out.
            ResourceLocation entityId = ResourceLocation.m_135820_(id);
            if (entityId != null) {
                rewards.put(entityId, reward);
            }
        });
        return rewards;
    }
}
