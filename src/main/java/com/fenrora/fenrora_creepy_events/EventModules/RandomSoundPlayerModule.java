package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;

import java.util.List;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Plays one sound from a fixed pool at a random spot near a player. Volume, pitch and position are
 * each varied independently on every call.
 */
public class RandomSoundPlayerModule extends EventModule {

    // --- Data Structure for Sound Configuration ---
    private static class SoundEntry {
        /**
         * All four values are set once at construction and never change, so one entry can serve
         * every call.
         */
        final SoundEvent soundEvent;
        final SoundSource soundSource;
        final float baseVolume;
        final float basePitch;

        SoundEntry(SoundEvent soundEvent, SoundSource soundSource, float baseVolume, float basePitch) {
            this.soundEvent = soundEvent;
            this.soundSource = soundSource;
            this.baseVolume = baseVolume;
            this.basePitch = basePitch;
        }
    }
    // --- Helper method to create SoundEntry concisely ---
    private static SoundEntry entry(SoundEvent soundEvent, SoundSource soundSource, float baseVolume, float basePitch) {
        // Keeps each row of the pool table below to one short line.
        return new SoundEntry(soundEvent, soundSource, baseVolume, basePitch);
    }
    // --- End Helper ---


    // --- Sound Pools (Vanilla Sounds - Curated based on "impactful" criteria) ---
    private static final List<SoundEntry> IMPACTFUL_SOUNDS = List.of(
            entry(SoundEvents.f_11837_, SoundSource.HOSTILE, 1.0f, 1.5f),
            entry(SoundEvents.f_11851_, SoundSource.HOSTILE, 0.8f, 1.2f),
            entry(SoundEvents.f_11850_, SoundSource.HOSTILE, 0.9f, 1.1f),
            entry(SoundEvents.f_12432_, SoundSource.HOSTILE, 1.0f, 1.0f),
            entry(SoundEvents.f_12423_, SoundSource.HOSTILE, 1.0f, 1.0f),
            entry(SoundEvents.f_12598_, SoundSource.HOSTILE, 0.8f, 1.2f),
            entry(SoundEvents.f_11922_, SoundSource.HOSTILE, 0.7f, 0.5f),
            entry(SoundEvents.f_11924_, SoundSource.HOSTILE, 1.0f, 1.0f),
            entry(SoundEvents.f_12000_, SoundSource.HOSTILE, 1.0f, 1.3f),
            entry(SoundEvents.f_12563_, SoundSource.HOSTILE, 0.6f, 1.0f),
            entry(SoundEvents.f_12557_, SoundSource.HOSTILE, 0.8f, 1.1f),
            entry(SoundEvents.f_12499_, SoundSource.HOSTILE, 1.2f, 1.4f),
            entry(SoundEvents.f_215762_, SoundSource.HOSTILE, 1.0f, 1.0f) ,
            entry(SoundEvents.f_215776_, SoundSource.HOSTILE, 0.8f, 1.1f),
            entry(SoundEvents.f_215774_, SoundSource.HOSTILE, 1.1f, 1.2f),
            entry(SoundEvents.f_12356_, SoundSource.HOSTILE, 0.9f, 0.9f),
            entry(SoundEvents.f_11689_, SoundSource.AMBIENT, 0.7f, 1.0f),
            entry(SoundEvents.f_11954_, SoundSource.AMBIENT, 0.6f, 1.1f),
            entry(SoundEvents.f_12431_, SoundSource.AMBIENT, 0.6f, 1.1f),
            entry(SoundEvents.f_12272_, SoundSource.AMBIENT, 0.5f, 1.0f),
            entry(SoundEvents.f_12084_, SoundSource.RECORDS, 0.4f, 1.0f),
            entry(SoundEvents.f_12085_, SoundSource.RECORDS, 0.5f, 1.0f),
            entry(SoundEvents.f_215750_, SoundSource.HOSTILE, 1.0f, 1.1f),
            entry(SoundEvents.f_144129_, SoundSource.BLOCKS, 0.9f, 1.0f),
            entry(SoundEvents.f_12088_, SoundSource.BLOCKS, 1.0f, 0.8f),
            entry(SoundEvents.f_12056_, SoundSource.BLOCKS, 0.9f, 0.7f),
            entry(SoundEvents.f_12626_, SoundSource.BLOCKS, 0.9f, 1.1f),
            entry(SoundEvents.f_11749_, SoundSource.BLOCKS, 1.0f, 1.2f),
            entry(SoundEvents.f_12312_, SoundSource.BLOCKS, 0.7f, 0.9f),
            entry(SoundEvents.f_12512_, SoundSource.BLOCKS, 1.0f, 1.0f),
            entry(SoundEvents.f_11874_, SoundSource.HOSTILE, 1.0f, 0.9f),
            entry(SoundEvents.f_11983_, SoundSource.BLOCKS, 0.8f, 1.0f),
            entry(SoundEvents.f_12375_, SoundSource.BLOCKS, 1.0f, 1.3f),
            entry(SoundEvents.f_11889_, SoundSource.BLOCKS, 0.9f, 1.1f)
    );

