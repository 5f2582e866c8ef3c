// Stand-in for Minecraft's advancement (host not available here): an id and an optional display.
package net.minecraft.advancements;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public record Advancement(ResourceLocation id, @Nullable DisplayInfo display) {
    @Nullable
    public DisplayInfo m_138320_() {
        return display;
    }

    public ResourceLocation m_138327_() {
        return id;
    }
}
