// Stand-in for Minecraft's player list (host not available here): the online players by UUID.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public final Map<UUID, ServerPlayer> players = new HashMap<>();

    public ServerPlayer m_11259_(UUID id) {
        return players.get(id);
    }
}
