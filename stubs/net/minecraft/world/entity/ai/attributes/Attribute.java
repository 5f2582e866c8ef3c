// Stand-in for Minecraft's attribute (host not available here): a default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue) {
}
