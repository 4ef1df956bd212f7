/*
 * Checks that TickScheduler runs a task once, after the number of ticks given as its delay, and
 * never runs a task scheduled with a delay of 0.
 */
package com.fenrora.fenrora_creepy_events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenrora.fenrora_creepy_events.util.TickScheduler;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class TickSchedulerTest {
    @TempDir
    Path dir;

    @Test
    void aTaskRunsAfterItsDelayAndADelayOfZeroIsRefused() throws Exception {
        Launcher launcher = Launcher.start(dir);
        AtomicInteger later = new AtomicInteger();
        AtomicInteger never = new AtomicInteger();

        TickScheduler.getInstance().schedule(3, later::incrementAndGet);
        TickScheduler.getInstance().schedule(0, never::incrementAndGet);
        // After 2 ticks the task has not run; the third tick runs it, and 10 more do not repeat
        // it.
        launcher.tick(2);
        assertEquals(0, later.get());
        launcher.tick();
        assertEquals(1, later.get());
        launcher.tick(10);
        assertEquals(1, later.get());
        assertEquals(0, never.get());
    }
}
