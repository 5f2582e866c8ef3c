// Stand-in for Minecraft's advancement progress (host not available here): done or not.
package net.minecraft.advancements;

public class AdvancementProgress {
    public boolean done;

    public boolean m_8193_() {
        return done;
    }
}
