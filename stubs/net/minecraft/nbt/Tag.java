// Stand-in for Minecraft's NBT tag (host not available here): only the type id the mod's tags need.
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();
}
