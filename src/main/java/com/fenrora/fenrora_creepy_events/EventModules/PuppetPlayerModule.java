package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;
import com.fenrora.fenrora_creepy_events.util.PuppetPlayerHandler;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.jetbrains.annotations.Nullable;

/**
 * Blinds one player and hands them to PuppetPlayerHandler so that, for a while, they move after
 * another nearby player.
 */
public class PuppetPlayerModule extends EventModule {

    private static final int DURATION_TICKS = 300; // 15 seconds
    private static final double RADIUS = 50.0;

    /**
     * tickDuration sets both the blindness length and the control length, so the two always end
     * together.
     */
    public boolean run(MinecraftServer server, @Nullable ServerPlayer player, int tickDuration) {
        if (server == null) {
            return false;
        }

        // A second player is needed as the victim. Passing this check does not mean one is nearby;
        // that is checked below.
        if (server.m_7416_() < 2) {
            // Not enough players to control one
            FenroRaCreepyEvents.logInfo("Too few players for PuppetPlayerModule to run.");
            return false;
        }

        if (player == null) {
            player = getRandomPlayer(server);
            if (player == null) {
                return false;
            }
        }
        ServerPlayer puppetPlayer = player;

        // Find a target player in the vicinity
        // The search runs in the puppet's own dimension, in the puppet's bounding box grown by 50
        // blocks on each side, and the filter leaves the puppet out.
        List<ServerPlayer> nearbyPlayers = server
                .m_129880_(puppetPlayer.f_19853_
                        .m_46472_())
                .m_6443_(ServerPlayer.class, puppetPlayer.m_20191_().m_82400_(RADIUS), p -> p != puppetPlayer);

        nearbyPlayers.remove(puppetPlayer);

        if (nearbyPlayers.isEmpty()) {
            FenroRaCreepyEvents.logInfo("No players found within the specified radius.");
            return false;
        }

        // Randomly select a victim from nearby players
        // Every nearby player has the same chance of becoming the victim.
        ServerPlayer victim = nearbyPlayers.get(random.nextInt(nearbyPlayers.size()));

        // The puppet loses control and follows the victim.
        // 1. Message ONLY the puppet
        String message = "Your mind goes blank...";
        puppetPlayer.m_240418_(Component.m_237113_(message)
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF0000))), true);

        // 2. Apply Blindness effect to the puppet and start moving based on the
        // victims movements for a few seconds
        MobEffectInstance blindnessInstance = new MobEffectInstance(
                MobEffects.f_19610_,
                tickDuration,
                0,
                true,
                false,
                false // No particles or icon, just blindness
        );
        puppetPlayer.m_7292_(blindnessInstance);

        // Look up the manager instance (since it's singleton)
        PuppetPlayerHandler.INSTANCE.startControl(puppetPlayer, victim, tickDuration);

        return true;
    }

    @Override
    public boolean run(MinecraftServer server, @Nullable ServerPlayer player) {
        // Uses the fixed 300-tick length for both the blindness and the control.
        return run(server, player, DURATION_TICKS);
    }
}
