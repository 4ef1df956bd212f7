package com.fenrora.fenrora_creepy_events.util;

import com.google.common.collect.Maps;
import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles server-side logic for making a mob stare at a target.
 * Uses server tick events for updates.
 */
@Mod.EventBusSubscriber(modid = FenroRaCreepyEvents.MODID)
public class MobStareHandler {
    // Persistent data key of the state to restore, saved with a staring mob.
    private static final String STARE_TAG = "fenrora_stare";

    // Map: Mob UUID -> active stare data
    private static final ConcurrentMap<UUID, StareData> staringMobs = Maps.newConcurrentMap();
    /**
     * This counter is independent of MobHuntHandler's. It is only incremented once this class is
     * registered, and end ticks are measured against it.
     */
    private static long currentServerTick = 0;
    private static boolean isListenerRegistered = false;

    // Registers this class to receive server tick events if not already registered
    private static void registerHandler() {
        if (!isListenerRegistered) {
            MinecraftForge.EVENT_BUS.register(MobStareHandler.class);
            FenroRaCreepyEvents.logInfo("MobStareHandler registered for server ticks.");
            isListenerRegistered = true;
        }
    }

    private static class StareData {
        final UUID mobUUID;
        final WeakReference<Mob> mobRef; // Use WeakReference to avoid strong ties
        final WeakReference<LivingEntity> targetRef;
        final long endTick;
        @Nullable final LivingEntity originalTarget; // Store original target to restore later
        /**
         * Captured at start so restoring returns the mob to its earlier value rather than a fixed
         * false.
         */
        final boolean originalInvulnerability; // Store original invulnerability state
        boolean aiWasDisabled; // Track if we disabled the AI

        StareData(Mob mob, LivingEntity target, @Nullable LivingEntity originalTarget, boolean originalInvulnerability, long endTick) {
            this.mobUUID = mob.m_20148_();
            this.mobRef = new WeakReference<>(mob);
            this.targetRef = new WeakReference<>(target);
            this.originalTarget = originalTarget;
            this.originalInvulnerability = originalInvulnerability;
            this.endTick = endTick;
            this.aiWasDisabled = false; // Initialize as false
        }

        @Nullable Mob getMob() { return mobRef.get(); }
        @Nullable LivingEntity getTarget() { return targetRef.get(); }
    }

    /**
     * Starts a mob staring at a specific target for a duration.
     * @param staringMob The mob that will stare; it becomes invulnerable while staring.
     * @param targetEntity The entity the mob will stare at.
     * @param durationTicks How long the mob should stare in ticks.
     * @return true if the staring was successfully initiated, false otherwise.
     */
    public static boolean startStare(Mob staringMob, LivingEntity targetEntity, int durationTicks) {
        // Invalid input logs a warning and returns false before any effect is applied to the mob.
        if (durationTicks <= 0 || staringMob == null || !staringMob.m_6084_() || staringMob.f_19853_.m_5776_() || targetEntity == null || !targetEntity.m_6084_()) {
            FenroRaCreepyEvents.LOGGER.warn("Attempted to start stare with invalid parameters: mob={}, target={}, duration={}",
                    staringMob, targetEntity, durationTicks);
            return false;
        }

        // Only one stare per mob. A repeat request does not extend or restart the current one.
        if (staringMobs.containsKey(staringMob.m_20148_())) {
            FenroRaCreepyEvents.logInfo("Mob {} is already staring, ignoring new request.", staringMob.m_20148_());
            return false; // Already staring
        }

        // These are read before applyStareEffects passes null to m_6710_ and true to m_20331_,
        // because restoreMobState hands them back afterwards.
        LivingEntity originalTarget = staringMob.m_5448_();
        boolean originalInvulnerability = staringMob.m_20147_();
        long endTick = currentServerTick + durationTicks;
        StareData data = new StareData(staringMob, targetEntity, originalTarget, originalInvulnerability, endTick);

        // Apply staring effects
        applyStareEffects(staringMob, data);
        // Effects are applied before the entry becomes visible to the tick handler.
        staringMobs.put(staringMob.m_20148_(), data);

        FenroRaCreepyEvents.logInfo("Started stare: Mob {} -> Target {} for {} ticks (until tick {})",
                staringMob.m_20148_(), targetEntity.m_20148_(), durationTicks, endTick);

        registerHandler(); // Ensure handler is registered
        return true;
    }

    /** Stops a specific mob from staring, if it is staring. */
    public static boolean stopStare(Mob staringMob) {
        if (staringMob == null) return false;
        return stopStare(staringMob.m_20148_());
    }

    /** Stops staring by UUID. */
     public static boolean stopStare(UUID mobUUID) {
        // The entry is removed first, so the tick handler will not restore the same mob a second
        // time.
        StareData data = staringMobs.remove(mobUUID);
        if (data != null) {
            FenroRaCreepyEvents.logInfo("Manually stopping stare for mob {}", mobUUID);
            restoreMobState(data.getMob(), data);
            return true;
        }
        return false;
    }

    /** Checks if a mob is currently staring. */
    public static boolean isStaring(Mob mob) {
        return mob != null && staringMobs.containsKey(mob.m_20148_());
    }

