// Stand-in for Minecraft's advancement list (host not available here): the advancements the server knows.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.advancements.Advancement;

public class ServerAdvancementManager {
    public final List<Advancement> advancements = new ArrayList<>();

    public Collection<Advancement> m_136028_() {
        return advancements;
    }
}
