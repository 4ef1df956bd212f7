package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;
import com.fenrora.fenrora_creepy_events.util.SpinHandler;

import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Spins one player between one and four full turns, in a random direction, over one second, and
 * also gives them nausea.
 */
public class PlayerSpinnerModule extends EventModule {
    private final Random random = new Random();

    // Configuration (ticks per second = 20)
    private static final int SPIN_DURATION_SECONDS = 1;
    private static final float MIN_ROTATIONS = 1.0f;
    private static final float MAX_ROTATIONS = 4.0f; // Max times around
    private static final int NAUSEA_EXTRA_DURATION_SECONDS = 4; // Nausea lasts X extra seconds after spin stops
    /**
     * This must agree with SPIN_DURATION_SECONDS, which only feeds the log text. Changing one
     * without the other makes the log wrong.
     */
    private static final int SPIN_DURATION_TICKS = 20; // 1 second

    @Override
    public boolean run(MinecraftServer server, ServerPlayer player) {
        if (server == null) {
            return false;
        }

        ServerPlayer targetPlayer = player;
        if (targetPlayer == null) {
            targetPlayer = getRandomPlayer(server);
            if (targetPlayer == null) {
                return false; // No eligible player found
            }
        }

        // --- Apply Spin ---
        // Calculate total rotation: random number of rotations between min and max
        float totalRotations = MIN_ROTATIONS + random.nextFloat() * (MAX_ROTATIONS - MIN_ROTATIONS);
        // Example: a draw of 0.5 gives 1 + 0.5 * 3 = 2.5 turns, which is 900 degrees.
        float totalDegrees = totalRotations * 360.0f;
        // Randomly decide direction
        if (random.nextBoolean()) {
            totalDegrees *= -1.0f; // Reverse direction
        }

        // -- Apply Nausea
        // Nausea lasts longer than the spin to overlap confusion with disorientation
        int nauseaDurationTicks = 100;

        // Add Nausea effect directly
        MobEffectInstance nauseaEffect = new MobEffectInstance(MobEffects.f_19604_, nauseaDurationTicks, 0, false, true, true);
        // Nausea is applied before the spin starts. 100 ticks is 5 seconds, four seconds longer
        // than the one-second spin.
        targetPlayer.m_7292_(nauseaEffect);

        // Start the spin using the helper class
        SpinHandler.startSpinning(targetPlayer, totalDegrees, SPIN_DURATION_TICKS);

        FenroRaCreepyEvents.logInfo("[CreepyEvents] Applied Spin (" + String.format("%.1f", totalDegrees) + " deg/" + SPIN_DURATION_SECONDS + "s) and Nausea (" + nauseaDurationTicks / 20.0 + "s) to " + targetPlayer.m_7755_().getString());
        return true;
    }
}
