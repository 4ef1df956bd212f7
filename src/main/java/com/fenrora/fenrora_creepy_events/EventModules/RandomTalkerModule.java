/*
 * Runs a scare event on one player. It picks a mob near the player that passes the filter below,
 * plays a sound at the player, puffs particles at the mob and gives the player a hidden effect. It
 * then asks MobStareHandler to make the mob stare, turns the player's view toward the mob and
 * sends a whisper under the mob's name. If no player is passed, a random online player is used,
 * and the event returns false with nothing done when no player or no qualifying mob is found.
 */
package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;
import com.fenrora.fenrora_creepy_events.util.MobStareHandler;
import com.fenrora.fenrora_creepy_events.util.PuppetPlayerHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;

public class RandomTalkerModule extends EventModule {

    /**
     * Whisper lines use Minecraft § formatting codes: §k scrambles the text after it, §r resets,
     * §o sets italics, and the colour code after a reset (§4, §8 or §c) colours the rest; one line
     * is picked uniformly per event, so entries can be added or removed freely.
     */
    private static final String[] MESSAGES = {
        // Seeing messages
        "I §ksee§r§4 you...",
        "You're not §kalone§r§8...",
        "Can't run §kforever§r§c...",
        "§kDon't§r§4 turn around...",
        "Always §kwatching§r§8...",
        "§kGet out§r§c... while you can...",
        // Italicized warnings
        "§oI can still see you...§r§4",
        "§oNever alone...§r§8",
        "§oNowhere to run...§r§c",
        "§oBehind you...§r§4",
        "§oStill watching...§r§8",
        "§oLeave... §kNOW§r§c...§r",
        // More unsettling whispers
        "§kWatching§r§8 from the dark.",
        "I see your §kshadow§r§4.",
        "Your §klight§r§c flickers...",
        "§oDid you hear that?§r§8",
        "§oEvery step echoes...§r§4",
        "§oAre you sleeping?§r§c",
        // Taunting/Predatory
        "§kFound§r§c you again.",
        "§oYou dropped something precious...§r§8",
        "§oYour heart beats §kso loud§r§c.",
        // Environmental/Base related
        "§oNice §kplace§r§4 you have here...",
        "§oI know what you §kmined§r§8.",
        // Shorter, punchy ones
        "§oCloser than you think.§r§4",
        "§oPeeking...§r§c",
        "§oThe walls have §keyes§r§8...",
        "§oThrough the cracks...§r§4",
        "§kRun.§r§c",
        "It's §ktoo late§r§4 for you.",
        "§kTime's up§r§c.",
        // Setting the scene
        "§oYou shouldn't have come §khere§r§4.",
        "§oThere is no §kescape§r§c this time.",
        "§kClose§r§8 your §keyes§r§4... tight.",
        "§oThe §kdarkness§r§8 consumes.",
        "§oIt §khungers§r§4.",
        "§oYour end is §knigh§r§c.",
        "§oDon't §kscream§r§4. No one can hear.",
        "§oIt hurts... doesn't it?§r§c",
        "§oYou'll join §kus§r§8 soon enough.",
        "§oSilence approaches.§r§4",
        "§oThe §kdepths§r§c await.",
        "§oYour torch won't last.§r§8",
        // More questioning your reality
        "§oIs this §kreal§r§8?",
        "§oAre you §ksure§r§4 you're alone?",
        "§oIt's all in your §khead§r§c... or is it?",
        "§oThat wasn't the §kwind§r§8.",
        "§oThey §klie§r§4 to you constantly.",
        "§oTrust §knothing§r§c down here.",
        // More direct fear triggers
        "§oWhy are you §kafraid§r§8?",
        "§oDo you remember §kthis place§r§4?",
        "§oForget what you §ksaw§r§c.",
        "§oIt remembers §kyou§r§4, though.",
        // Event-related hints (vague)
        "§oJust a §kglitch§r§8 in the code...",
        "§oSomething's §kwrong§r§c...",
        "§oDid you forget §ksomething§r§4?",
        // Ominous sounds/Feelings
        "§k...He comes...§r§4",
        "§kTicking... ticking...§r§c",
        "§oListen to the §ksilence§r§8.",
        "§oScratching... §kscratching§r§4 from below.",
        "§oIt's so §kcold§r§8 here.",
        "§oThe §kstatic§r§c grows louder.",
        "§oBreathing... but not yours...§r§4",
        "§oRot... and decay...§r§8",
        "§kThump... thump...§r§c goes the heart.",
        "§oEmpty... hollow...§r§4",
        "§oDrip... drip... drip...§r§8",
        "§oWhispers in the §kstone§r§4...",
        "§k...Lost...§r§c",
        // Possessive, Directive, Threat, Creepy Language/Elements
        "§kMine.§r§c",
        "§oYou belong §khere§r§4 now.",
        "§oStay with §kus§r§8 forever.",
        "§oDon't §kleave§r§c me.",
        "§oI §kneed§r§4 your fear.",
        "§oLet me §kin§r§c.",
        "§oJust a little §kcloser§r§8..."
    };

    // Stare duration in TICKS (1 second = 20 ticks)
    // Example: 60 ticks = 3 seconds, 100 ticks = 5 seconds, 200 ticks = 10 seconds
    private static final int STARE_DURATION_TICKS = 60;
    // Effect duration in TICKS, slightly longer than the stare
    private static final int EFFECT_DURATION_TICKS = STARE_DURATION_TICKS + 20;

