// Stand-in for Minecraft's list tag (host not available here): a list of tags whose element type is its first element's.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public byte m_7060_() {
        return 9;
    }

    public byte elementType() {
        return isEmpty() ? 0 : get(0).m_7060_();
    }

    public String m_128778_(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag string ? string.value() : "";
    }
}
