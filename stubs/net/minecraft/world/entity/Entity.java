// Stand-in for Minecraft's entity (host not available here): level, type, id, position, random, and Forge's
// capabilities (attached by the host, empty while invalidated).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity {
    public RandomSource random = RandomSource.m_216327_();
    public double x;
    public double y;
    public double z;
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Level level;
    private final List<ICapabilityProvider> capabilities = new ArrayList<>();
    private boolean capabilitiesValid = true;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Component m_5446_() {
        return Component.m_237113_(type.name());
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public RandomSource m_217043_() {
        return random;
    }

    /**
     * Unlike Forge's Entity, the constructor here does not call this, so there are no capabilities
     * until a caller runs it.
     */
    public void gatherCapabilities() {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.addAll(event.getCapabilities().values());
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        if (capabilitiesValid) {
            for (ICapabilityProvider provider : capabilities) {
                LazyOptional<T> found = provider.getCapability(capability, null);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        return LazyOptional.empty();
    }

    public void reviveCaps() {
        capabilitiesValid = true;
    }

    /**
     * Only a flag is cleared here; Forge also invalidates the providers' lazy optionals.
     */
    public void invalidateCaps() {
        capabilitiesValid = false;
    }
}
