/*
 * Makes one server player act as a puppet that hunts another player. startControl spawns a hidden
 * Vindicator that paths toward the victim. On each server tick the hunter is moved to that mob's
 * position, turned to face the victim and made to swing at them when close. All active hunts live
 * in one shared map keyed by hunter UUID, which startControl, stopControl and the tick handler all
 * change. A task leaves the map, with its mob discarded, whenever its tick returns false. While a
 * hunter is controlled, their chat is replaced with scrambled text.
 */
package com.fenrora.fenrora_creepy_events.util;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;
import com.fenrora.fenrora_creepy_events.ai.goals.InfiniteFollowGoal;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public enum PuppetPlayerHandler {
    INSTANCE;

    /**
     * Keyed by hunter UUID, so each hunter has at most one task. A concurrent map lets entries be
     * put or removed while the tick handler's removeIf is walking it.
     */
    private final Map<UUID, ControlTask> tasks = new ConcurrentHashMap<>();
    /**
     * Key of the boolean flag set in each puppet mob's persistent data.
     */
    public static final String PUPPET_ENTITY_TAG = "puppet_entity";

    /**
     * Registers this instance rather than the class, which is what lets the non-static
     * onServerTick and onPlayerMessage handlers receive events.
     */
    public void register() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Starts controlling a hunter player to perpetually follow a victim by spawning an invisible entity.
     *
     * @param hunter        The player to control.
     * @param victim        The player to follow.
     * @param durationTicks Duration in ticks (0 for infinite).
     */
    public void startControl(ServerPlayer hunter, ServerPlayer victim, int durationTicks) {
        // Rejects missing players and a player hunting themself. Nothing is stored in that case.
        if (hunter == null || victim == null || hunter.f_19853_ == null || hunter == victim) {
            FenroRaCreepyEvents.LOGGER.warn("PuppetPlayerHandler: Invalid hunter or victim provided.");
            return;
        }

        var level = hunter.m_9236_();
        if (level == null) {
            FenroRaCreepyEvents.LOGGER.error("PuppetPlayerHandler: Hunter's level is null during startControl!");
            return;
        }
        // This is a reference comparison, so both players must be in the very same level object.
        // The task stays tied to that one dimension.
        if (level != victim.f_19853_) {
            FenroRaCreepyEvents.LOGGER.warn("PuppetPlayerHandler: Hunter and victim are in different dimensions.");
            return;
        }

        // Any earlier hunt by this hunter is stopped and its puppet discarded first, so a repeat
        // call replaces the hunt instead of stacking a second one.
        stopControl(hunter.m_20148_(), hunter.m_20194_());

        ControlTask task = new ControlTask(hunter, victim, durationTicks);

        // The task is only stored if the mob was added to the level. On failure it is dropped and
        // the hunter stays free.
        if (task.initializePuppetEntity(level, hunter, victim)) {
            tasks.put(hunter.m_20148_(), task);
            FenroRaCreepyEvents.logInfo("Started controlling player {} to hunt {} (Duration: {} ticks)",
                    hunter.m_7755_().getString(), victim.m_7755_().getString(), task.isInfinite ? "Infinite" : durationTicks);

        } else {
            FenroRaCreepyEvents.LOGGER.error(
                    "Failed to initialize PuppetEntity for player control task (hunter: {}, victim: {}, level: {}).",
                    hunter.m_7755_().getString(),
                    victim.m_7755_().getString(),
                    level.m_46472_().m_135782_());
        }
    }

    public void stopControl(ServerPlayer hunter) {
        if (hunter != null) {
            stopControl(hunter.m_20148_(), hunter.m_20194_());
        }
    }

    /**
     * Removing before cleaning up means a second call for the same UUID finds nothing and does no
     * work. With a null server the puppet cannot be looked up, so only the task's own fields are
     * reset.
     */
    public void stopControl(UUID hunterUUID, MinecraftServer server) {
        ControlTask oldTask = tasks.remove(hunterUUID);
        if (oldTask != null) {
            if (server != null) {
                oldTask.cleanUp(server);
            } else {
                FenroRaCreepyEvents.LOGGER.warn("Could not get server instance to clean up task for {}", hunterUUID);
                oldTask.cleanUp(null);
            }
            FenroRaCreepyEvents.logInfo("Stopped controlling player with UUID {}", hunterUUID);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Handles only the END phase, so the work runs once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        var server = event.getServer();
        if (server == null) return;

        // Every task is visited. Cleanup runs inside the predicate, so each removed task discards
        // its puppet once, right as it leaves the map.
        tasks.entrySet().removeIf(entry -> {
            ControlTask task = entry.getValue();
            ServerLevel taskLevel = server.m_129880_(task.dimension);
            boolean shouldRemove = false;

            // A task whose dimension is not loaded cannot be ticked and is removed.
            if (taskLevel == null) {
                FenroRaCreepyEvents.LOGGER.warn("Task for hunter {} is in a level ({}) that is not loaded/found on the server. Removing task.", task.hunterUUID, task.dimension.m_135782_());
                shouldRemove = true;
            } else {
                // tick returns true to keep running, so its negation marks the entry for removal.
                shouldRemove = !task.tick(taskLevel, server);
            }

            if (shouldRemove) {
                task.cleanUp(server);
                FenroRaCreepyEvents.logInfo("Removing completed/invalid task for hunter {}", task.hunterUUID);
            }
            return shouldRemove;
        });
    }

    @SubscribeEvent
    public void onPlayerMessage(ServerChatEvent event) {
        ServerPlayer sender = event.getPlayer();
        // Only players currently under control are affected; everyone else chats normally.
        if (tasks.containsKey(sender.m_20148_())) {
            // Cancelling stops the normal broadcast. A replacement line is sent through the
            // server's player list instead.
            event.setCanceled(true);
            String original = event.getMessage().getString();
            // The §k code makes clients render the text scrambled, and §r resets formatting after
            // it.
            String obfuscatedMessage = "§k" + original + "§r";
            // Rebuilds the usual "<name> message" layout by hand, since the real message was
            // cancelled.
            Component fakeMessage = Component.m_237113_("<" + sender.m_7755_().getString() + "> ")
                    .m_7220_(Component.m_237113_(obfuscatedMessage));
            sender.m_20194_().m_6846_().m_240416_(fakeMessage, false);
        }
    }

    /**
     * Per-hunter state for one hunt: the UUIDs of hunter, victim and puppet, the fixed dimension,
     * the remaining time and the time of the last swing. Entities are looked up by UUID on every
     * tick, never held. A player who leaves or dies therefore makes the lookup return null, which
     * ends the task.
     */
    private static class ControlTask {
        /**
         * Minimum game ticks between swings. At 20 ticks per second this allows at most one hit
         * per second.
         */
        private static final int ATTACK_INTERVAL = 20;
        /**
         * Kept squared to match the squared distance in tick, avoiding a square root. 9.0 means
         * swings happen only within 3 blocks.
         */
        private static final double MAX_ATTACK_DIST_SQ = 3.0 * 3.0;
        private static final double VINDICATOR_FOLLOW_SPEED = 1.0;

        final UUID hunterUUID;
        final UUID victimUUID;
        final ResourceKey<Level> dimension;
        final boolean isInfinite;
        /**
         * Ignored when isInfinite is true.
         */
        int ticksRemaining;
        UUID puppetEntityUUID;
        long lastAttackTickGameTime;
        /**
         * Cleared by cleanUp. While it is false, tick ends the task and getPuppetEntity returns
         * null.
         */
        boolean puppetEntityInitialized = false;

        ControlTask(ServerPlayer hunter, ServerPlayer victim, int ticks) {
            this.hunterUUID = hunter.m_20148_();
            this.victimUUID = victim.m_20148_();
            this.dimension = hunter.f_19853_.m_46472_();
            this.isInfinite = (ticks == 0);
            this.ticksRemaining = ticks;
            // Starting one interval in the past lets the first swing happen on the first tick the
            // hunter is in range.
            this.lastAttackTickGameTime = hunter.f_19853_.m_46467_() - ATTACK_INTERVAL;
        }

        /**
         * Builds and fully configures the mob before adding it to the level. Only a successful add
         * records the UUID and sets puppetEntityInitialized.
         */
        boolean initializePuppetEntity(ServerLevel level, ServerPlayer hunter, ServerPlayer victim) {
            if (level == null || hunter == null || victim == null) {
                FenroRaCreepyEvents.LOGGER.error("initializePuppetEntity received null parameter(s).");
                return false;
            }

            Vindicator puppetEntity = new Vindicator(EntityType.f_20493_, level);
            if (puppetEntity == null) {
                FenroRaCreepyEvents.LOGGER.error("initializePuppetEntity: Failed to instantiate PuppetEntity!");
                return false;
            }

            puppetEntity.m_6034_(hunter.m_20185_(), hunter.m_20186_(), hunter.m_20189_());
            puppetEntity.m_21530_();
            puppetEntity.m_6842_(true);
            puppetEntity.m_20225_(true);
            puppetEntity.m_20331_(true);

            for (BlockPathTypes type : BlockPathTypes.values()) {
                float defaultMalus = puppetEntity.m_21439_(type);
                puppetEntity.m_21441_(type, defaultMalus);
            }
            // Sets the cost of closed wooden doors and open doorways to 0, so paths toward the
            // victim may run through them. OpenDoorGoal below opens the doors.
            puppetEntity.m_21441_(BlockPathTypes.DOOR_WOOD_CLOSED, 0.0f);
            puppetEntity.m_21441_(BlockPathTypes.DOOR_OPEN, 0.0f);

            // The cast throws ClassCastException if the mob's navigation is not a
            // GroundPathNavigation.
            var nav = (GroundPathNavigation)puppetEntity.m_21573_();
            nav.m_26477_(true);
            nav.m_148214_(true);

            // Round-trips the mob through NBT to set DeathLootTable to minecraft:empty, so killing
            // the puppet drops nothing.
            CompoundTag nbt = new CompoundTag();
            puppetEntity.m_7380_(nbt);
            nbt.m_128359_("DeathLootTable", "minecraft:empty");
            puppetEntity.m_7378_(nbt);

            // Both selectors are emptied so none of the mob's default goals remain. The three
            // goals added next use 0 as the highest priority.
            puppetEntity.f_21345_.m_148096_();
            puppetEntity.f_21346_.m_148096_();

            // Gives the follow goal a 2-block stop distance, inside the 3-block swing range.
            float stopDistance = 2.0f;
            puppetEntity.f_21345_.m_25352_(0, new FloatGoal(puppetEntity));
            puppetEntity.f_21345_.m_25352_(1, new OpenDoorGoal(puppetEntity, true));
            puppetEntity.f_21345_.m_25352_(2, new InfiniteFollowGoal(puppetEntity, victim, VINDICATOR_FOLLOW_SPEED, stopDistance));

            puppetEntity.m_6710_(victim);
            // A duration of Integer.MAX_VALUE ticks keeps the effect on for the mob's whole life.
            puppetEntity.m_7292_(new MobEffectInstance(MobEffects.f_19609_, Integer.MAX_VALUE, 0, false, false));
            puppetEntity.getPersistentData().m_128379_(PUPPET_ENTITY_TAG, true);

            // If the level refuses the mob, the task reports failure and puppetEntityUUID stays
            // null.
            if (!level.m_7967_(puppetEntity)) {
                FenroRaCreepyEvents.LOGGER.error("level.addFreshEntity(puppetEntity) returned false. PuppetEntity: {}, Pos: {}, ChunkLoaded: {}",
                        puppetEntity,
                        puppetEntity.m_20182_(),
                        level.m_46749_(puppetEntity.m_20183_()));
                return false;
            }

            this.puppetEntityUUID = puppetEntity.m_20148_();
            this.puppetEntityInitialized = true;
            FenroRaCreepyEvents.logInfo("Spawned PuppetEntity {} for task", this.puppetEntityUUID);
            return true;
        }

        /**
         * Returns false to end the task. Checks run in this order: initialisation, remaining time,
         * whether all three entities exist and are alive, and dimension. Only after all of them
         * pass is the hunter moved, aimed and allowed to swing.
         */
        boolean tick(ServerLevel level, MinecraftServer server) {
            if (!puppetEntityInitialized) {
                if (puppetEntityUUID != null) {
                    FenroRaCreepyEvents.logInfo("Task stopping: Puppet entity not found or previously removed for hunter {}", hunterUUID);
                }
                return false;
            }

            // Uses post-decrement. With ticksRemaining 3 the check sees 3, 2, 1 and then 0, so the
            // task runs three ticks and ends on the fourth.
            if (!isInfinite && ticksRemaining-- <= 0) {
                FenroRaCreepyEvents.logInfo("Task stopping: Time ran out for hunter {}", hunterUUID);
                return false;
            }

            ServerPlayer hunter = getHunter(server);
            ServerPlayer victim = getVictim(server);
            Vindicator puppetEntity = getPuppetEntity(level);

            if (hunter == null || !hunter.m_6084_() || victim == null || !victim.m_6084_() || puppetEntity == null || !puppetEntity.m_6084_()) {
                FenroRaCreepyEvents.logInfo("Task stopping: Hunter ({}), Victim ({}), or PuppetEntity ({}) invalid/dead.",
                        hunter == null ? "null" : (hunter.m_6084_() ? "alive" : "dead"),
                        victim == null ? "null" : (victim.m_6084_() ? "alive" : "dead"),
                        puppetEntity == null ? "null" : (puppetEntity.m_6084_() ? "alive" : "dead")
                );
                return false;
            }

            // If any of the three entities leaves the task's dimension, the hunt ends.
            if (hunter.f_19853_.m_46472_() != this.dimension || victim.f_19853_.m_46472_() != this.dimension || puppetEntity.f_19853_.m_46472_() != this.dimension) {
                FenroRaCreepyEvents.logInfo("Task stopping: Entity changed dimension unexpectedly. Hunter: {}, Victim: {}, Puppet: {}",
                        hunter.f_19853_.m_46472_().m_135782_(),
                        victim.f_19853_.m_46472_().m_135782_(),
                        puppetEntity.f_19853_.m_46472_().m_135782_());
                return false;
            }

            // Re-applies the victim as target whenever the mob's target is a different object.
            if (puppetEntity.m_5448_() != victim) {
                FenroRaCreepyEvents.LOGGER.warn("PuppetEntity {} lost target, re-targeting {}", puppetEntityUUID, victimUUID);
                puppetEntity.m_6710_(victim);
            }

            Vec3 puppetEntityPos = puppetEntity.m_20182_();
            // Places the hunter at the puppet's position while keeping their current yaw and
            // pitch, so the hunter follows the mob's path step by step.
            hunter.m_8999_(level, puppetEntityPos.f_82479_, puppetEntityPos.f_82480_, puppetEntityPos.f_82481_, hunter.m_146908_(), hunter.m_146909_());

            Vec3 hunterPos = hunter.m_20182_();
            Vec3 lookDir = victim.m_146892_().m_82546_(hunter.m_146892_());

            // Skips aiming when the vector's length measure is below 1e-6, so atan2 is never given
            // a degenerate direction.
            if (lookDir.m_165925_() > 1.0E-6) {
                // Yaw 0 faces +Z here, hence the -90 offset from atan2's +X origin. A victim
                // straight along +Z gives atan2(1, 0) = 90, minus 90 = 0.
                float targetYaw = (float) (Math.atan2(lookDir.f_82481_, lookDir.f_82479_) * (180.0F / Math.PI)) - 90.0F;
                // Negated so that looking up is negative. A victim level with the hunter gives 0;
                // one directly above gives -90.
                float targetPitch = (float) -(Math.atan2(lookDir.f_82480_, Math.sqrt(lookDir.f_82479_ * lookDir.f_82479_ + lookDir.f_82481_ * lookDir.f_82481_)) * (180.0F / Math.PI));
                // A second move at the hunter's current position applies only the new rotation.
                // The head yaw is then set to match.
                hunter.m_8999_(level, hunterPos.f_82479_, hunterPos.f_82480_, hunterPos.f_82481_, targetYaw, targetPitch);
                hunter.m_5616_(targetYaw);
            }

            double distSq = hunter.m_20280_(victim);
            if (distSq <= MAX_ATTACK_DIST_SQ &&
                    hunter.m_142582_(victim)) {
                long now = level.m_46467_();
                // For example, after a swing at game time 100, the next swing is allowed at 120 or
                // later.
                if (now - lastAttackTickGameTime >= ATTACK_INTERVAL) {
                    if (hunter.m_21255_()) {
                        hunter.m_36321_();
                    }
                    // Plays the main-hand swing and hits the victim, then records the time for the
                    // cooldown.
                    hunter.m_6674_(InteractionHand.MAIN_HAND);
                    hunter.m_5706_(victim);
                    lastAttackTickGameTime = now;
                }
            }

            return true;
        }

        /**
         * Discards the puppet if it can still be found, then always resets both fields. A second
         * call therefore does nothing, and a later tick ends the task.
         */
        void cleanUp(MinecraftServer server) {
            if (puppetEntityInitialized && puppetEntityUUID != null) {
                if (server != null) {
                    ServerLevel level = server.m_129880_(dimension);
                    if (level != null) {
                        Vindicator vindicator = getPuppetEntity(level);
                        if (vindicator != null) {
                            FenroRaCreepyEvents.logInfo("Cleaning up PuppetEntity {}", puppetEntityUUID);
                            vindicator.m_142467_(Entity.RemovalReason.DISCARDED);
                        } else {
                            FenroRaCreepyEvents.LOGGER.warn("Could not find PuppetEntity {} in level {} during cleanup.", puppetEntityUUID, dimension.m_135782_());
                        }
                    } else {
                        FenroRaCreepyEvents.LOGGER.warn("Could not find level {} during cleanup for PuppetEntity {}.", dimension.m_135782_(), puppetEntityUUID);
                    }
                } else {
                    FenroRaCreepyEvents.LOGGER.warn("Cleanup called for {} but server instance was null. PuppetEntity might remain.", puppetEntityUUID);
                }
            }
            puppetEntityInitialized = false;
            puppetEntityUUID = null;
        }

        /**
         * Looks only in the task's dimension. A hunter who is elsewhere, offline or dead resolves
         * to null.
         */
        ServerPlayer getHunter(MinecraftServer server) {
            if (server == null) return null;
            ServerLevel level = server.m_129880_(dimension);
            if (level == null) return null;
            Entity entity = level.m_8791_(hunterUUID);
            return (entity instanceof ServerPlayer p && p.m_6084_()) ? p : null;
        }

        ServerPlayer getVictim(MinecraftServer server) {
            if (server == null) return null;
            ServerLevel level = server.m_129880_(dimension);
            if (level == null) return null;
            Entity entity = level.m_8791_(victimUUID);
            return (entity instanceof ServerPlayer p && p.m_6084_()) ? p : null;
        }

        /**
         * Also returns null after cleanUp, or when given a level from another dimension.
         */
        Vindicator getPuppetEntity(ServerLevel level) {
            if (puppetEntityUUID == null || level == null) return null;
            if (level.m_46472_() != this.dimension) {
                FenroRaCreepyEvents.LOGGER.warn("getPuppetEntity called with mismatching level dimension! Expected {}, got {}", dimension.m_135782_(), level.m_46472_().m_135782_());
                return null;
            }
            Entity entity = level.m_8791_(puppetEntityUUID);
            return (entity instanceof Vindicator v && v.m_6084_() && puppetEntityInitialized) ? v : null;
        }
    }
}
