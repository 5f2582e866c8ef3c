// Stand-in for Minecraft's string tag (host not available here).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    public byte m_7060_() {
        return 8;
    }
}
