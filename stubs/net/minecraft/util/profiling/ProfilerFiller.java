// Stand-in for Minecraft's profiler (host not available here): nothing is profiled.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
