// Stand-in for Forge's capability registration event (host not available here), posted on each mod's bus.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.get(type.getTypeName()).registered = true;
    }
}