    // Customizable variation parameters
    private static final Random RANDOM = new Random();
    // Volume multiplication range (relative to the sound's baseVolume)
    private static final float MIN_VOLUME = 0.6f; // Defines the minimum volume scaling factor
    /**
     * The volume factor lies in [0.6, 1.1). With baseVolume 1.2 the played volume runs from 0.72
     * to just under 1.32. Keep MAX at or above MIN, or the range turns negative and factors fall
     * between MAX and MIN instead.
     */
    private static final float MAX_VOLUME = 1.1f; // Defines the maximum volume scaling factor

    // Pitch multiplication range (relative to the sound's basePitch)
    private static final float MIN_PITCH = 0.7f; // Defines the minimum pitch scaling factor
    /**
     * The pitch factor lies in [0.7, 1.3). A basePitch of 1.5 gives 1.05 to just under 1.95, and
     * 0.5 gives 0.35 to just under 0.65.
     */
    private static final float MAX_PITCH = 1.3f; // Defines the maximum pitch scaling factor
    // Positional variation (adjust these to change how far sounds can originate from)
    private static final double MAX_OFFSET = 3.0; // Max blocks away from player

    @Override
    public boolean run(MinecraftServer server, ServerPlayer player) {
        // Without a server nothing is played or logged.
        if (server == null) return false;

        // 1. Determine Target Player
        if (player == null) {
            // A random player is chosen only when the caller passes none.
            player = getRandomPlayer(server);
            if (player == null) {
                return false; // No players online
            }
        }

        // Fixed reference to whichever player was picked, used for the level, the position and the
        // log.
        final ServerPlayer targetPlayer = player;
        ServerLevel level = targetPlayer.m_9236_(); // Use the level the player is in

        // 2. Choose a Random "Impactful" Sound from our curated list
        SoundEntry soundEntry = IMPACTFUL_SOUNDS.get(RANDOM.nextInt(IMPACTFUL_SOUNDS.size()));

        // 3. Apply Random Variation to Volume and Pitch
        // Volume: Scale between MIN_VOLUME and MAX_VOLUME relative to base
        float randomVolumeRange = MAX_VOLUME - MIN_VOLUME; // Range is always positive
        // nextFloat is in [0, 1), so the upper bound itself is never reached.
        float volumeFactor = MIN_VOLUME + (RANDOM.nextFloat() * randomVolumeRange); // Generates a factor between MIN_VOLUME and MAX_VOLUME

        // Pitch: Scale between MIN_PITCH and MAX_PITCH relative to base
        float randomPitchRange = MAX_PITCH - MIN_PITCH; // Range is always positive
        float pitchFactor = MIN_PITCH + (RANDOM.nextFloat() * randomPitchRange); // Generates a factor between MIN_PITCH and MAX_PITCH

        // 4. Apply Random Positional Offset
        double xOffset = (RANDOM.nextDouble() - 0.5) * 2.0 * MAX_OFFSET; // Offset between -MAX_OFFSET and +MAX_OFFSET
        // Vertical spread is half the horizontal one. With MAX_OFFSET 3, y falls in [-1.5, 1.5)
        // while x and z fall in [-3, 3).
        double yOffset = (RANDOM.nextDouble() - 0.5) * 1.0 * MAX_OFFSET; // Less vertical offset
        double zOffset = (RANDOM.nextDouble() - 0.5) * 2.0 * MAX_OFFSET;

        // Each axis is offset independently, so horizontally the sound can land up to about 4.24
        // blocks away, at the corners of the square.
        double soundX = targetPlayer.m_20185_() + xOffset;
        double soundY = targetPlayer.m_20186_() + targetPlayer.m_20192_() + yOffset; // Base position roughly at player's eye level + offset
        double soundZ = targetPlayer.m_20189_() + zOffset;

        // 5. Play the Sound for the Player using the random pitch AND adjusted base volume
        level.m_6263_(
                null, // The player who should NOT hear the sound (null = all nearby)
                soundX, soundY, soundZ, // Calculated position
                soundEntry.soundEvent,
                soundEntry.soundSource, // Use configured source category
                soundEntry.baseVolume * volumeFactor, // Multiply base volume by the random factor
                soundEntry.basePitch * pitchFactor    // Multiply base pitch by the random factor
        );
        // Logs the same products passed to the call above, so the log shows final volume and
        // pitch, not the factors.
        FenroRaCreepyEvents.logInfo("Played sound {} near player {} with volume {} and pitch {}", soundEntry.soundEvent.m_11660_(), targetPlayer.m_7755_().getString(),
                soundEntry.baseVolume * volumeFactor, soundEntry.basePitch * pitchFactor);

        // Once a player is found, every path returns true.
        return true; // Sound played successfully
    }
}
