// Stand-in for Minecraft's data storage (host not available here): saved data by name, loaded from and saved to
// the world's tags (kept in memory in place of the world folder).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> world;

    public DimensionDataStorage(Map<String, CompoundTag> world) {
        this.world = world;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, ignored -> world.containsKey(name) ? load.apply(world.get(name)) : create.get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                world.put(name, data.m_7176_(new CompoundTag()));
                data.m_77760_(false);
            }
        });
    }
}
