// Stand-in for Minecraft's server player (host not available here): its server, advancements, and the chat lines
// and sounds sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final List<Component> chat = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, EntityType<?> type, String name) {
        super(type, server.m_129783_(), name);
        this.f_8924_ = server;
    }

    public PlayerAdvancements m_8960_() {
        return f_8924_.advancementsOf(m_20148_());
    }

    public void m_213846_(Component message) {
        chat.add(message);
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Source, volume and pitch are ignored and no packet is sent, unlike Minecraft.
        sounds.add(sound);
    }
}
