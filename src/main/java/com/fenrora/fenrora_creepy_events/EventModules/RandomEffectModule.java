package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Gives one player a random effect from a fixed list, with a random length and level, and shows a
 * short vague message.
 */
public class RandomEffectModule extends EventModule {
    private static final Random random = new Random();

    /**
     * Each entry is equally likely, 1 in 12.
     */
    private static final List<MobEffect> POTENTIAL_EFFECTS = Arrays.asList(
            MobEffects.f_19614_,
            MobEffects.f_19610_,
            MobEffects.f_19613_,
            MobEffects.f_19599_,
            MobEffects.f_19620_, // Levitation
            MobEffects.f_19604_,
            MobEffects.f_19597_,
            MobEffects.f_19612_,
            MobEffects.f_19619_,
            MobEffects.f_19615_,
            MobEffects.f_19596_,
            MobEffects.f_19603_
    );

    // Configuration for effect properties
    private static final int MIN_DURATION_SECONDS = 5;
    private static final int MAX_DURATION_SECONDS = 15;
    /**
     * The amplifier is zero-based, and the log adds one, so an amplifier of 1 is logged as level
     * 2.
     */
    private static final int MAX_AMPLIFIER = 1; // Max effect level (0 or 1)
    /**
     * This is only the bound passed to nextInt. With 1 the draw is always 0, so the levitation
     * length comes entirely from the +10.
     */
    private static final int LEVITATION_MAX_DURATION_SECONDS = 1; // Short levitation
    private static final int LEVITATION_AMPLIFIER = 3; // Stronger levitation if it happens

    // Optional flavor messages (short and vague)
    private static final List<String> FLAVOR_MESSAGES = Arrays.asList(
            "You feel a sudden chill...",
            "A wave of dizziness washes over you.",
            "Something feels... off.",
            "Your senses momentarily betray you.",
            "An unseen force meddles with you."
    );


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

        // Pick a random effect
        MobEffect chosenEffectType = POTENTIAL_EFFECTS.get(random.nextInt(POTENTIAL_EFFECTS.size()));
        int durationTicks;
        int amplifier;

        if (chosenEffectType.equals(MobEffects.f_19620_)) { // Levitation
            // 10 ticks is half a second.
            durationTicks = (random.nextInt(LEVITATION_MAX_DURATION_SECONDS) + 10); // Always 10 ticks
            amplifier = LEVITATION_AMPLIFIER;
        } else {
            // The +1 makes 15 reachable: 5 + nextInt(11) gives 5 to 15 seconds, which is 100 to
            // 300 ticks.
            int durationSeconds = MIN_DURATION_SECONDS + random.nextInt(MAX_DURATION_SECONDS - MIN_DURATION_SECONDS + 1);
            durationTicks = durationSeconds * 20;
            amplifier = random.nextInt(MAX_AMPLIFIER + 1); // 0 or 1
            // The caps apply after the normal draw, and every draw from 5 to 15 seconds exceeds 40
            // ticks, so this effect always lasts exactly 2 seconds at amplifier 0.
            if (chosenEffectType.equals(MobEffects.f_19615_)) {
                amplifier = Math.min(amplifier, 0); // Always level 1 for this effect
                durationTicks = Math.min(durationTicks, 40); // Keep it quick anyway
            }
        }

        // With the current constants every branch already gives at least 10 ticks. The floor only
        // matters if those constants change.
        durationTicks = Math.max(1, durationTicks); // Ensure duration is at least 1 tick

        // Create the effect instance
        MobEffectInstance effectInstance = new MobEffectInstance(
                chosenEffectType,
                durationTicks,
                amplifier,
                true, // Ambient: true (less particle spam)
                true, // Visible: true (player can see particles/icon)
                true  // ShowIcon: true (player can see HUD icon)
        );

        // Apply the effect
        String message = FLAVOR_MESSAGES.get(random.nextInt(FLAVOR_MESSAGES.size()));
        // The message is picked on its own, so it does not depend on which effect was chosen. It
        // is shown before the effect is applied.
        targetPlayer.m_240418_(Component.m_237113_(message), true); // Show flavor text
        targetPlayer.m_7292_(effectInstance);

        FenroRaCreepyEvents.logInfo(
                "[CreepyEvents] " + "Applied effect " +
                chosenEffectType.m_19482_() +
                " Lvl " + (amplifier + 1) +
                " for " + durationTicks / 20.0 + "s to " +
                        targetPlayer.m_7755_().getString());
        return true; // Event was successfully triggered
    }
}
