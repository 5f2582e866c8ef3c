// Stand-in for Minecraft's advancement display (host not available here): title, frame and whether it is shown.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title, FrameType frame, boolean showToast, boolean announceChat) {
    public Component m_14977_() {
        return title;
    }

    public FrameType m_14992_() {
        return frame;
    }

    public boolean m_14995_() {
        return showToast;
    }

    public boolean m_14996_() {
        return announceChat;
    }
}
