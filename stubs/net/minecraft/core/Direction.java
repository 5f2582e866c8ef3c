// Stand-in for Minecraft's direction (host not available here): only named in capability lookups.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
