/*
 * Runs /creepyevents command lines through the Launcher at a given permission level and compares
 * the feedback lines each returns. It covers setting and reading the interval and chance, refusing
 * bad input without touching Config, skipping the countdown, and running a module on no target, a
 * named player, a selector, or with a puppet duration.
 */
package com.fenrora.fenrora_creepy_events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class ModCommandsTest {
    @TempDir
    Path dir;

    private Launcher start(String toml) throws Exception {
        return TestServer.start(dir, toml, "Steve", "Alex");
    }

    @Test
    void setAndGetIntervalAndChance() throws Exception {
        Launcher launcher = start("");

        // Permission level 4 is passed to every command meant to succeed.
        assertEquals(List.of("Successfully set random interval to [20, 40] ticks."), launcher.command("creepyevents set interval 20 40", 4));
        assertEquals(List.of("Current random interval: [20, 40] ticks."), launcher.command("creepyevents get interval", 4));
        assertEquals(List.of("Successfully set random chance to 30"), launcher.command("creepyevents set chance 30", 4));
        // The chance is read back with two decimals.
        assertEquals(List.of("Current random chance: 30.00"), launcher.command("creepyevents get chance", 4));
    }

    @Test
    void invalidInputIsRefusedAndChangesNothing() throws Exception {
        Launcher launcher = start("");

        assertEquals(List.of("Error: Minimum interval must be less than maximum interval."), launcher.command("creepyevents set interval 50 10", 4));
        // The refused pair leaves the defaults 300 and 1200.
        assertEquals(List.of(300, 1200), List.of(Config.randomIntervalMin, Config.randomIntervalMax));
        // 101 is stopped by the integer argument's maximum of 100 before the command runs, so the
        // message is the argument's own.
        assertEquals(List.of("Integer must not be more than 100, found 101"), launcher.command("creepyevents set chance 101", 4));
        assertEquals(75, Config.randomChance);
        // At level 1 the get branch is not reachable, and the answer is the unknown-command
        // message.
        assertEquals(List.of("Unknown or incomplete command, see below for error"), launcher.command("creepyevents get chance", 1));
        assertEquals(List.of("No player was found"), launcher.command("creepyevents module run random_effect Nobody", 4));
    }

    @Test
    void skipIntervalDrawsOnTheNextTick() throws Exception {
        // A 1000-tick interval keeps the countdown from ending by itself within the test, so only
        // skipInterval can produce the extra sound.
        Launcher launcher = start("randomIntervalMin = 1000\nrandomIntervalMax = 1001\nrandomChance = 100\n"
                + "moduleConfigs = [\"RandomSoundPlayerModule,true,1\"]\n");
        launcher.tick(5);
        int sounds = launcher.server.overworld().sounds.size();

        launcher.command("creepyevents skipInterval", 4);
        launcher.tick();

        assertEquals(sounds + 1, launcher.server.overworld().sounds.size());
    }

    @Test
    void moduleRunTakesNoTargetANameOrEveryone() throws Exception {
        Launcher launcher = start("randomChance = 0\n");
        ServerPlayer steve = launcher.player("Steve");
        ServerPlayer alex = launcher.player("Alex");

        launcher.command("creepyevents module run random_effect", 4);
        // Without a target exactly one of the two players gets an effect.
        assertEquals(1, steve.getActiveEffects().size() + alex.getActiveEffects().size());
        launcher.command("creepyevents module run random_effect Alex", 4);
        // Naming Alex adds one message to Alex, making two messages in all with at least one of
        // them Alex's.
        assertTrue(alex.messages.size() + steve.messages.size() == 2 && !alex.messages.isEmpty());
        assertEquals(List.of("Executed module: random_effect on 2 player(s)"), launcher.command("creepyevents module run random_effect @a", 4));

        assertEquals(List.of("Executed puppet module: puppet_player with duration 100 on 1 player(s)"),
                launcher.command("creepyevents module run puppet_player Steve 100", 4));
        // The trailing 100 becomes the duration of the effect on Steve.
        assertEquals(100, steve.getActiveEffects().get(MobEffects.f_19610_).duration());
    }
}