    /**
     * The stare lasts STARE_DURATION_TICKS, 60 ticks or 3 seconds, and the effect lasts
     * EFFECT_DURATION_TICKS, 80 ticks, so the effect outlasts the stare by one second.
     */
    @Override
    public boolean run(MinecraftServer server, ServerPlayer player) {
        // A null server ends the event at once with false, before any player lookup.
        if (server == null) return false;

        // Determine Target Player
        if (player == null) {
            // This is the fallback when the caller names no target; a null result means nobody is
            // online, so the event reports failure.
            player = getRandomPlayer(server);
            if (player == null) {
                return false; // No players online
            }
        }
        // The parameter is reassigned above, so it is copied into a final local that the filter
        // lambda below can capture.
        final ServerPlayer targetPlayer = player;
        ServerLevel level = targetPlayer.m_9236_();

        // Find Nearby Mobs (Prioritize hostiles)
        AABB searchArea = new AABB(targetPlayer.m_20183_()).m_82400_(15.0);
        // The search box is the player's block position grown by 15 blocks on every side, a
        // 31-block cube; the filter drops mobs that carry the puppet tag in their persistent data,
        // so a puppet is never chosen as the whispering mob.
        List<Mob> nearbyMobs = level.m_6443_(Mob.class, searchArea,
                // Filter for not removed, visible to the player (no wall hacks), and NOT a puppet entity
                entity -> !entity.m_213877_()
                        && !entity.getPersistentData().m_128471_(PuppetPlayerHandler.PUPPET_ENTITY_TAG) // <-- Exclude puppet entities
                        && entity.m_142582_(targetPlayer) // <-- Line of Sight
        );

        Mob stalkingMob = null;
        // An empty list goes to the else branch, which returns false before any sound, particle or
        // effect.
        if (!nearbyMobs.isEmpty()) {

            List<Mob> hostileMobs = new ArrayList<>();
            List<Mob> passiveMobs = new ArrayList<>();

            for (Mob mob : nearbyMobs) {
                // Only Monster subclasses count as hostile; every other Mob goes to the passive
                // list.
                if (mob instanceof Monster) {
                    hostileMobs.add(mob);
                } else {
                    passiveMobs.add(mob);
                }
            }

            // Passive mobs are only a fallback and are chosen only when the hostile list is empty.
            List<Mob> mobsToChooseFrom;
            // Prioritize hostileMobs if any are found
            if (!hostileMobs.isEmpty()) {
                mobsToChooseFrom = hostileMobs;
            } else {
                mobsToChooseFrom = passiveMobs;
            }

            // Example: three zombies and two cows in range give a hostile list of size 3, so
            // nextInt(3) picks one zombie and the cows cannot be chosen; the chosen list is never
            // empty here because nearbyMobs held at least one mob.
            stalkingMob = mobsToChooseFrom.get(random.nextInt(mobsToChooseFrom.size()));
        } else {
            return false;
        }

        // Play Sound at the player
        level.m_6263_(
                null,
                targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(),
                SoundEvents.f_12499_,
                SoundSource.HOSTILE,
                1.0f, 0.7f + random.nextFloat() * 0.4f
        );

        // Spawn Particle near the found mob
        level.m_8767_(
                ParticleTypes.f_123745_,
                stalkingMob.m_20208_(0.8D),
                stalkingMob.m_20187_(),
                stalkingMob.m_20262_(0.8D),
                15,
                0.2D, 0.3D, 0.2D,
                0.01D
        );

        // Apply Effect to Player
        targetPlayer.m_7292_(new MobEffectInstance(
                MobEffects.f_216964_,
                EFFECT_DURATION_TICKS,
                0,
                true,
                false
        ));

        // Start the Stalking Stare using the handler
        boolean didStartStare = MobStareHandler.startStare(stalkingMob, targetPlayer, STARE_DURATION_TICKS);

        // By this point the sound (pitch from 0.7 up to just under 1.1), the 15 particles and the
        // 80-tick effect at amplifier 0, ambient and without particles, have already reached the
        // player, so a false return here does not undo them.
        if (!didStartStare) {
            // Log a warning if the handler couldn't start the stare (e.g., mob already staring)
            FenroRaCreepyEvents.LOGGER.warn("Could not start stalking stare for mob {} (already staring or invalid?).", stalkingMob.m_20148_());
            // Returning before the view turn and the whisper means the player is never turned
            // toward, or messaged by, a mob that is not staring.
            return false;
        }

        // Make the Player Look Towards the mob briefly
        targetPlayer.m_7618_(EntityAnchorArgument.Anchor.EYES, stalkingMob.m_146892_());

        // Send Whisper Message
        String rawMessage = MESSAGES[random.nextInt(MESSAGES.length)];
        // The mob's display name is wrapped in angle brackets like a chat sender, in dark gray
        // italics, and the raw line is appended after it in italics, so the § codes inside the
        // line then colour and scramble parts of it.
        Component message = Component.m_237113_("<" + stalkingMob.m_7755_().getString() + "> ")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)
                .m_7220_(Component.m_237113_(rawMessage).m_130940_(ChatFormatting.ITALIC));

        targetPlayer.m_240418_(message, false);

        // Log and Return Success
        FenroRaCreepyEvents.logInfo("Mob {} started stalking stare at {}. Stop scheduled.", stalkingMob.m_20148_(), targetPlayer.m_20148_());
        // True is reached only when the stare started; stopping the stare is left to
        // MobStareHandler, which was given the duration.
        return true;
    }
}
