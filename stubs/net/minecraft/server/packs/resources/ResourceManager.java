// Stand-in for Minecraft's resource manager (host not available here): the listeners read their folder themselves.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
