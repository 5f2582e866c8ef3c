// Stand-in for Minecraft's living entity (host not available here): attribute instances made on first use.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double m_21133_(Attribute attribute) {
        return m_21051_(attribute).m_22135_();
    }
}
