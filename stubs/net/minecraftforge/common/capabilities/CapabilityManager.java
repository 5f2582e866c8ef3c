// Stand-in for Forge's capability manager (host not available here): capabilities by type name.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return (Capability<T>) get(type.getType());
    }

    static synchronized Capability<?> get(String type) {
        return CAPABILITIES.computeIfAbsent(type, ignored -> new Capability<>());
    }
}
