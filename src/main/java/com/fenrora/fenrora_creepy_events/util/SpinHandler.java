/*
 * Turns a player around on the spot over a given number of server ticks. startSpinning stores a
 * per-tick yaw step under the player's UUID and registers the class listener on first use. At
 * every tick end, each stored player gets one step, with position and pitch left unchanged. A spin
 * stops when its ticks run out or the player goes offline. The state is static and shared, so a
 * new call for the same player replaces the earlier spin.
 */
package com.fenrora.fenrora_creepy_events.util;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SpinHandler {

    /**
     * Plain HashMap, read and changed by startSpinning and the tick handler.
     */
    private static final Map<UUID, SpinData> spinningPlayers = new HashMap<>();
    private static boolean isListenerRegistered = false;

    /**
     * Starts spinning a player.
     *
     * @param player The ServerPlayer to spin.
     * @param totalRotationDegrees Total degrees to rotate (e.g., 360).
     * @param durationTicks Duration of the spin in server ticks (20 ticks = 1 second).
     */
    public static void startSpinning(ServerPlayer player, float totalRotationDegrees, int durationTicks) {
        if (player == null || durationTicks <= 0) {
            return;
        }
        // For example, 360 degrees over 40 ticks gives 9 degrees per tick. A negative total spins
        // the other way.
        float yawChangePerTick = totalRotationDegrees / durationTicks;
        spinningPlayers.put(player.m_20148_(), new SpinData(yawChangePerTick, durationTicks));
        registerListener();
    }

    private static void registerListener() {
        if (!isListenerRegistered) {
            // Registers the class itself, so the static onServerTick receives the events. The flag
            // stops it being registered twice.
            MinecraftForge.EVENT_BUS.register(SpinHandler.class);
            isListenerRegistered = true;
            FenroRaCreepyEvents.logInfo("SpinHandler Registered");
        }
    }

    private static void unregisterListener() {
        if (isListenerRegistered && spinningPlayers.isEmpty()) {
            MinecraftForge.EVENT_BUS.unregister(SpinHandler.class);
            isListenerRegistered = false;
            FenroRaCreepyEvents.logInfo("SpinHandler Unregistered");
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            Iterator<Map.Entry<UUID, SpinData>> iterator = spinningPlayers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, SpinData> entry = iterator.next();
                UUID playerUUID = entry.getKey();
                SpinData data = entry.getValue();
                // Looks the player up by UUID in the server's player list. A player who has left
                // resolves to null, and their entry is dropped below.
                ServerPlayer player = event.getServer().m_6846_().m_11259_(playerUUID);

                if (player != null && data.ticksRemaining > 0) {
                    float currentYaw = player.m_146908_();
                    float newYaw = currentYaw + data.yawChangePerTick;
                    // Sends the player's unchanged position and pitch together with the new yaw.
                    player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), newYaw, player.m_146909_());
                    data.ticksRemaining--;

                    if (data.ticksRemaining <= 0) {
                        // Removing through the iterator is what allows entries to be deleted while
                        // the map is being looped over.
                        iterator.remove();
                    }
                } else {
                    // Player offline, removed, or time ran out
                    iterator.remove();
                }
            }
        }
    }

    private static class SpinData {
        float yawChangePerTick;
        int ticksRemaining;

        SpinData(float yawChangePerTick, int ticksRemaining) {
            this.yawChangePerTick = yawChangePerTick;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
