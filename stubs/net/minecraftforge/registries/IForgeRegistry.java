// Stand-in for a Forge registry (host not available here): ids and their values, both ways; a defaulted one
// answers its default id's value for an unknown id.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();
    private final ResourceLocation defaultKey;

    public IForgeRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    public IForgeRegistry() {
        this(null);
    }

    public void register(ResourceLocation key, V value) {
        values.put(key, value);
        keys.put(value, key);
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    public boolean containsKey(ResourceLocation key) {
        return values.containsKey(key);
    }

    public V getValue(ResourceLocation key) {
        return values.containsKey(key) ? values.get(key) : values.get(defaultKey);
    }
}
