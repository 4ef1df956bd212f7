/*
 * Base for server events: subclasses implement run with an optional target player, and share one
 * Random for choosing a player.
 */
package com.fenrora.fenrora_creepy_events.EventModules;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public abstract class EventModule {
    public abstract boolean run(MinecraftServer server, @Nullable ServerPlayer targetPlayer);
    public String getName() {
        return getClass().getSimpleName();
    }
    /**
     * Passes null as the target, so every run implementation must accept a missing player.
     */
    public boolean run(MinecraftServer server){
        return run(server, null);
    }

    protected final Random random = new Random();

    protected ServerPlayer getRandomPlayer(MinecraftServer server) {
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        // Returns null on an empty list, since nextInt(0) would throw.
        if (players.isEmpty()) return null;
        return players.get(random.nextInt(players.size()));
    }
}
