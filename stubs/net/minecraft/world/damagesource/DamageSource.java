// Stand-in for Minecraft's damage source (host not available here): the causing and the direct entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity causingEntity, Entity directEntity) {
    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }
}
