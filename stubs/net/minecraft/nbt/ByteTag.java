// Stand-in for Minecraft's byte tag (host not available here): holds one byte, as booleans are stored.
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    public byte m_7060_() {
        return 1;
    }
}
