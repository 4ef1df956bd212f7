/*
 * Runs Runnables a given number of server ticks later. A single shared instance counts tick ends
 * in currentTick. schedule stores each task with target currentTick + delay, and every tick end
 * runs and removes each queued task whose target has been reached. Nothing fires until register
 * has been called.
 */
package com.fenrora.fenrora_creepy_events.util;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * A simple utility for scheduling tasks to be run after a certain number of server ticks.
 * Uses the Forge event bus to listen for server ticks.
 */
public class TickScheduler {

    private static final TickScheduler INSTANCE = new TickScheduler();
    /**
     * A concurrent queue, so tasks can be offered while the tick handler is iterating it.
     */
    private final ConcurrentLinkedQueue<ScheduledTask> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Counts only tick ends seen since registration, not world time.
     */
    private long currentTick = 0;

    private TickScheduler() { }

    /**
     * Registers the scheduler with the Forge Event Bus. Should be called during mod setup.
     */
    public static void register() {
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FenroRaCreepyEvents.logInfo("TickScheduler registered.");
    }

    public static TickScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(int delayTicks, Runnable task) {
        // A delay of zero or less is rejected and only printed, so no task can run in the tick it
        // was scheduled.
        if (delayTicks <= 0 || task == null) {
            System.err.println("Invalid schedule request: delay=" + delayTicks + ", task=" + task);
            return;
        }
        // For example, scheduling at currentTick 50 with delay 20 gives target 70, so the task
        // runs at the 20th tick end after that.
        long targetTick = currentTick + delayTicks;
        taskQueue.offer(new ScheduledTask(targetTick, task));
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.side == LogicalSide.SERVER && event.phase == TickEvent.Phase.END) {
            // Incremented before the checks, so a delay of 1 runs at the very next tick end. A
            // task scheduled from inside run gets a target beyond currentTick and never runs in
            // the same pass.
            currentTick++;

            Iterator<ScheduledTask> iterator = taskQueue.iterator();
            while (iterator.hasNext()) {
                ScheduledTask scheduledTask = iterator.next();
                if (scheduledTask.targetTick <= currentTick) {
                    try {
                        // Any exception is caught so one failing task does not stop the rest. The
                        // failing task is still removed below.
                        scheduledTask.task.run();
                    } catch (Exception e) {
                        System.err.println("Error executing scheduled task:");
                        e.printStackTrace();
                    }
                    iterator.remove();
                }
            }

        }
    }

    private static class ScheduledTask {
        final long targetTick;
        final Runnable task;

        ScheduledTask(long targetTick, Runnable task) {
            this.targetTick = targetTick;
            this.task = Objects.requireNonNull(task, "Scheduled task cannot be null");
        }
    }
}
