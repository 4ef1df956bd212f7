/*
 * Makes a mob chase and strike a target for a set number of server ticks, keeping one entry per
 * hunting mob in a static map keyed by its UUID. startHunt records the hunter's current target and
 * an end tick, sets the hunt target, stores the entry and registers the tick listener the first
 * time. On each server tick's END phase, onServerTick advances a shared tick counter and walks
 * every entry. Entries whose hunter or target is gone, in another level, or past the end tick are
 * dropped after restoreMobState hands back the old target. Otherwise the hunter re-takes the
 * target and either attacks when close, visible and off cooldown, or re-paths when out of range.
 */
package com.fenrora.fenrora_creepy_events.util;

import com.google.common.collect.Maps;
import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * Handles server-side logic for making a mob actively hunt and attack a target.
 */
public class MobHuntHandler {

    /**
     * Entities are held only through weak references, so an entry never keeps a mob alive; the
     * UUID key limits each mob to one hunt at a time.
     */
    private static final ConcurrentMap<UUID, HuntData> huntingMobs = Maps.newConcurrentMap();
    /**
     * Counts END-phase server ticks seen since the listener was registered; endTick and
     * lastAttackTick are both measured on this counter.
     */
    private static long currentServerTick = 0L;
    private static boolean isListenerRegistered = false;

    // --- Configuration for Attack ---
    private static final double ATTACK_RANGE_SQ = 3.0 * 3.0; 
    private static final float ATTACK_DAMAGE = 3.0f; 
    /**
     * At 20 ticks per second this allows at most one hit per second per hunter.
     */
    private static final int ATTACK_COOLDOWN_TICKS = 20; 
    private static final double MOVEMENT_SPEED_MULTIPLIER = 1.1; // Slightly faster than normal follow speed

    /**
     * Called after every accepted startHunt; the flag makes only the first call register the
     * class, and until then onServerTick gets no events, so the counter stays at zero.
     */
    private static void registerHandler() {
        if (!isListenerRegistered) {
            MinecraftForge.EVENT_BUS.register(MobHuntHandler.class);
            FenroRaCreepyEvents.logInfo("MobHuntHandler registered for server ticks.");
            isListenerRegistered = true;
        }
    }

    private static class HuntData {
        final UUID mobUUID;
        final WeakReference<Mob> hunterRef;
        final WeakReference<LivingEntity> targetRef;
        @Nullable final LivingEntity originalTarget; // Store original target to restore later
        final long endTick;
        long lastAttackTick; // Track when we last attacked

        HuntData(Mob hunter, LivingEntity target, @Nullable LivingEntity originalTarget, long endTick) {
            this.mobUUID = hunter.m_20148_();
            this.hunterRef = new WeakReference<>(hunter);
            this.targetRef = new WeakReference<>(target);
            this.originalTarget = originalTarget;
            this.endTick = endTick;
            // cooldownReady tests currentServerTick >= 0 + 20, so for a hunt started at counter 0
            // the earliest hit is at tick 20.
            this.lastAttackTick = 0L; // Initialize to allow immediate attack if close
        }

        /**
         * Either getter returns null once the referenced entity has been collected, which
         * onServerTick treats as an ended hunt.
         */
        @Nullable Mob getHunter() { return hunterRef.get(); }
        @Nullable LivingEntity getTarget() { return targetRef.get(); }
    }


    /**
     * Returns false and changes nothing for a non-positive duration, a null or dead hunter or
     * target, a hunter whose level reports m_5776_, or a hunter already in the map.
     */
    public static boolean startHunt(Mob hunter, LivingEntity target, int durationTicks) {
        if (durationTicks <= 0 || hunter == null || !hunter.m_6084_() || hunter.f_19853_.m_5776_() || target == null || !target.m_6084_()) {
            FenroRaCreepyEvents.LOGGER.warn("Attempted to start hunt with invalid parameters: hunter={}, target={}, duration={}", hunter, target, durationTicks);
            return false;
        }

        if (huntingMobs.containsKey(hunter.m_20148_())) {
            FenroRaCreepyEvents.logInfo("Mob {} is already hunting, ignoring new request.", hunter.m_20148_());
            return false;
        }

        // restoreMobState later passes this value back to m_6710_, so it must be read before the
        // hunt target is passed to m_6710_ below.
        LivingEntity originalTarget = hunter.m_5448_();
        // Example: started at counter 100 with 200 ticks gives endTick 300, and the entry is
        // dropped on the first tick where the counter reaches 300.
        long endTick = currentServerTick + durationTicks;
        HuntData data = new HuntData(hunter, target, originalTarget, endTick);

        hunter.m_6710_(target); 
        huntingMobs.put(hunter.m_20148_(), data);

        FenroRaCreepyEvents.logInfo("Started hunt: Mob {} -> Target {} for {} ticks (until tick {})",
                hunter.m_20148_(), target.m_20148_(), durationTicks, endTick);

        registerHandler(); 
        return true;
    }

    public static boolean stopHunt(Mob hunter) {
        if (hunter == null) return false;
        return stopHunt(hunter.m_20148_());
    }

