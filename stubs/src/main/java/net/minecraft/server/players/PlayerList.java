// Stand-in for Minecraft's PlayerList (see README: stubs/ replaces Minecraft).
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID uuid) {
        return players.stream().filter(player -> player.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public void m_240416_(Component message, boolean actionBar) {
        // Reaches players only; Minecraft also sends the message to the server console.
        players.forEach(player -> player.m_240418_(message, actionBar));
    }
}
