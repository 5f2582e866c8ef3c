// Stand-in for Minecraft's entity type (host not available here): a type with the name its entities show.
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String name) {
}