     /**
      * Removing before restoring means the entry is gone even when restoreMobState finds the
      * hunter invalid; an unknown UUID just returns false.
      */
     public static boolean stopHunt(UUID hunterUUID) {
        HuntData data = huntingMobs.remove(hunterUUID);
        if (data != null) {
            FenroRaCreepyEvents.logInfo("Stopping hunt for mob {}", hunterUUID);
            restoreMobState(data.getHunter(), data);
            return true;
        }
        return false;
    }

    public static boolean isHunting(Mob hunter) {
        return hunter != null && huntingMobs.containsKey(hunter.m_20148_());
    }

    /**
     * Only the hunter's target is put back: the saved one if it is alive, not removed and passes
     * TargetingConditions.f_26872_, otherwise none.
     */
    private static void restoreMobState(@Nullable Mob hunter, HuntData data) {
         if (hunter != null && hunter.m_6084_() && !hunter.m_213877_()) {
            FenroRaCreepyEvents.logInfo("Restoring state for mob {} after hunting.", hunter.m_20148_());
            
            LivingEntity originalTarget = data.originalTarget;
            if (originalTarget != null && originalTarget.m_6084_() && !originalTarget.m_213877_()) {
                 // Restore only if still valid and visible
                 if (TargetingConditions.f_26872_.m_26885_(hunter, originalTarget)) {
                      hunter.m_6710_(originalTarget);
                 } else {
                      hunter.m_6710_(null);
                 }
            } else {
                 hunter.m_6710_(null); // Clear target
            }
         } else {
              FenroRaCreepyEvents.logInfo("Cannot restore state for mob {} (invalid or removed)", data.mobUUID);
              huntingMobs.remove(data.mobUUID); // Ensure cleanup if reference was lost
         }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Both phases of each server tick arrive here; counting only END makes the counter rise
        // once per tick.
        if (!isListenerRegistered || event.side != LogicalSide.SERVER || event.phase != TickEvent.Phase.END) {
            return;
        }

        // The counter rises even with no hunts so that end ticks set later stay on the same
        // timeline.
        currentServerTick++;
        if (huntingMobs.isEmpty()) {
            return; 
        }

        // Returning true from the lambda drops the entry; checks run hunter first, then target,
        // then duration, so the logged reason is the first that failed.
        huntingMobs.entrySet().removeIf(entry -> {
            UUID mobUUID = entry.getKey();
            HuntData data = entry.getValue();

            Mob hunter = data.getHunter();
            LivingEntity target = data.getTarget();

            boolean remove = false;
            String reason = "";

            // --- Validation Checks --- 
            if (hunter == null || !hunter.m_6084_() || hunter.m_213877_()) {
                remove = true; reason = "Hunter mob invalid/removed";
            } else if (target == null || !target.m_6084_() || target.m_213877_() || target.f_19853_ != hunter.f_19853_) {
                 remove = true; reason = "Target entity invalid/removed/wrong level";
            } else if (currentServerTick >= data.endTick) {
                remove = true; reason = "Hunt duration ended";
            }

            if (remove) {
                 FenroRaCreepyEvents.logInfo("Stopping hunt for mob {}: {}", mobUUID, reason);
                 restoreMobState(hunter, data);
                 return true; 
            }

            // Re-applied whenever the mob's target differs, so a target change during the hunt
            // lasts at most one tick.
            if (hunter.m_5448_() != target) {
                 hunter.m_6710_(target);
            }

            // --- Movement & Attack Logic --- 
            double distanceSq = hunter.m_20280_(target);
            // Squared distance against 9.0 means within 3 blocks: 8.4 is in range, 10.0 is not.
            boolean inRange = distanceSq <= ATTACK_RANGE_SQ;
            // Example: a hit at tick 500 sets lastAttackTick 500, so the next can land at 520.
            boolean cooldownReady = currentServerTick >= data.lastAttackTick + ATTACK_COOLDOWN_TICKS;
            boolean hasLOS = hunter.m_142582_(target); // Check if the mob can see the target

            // In range but cooling down or without line of sight falls through both branches and
            // the mob does nothing that tick.
            if (inRange && cooldownReady && hasLOS) {
                // Attack!
                FenroRaCreepyEvents.logInfo("Mob {} attacking target {}!", mobUUID, target.m_20148_());
                hunter.m_6674_(InteractionHand.MAIN_HAND); // Swing arm
                DamageSource damageSource = DamageSource.m_19370_(hunter); // Create damage source
                target.m_6469_(damageSource, ATTACK_DAMAGE); 
                data.lastAttackTick = currentServerTick; // Reset cooldown
                hunter.m_21573_().m_26573_(); // Pause navigation briefly after attack

            } else if (!inRange) {
                // Not in range, pursue!
                PathNavigation navigator = hunter.m_21573_();
                 // Only update path if not moving, or the target has moved away from the current path destination
                 if (navigator.m_26571_() || navigator.m_26567_() == null || 
                     navigator.m_26567_().m_123331_(target.m_20183_()) > 4.0) { // Approx 2 block change threshold
                     
                     // Navigation restarts only when the navigator reports m_26571_, has no
                     // m_26567_ position, or that position is more than 4.0 from the target's
                     // m_20183_ by m_123331_; otherwise the current path is kept rather than
                     // rebuilt every tick.
                     navigator.m_5624_(target, MOVEMENT_SPEED_MULTIPLIER);
                 }
            } 
            // else: In range, but cooldown not ready OR no LOS. Do nothing this tick.

            return false; // Keep hunting
        });
    }

}