    /** Applies the staring effects: stops movement AI and focuses on target. */
    private static void applyStareEffects(Mob staringMob, StareData data) {
        // 1. Stop current navigation/movement
        staringMob.m_21573_().m_26573_();

        // 2. Clear target to prevent it from attacking other things
        staringMob.m_6710_(null);
        
        // 3. Disable AI temporarily
        // Note: This prevents the mob from doing anything else
        data.aiWasDisabled = !staringMob.m_21525_(); // Remember whether we disabled it
        staringMob.m_21557_(true);
        
        // 4. Make it invulnerable (or passive)
        staringMob.m_20331_(true);

        // Saved with the mob, so a copy saved mid-stare (chunk unload, dimension change) gets its
        // state back in onEntityJoin.
        CompoundTag saved = new CompoundTag();
        saved.m_128379_("aiWasDisabled", data.aiWasDisabled);
        saved.m_128379_("invulnerable", data.originalInvulnerability);
        staringMob.getPersistentData().m_128365_(STARE_TAG, saved);

        // 5. Initial Look direction
        LivingEntity target = data.getTarget();
        // The target is read back through the weak reference and may already be gone. The tick
        // handler catches that case on its next run.
        if (target != null)
        {
            updateLookDirection(staringMob, target);
        }
    }

    /** Restores the mob's original state. */
    private static void restoreMobState(@Nullable Mob mob, StareData data) {
        // If the mob is missing or fails these checks, none of the saved state is written back
        // here. The entry is only dropped; a saved copy is restored in onEntityJoin.
        if (mob != null && mob.m_6084_() && !mob.m_213877_()) {
            FenroRaCreepyEvents.logInfo("Restoring state for mob {} after stare.", mob.m_20148_());
            
            // Restore AI only if we disabled it
            if (data.aiWasDisabled) {
                mob.m_21557_(false); 
            }
            
            // This writes back the value captured when the stare started.
            mob.m_20331_(data.originalInvulnerability);
            mob.getPersistentData().m_128473_(STARE_TAG);
            
            // Restore original target cautiously - check again if still valid
            LivingEntity originalTarget = data.originalTarget;
             if (originalTarget != null && originalTarget.m_6084_() && !originalTarget.m_213877_()) {
                  // Check if can still target (visibility, etc.)
                  if (TargetingConditions.f_26872_.m_26885_(mob, originalTarget)) {
                 mob.m_6710_(originalTarget);
                  } else {
                       mob.m_6710_(null); // Clear if no longer valid
                  }
             } else {
                  mob.m_6710_(null); // Clear target if original is invalid
             }
        } else {
            FenroRaCreepyEvents.logInfo("Cannot restore state for mob {} (invalid or removed)", data.mobUUID);
            // Ensure it's removed from the map if it wasn't already
            staringMobs.remove(data.mobUUID); 
        }
    }

    /** Updates the mob's head and body rotation to look towards the target. */
    private static void updateLookDirection(Mob mob, LivingEntity target) {
        mob.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
        // This runs on every tick while staring, so any movement started elsewhere is cut off
        // again on the next tick.
        if (!mob.m_21573_().m_26571_()) {
            mob.m_21573_().m_26573_(); // Keep stopped while staring
        }
    }


    /** A mob that was saved while staring gets its state back when it joins a level again. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Mob mob && mob.getPersistentData().m_128441_(STARE_TAG)) {
            CompoundTag saved = mob.getPersistentData().m_128469_(STARE_TAG);
            if (saved.m_128471_("aiWasDisabled")) {
                mob.m_21557_(false);
            }
            mob.m_20331_(saved.m_128471_("invulnerable"));
            mob.getPersistentData().m_128473_(STARE_TAG);
        }
    }

    // --- Server Tick Update --- 
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.side != LogicalSide.SERVER || event.phase != TickEvent.Phase.END) {
            return;
        }

        // The counter advances even when no mob is staring, so it keeps matching elapsed ticks.
        currentServerTick++;
        if (staringMobs.isEmpty()) {
            return;
        }

        // Checks run in order: mob, then target (same level required), then duration. The first
        // one that fails is logged, the saved state is restored, and the entry is removed.
        staringMobs.entrySet().removeIf(entry -> {
            UUID mobUUID = entry.getKey();
            StareData data = entry.getValue();
            
            Mob mob = data.getMob();
            LivingEntity target = data.getTarget();

            // --- Validation --- 
            boolean remove = false;
            String reason = "";
            if (mob == null || !mob.m_6084_() || mob.m_213877_()) {
                remove = true; reason = "Staring mob invalid/removed";
            } else if (target == null || !target.m_6084_() || target.m_213877_() || target.f_19853_ != mob.f_19853_) {
                 remove = true; reason = "Target entity invalid/removed/wrong level";
            } else if (currentServerTick >= data.endTick) {
                remove = true; reason = "Stare duration ended";
            }

            if (remove) {
                 FenroRaCreepyEvents.logInfo("Stopping stare for mob {}: {}", mobUUID, reason);
                 restoreMobState(mob, data);
                 return true; // Remove entry
            }

            // --- Active Update --- 
            updateLookDirection(mob, target);

            // A surviving entry has just had its look direction refreshed toward the target for
            // this tick.
            return false; // Keep entry
        });
    }
}
