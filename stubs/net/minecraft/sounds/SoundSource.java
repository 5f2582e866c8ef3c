// Stand-in for Minecraft's sound categories (host not available here).
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
