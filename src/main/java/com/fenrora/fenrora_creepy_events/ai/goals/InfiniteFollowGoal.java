package com.fenrora.fenrora_creepy_events.ai.goals;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.pathfinder.Path;

/**
 * A goal that makes a mob follow a target, regardless of distance.
 * Similar to FollowMobGoal but without distance limitations.
 */
public class InfiniteFollowGoal extends Goal {
    private final PathfinderMob mob;
    private final LivingEntity target;
    private final double speedModifier;
    private final PathNavigation navigation;
    private int timeToRecalcPath;
    private Path path;
    /**
     * A negative stopDistance squares to a positive value, so -2 acts like 2 (4.0). Only exactly 0
     * turns stopping off.
     */
    private final float stopDistanceSq; // Squared distance to stop moving

    /**
     * Constructor for InfiniteFollowGoal.
     * 
     * @param mob           The mob that will follow
     * @param target        The entity to follow
     * @param speedModifier The speed to move at
     * @param stopDistance  The distance to stop moving when close enough (0 for
     *                      never stop)
     */
    public InfiniteFollowGoal(PathfinderMob mob, LivingEntity target, double speedModifier, float stopDistance) {
        this.mob = mob;
        this.target = target;
        this.speedModifier = speedModifier;
        this.navigation = mob.m_21573_();
        // Store squared distance for faster comparisons
        this.stopDistanceSq = stopDistance * stopDistance;
        this.timeToRecalcPath = 0;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Determines if this AI Task can be executed.
     */
    @Override
    public boolean m_8036_() {
        // Only use if we have a valid target
        return this.target != null && this.target.m_6084_();
    }

    /**
     * Determines if this AI Task should continue.
     */
    @Override
    public boolean m_8045_() {
        // Continue as long as we have a valid target
        return this.target != null && this.target.m_6084_()
                && (this.stopDistanceSq <= 0 || this.mob.m_20280_(this.target) > this.stopDistanceSq);
    }

    /**
     * Starts executing the task.
     */
    @Override
    public void m_8056_() {
        // Starting at 0 makes the first tick after start issue a path request at once instead of
        // waiting out an old countdown.
        this.timeToRecalcPath = 0;
    }

    /**
     * Resets the task.
     */
    @Override
    public void m_8041_() {
        this.navigation.m_26573_();
        this.path = null;
    }

    /**
     * Updates the task.
     */
    @Override
    public void m_8037_() {
        // This comes before the stop-distance check, so it still runs on ticks where the mob
        // stands inside the stop radius.
        this.mob.m_21563_().m_24960_(this.target, 30.0F, 30.0F);

        // If we're close enough and stopping is allowed, do nothing
        if (this.mob.m_20280_(this.target) <= this.stopDistanceSq && this.stopDistanceSq > 0) {
            if (!this.navigation.m_26571_()) {
                this.navigation.m_26573_();
                this.path = null;
            }
            // Returning here skips the countdown, so it stays frozen while in the stop radius and
            // picks up where it left off once the target moves away.
            return;
        }

        // Every few ticks, recalculate the path to follow the target
        this.timeToRecalcPath = Math.max(0, this.timeToRecalcPath - 1);
        // The Math.max clamp keeps the counter at 0 or above. When it reaches 0, it is reset from
        // m_183277_(10) and one new path request toward the target is made.
        if (this.timeToRecalcPath <= 0) {
            // Recalculate very frequently (every few ticks)
            this.timeToRecalcPath = 
                    this.m_183277_(10);

            // Direct movement to the target with no restrictions
            this.navigation.m_5624_(this.target, this.speedModifier);
        }
    }

    @Override
    public boolean m_183429_() {
        return true; // (Can be interrupted)
    }
}
