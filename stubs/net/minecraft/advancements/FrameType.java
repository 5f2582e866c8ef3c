// Stand-in for Minecraft's advancement frame (host not available here).
package net.minecraft.advancements;

public enum FrameType {
    TASK, CHALLENGE, GOAL
}
