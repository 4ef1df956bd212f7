/*
 * Exercises EventCaller's scheduling: the countdown between draws, the chance roll, the pick among
 * enabled modules, and the retry after a failing module. Each test writes a TOML limiting which
 * modules may run. Then draw forces single rolls and reports each as letters. S means
 * RandomSoundPlayerModule added an entry to the level's sounds, and E means a player got a
 * message, as RandomEffectModule sends one. The letters, or the plain sound count, are compared
 * with what should have happened.
 */
package com.fenrora.fenrora_creepy_events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrora.fenrora_creepy_events.EventModules.RandomEffectModule;
import com.fenrora.fenrora_creepy_events.EventModules.RandomSoundPlayerModule;

import java.nio.file.Path;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class EventCallerTest {
    @TempDir
    Path dir;

    private Launcher start(String toml, String... players) throws Exception {
        return TestServer.start(dir, toml, players);
    }

    /** Skips the interval and ticks once: "S" if a sound played, "E" if a player got a message. */
    private static String draw(Launcher launcher, Level level) {
        // Both counts are taken before the tick so only what this one draw adds is compared; with
        // two players, a message to either raises the summed total.
        int sounds = level.sounds.size();
        int messages = messageCount(launcher);
        EventCaller.getInstance().skipInterval();
        launcher.tick();
        return (level.sounds.size() > sounds ? "S" : "") + (messageCount(launcher) > messages ? "E" : "");
    }

    private static int messageCount(Launcher launcher) {
        return launcher.server.m_6846_().m_11314_().stream().mapToInt(p -> p.messages.size()).sum();
    }

    @Test
    void pausedWithoutPlayersKeepingTheCountdownAndResumedOnJoin() throws Exception {
        // An interval of 10 to 11 ticks with chance 100 makes every countdown end in a sound, so
        // the sound count measures finished countdowns.
        Launcher launcher = start("randomIntervalMin = 10\nrandomIntervalMax = 11\nrandomChance = 100\n"
                + "moduleConfigs = [\"RandomSoundPlayerModule,true,1\"]\n", "Steve");
        Level level = launcher.server.overworld();
        assertEquals("S", draw(launcher, level));
        launcher.tick(5);

        // With the only player gone the caller pauses; the 100 ticks that follow would cover
        // several whole intervals if the countdown kept running.
        launcher.leave(launcher.player("Steve"));
        assertTrue(EventCaller.getInstance().isPauseExecution());
        launcher.tick(100);
        launcher.join("Alex");
        assertFalse(EventCaller.getInstance().isPauseExecution());

        // Before the leave, 5 ticks had passed since the draw, leaving 5 or 6 of the 10 or 11
        // ticks; the next 5 ticks must not end the countdown, and 2 more must.
        launcher.tick(5);
        assertEquals(1, level.sounds.size(), "5 or 6 ticks of the interval were left");
        launcher.tick(2);
        assertEquals(2, level.sounds.size());
    }

    @Test
    void chanceZeroNeverRunsAModule() throws Exception {
        // A 0 to 1 tick interval makes many rolls in 40 ticks, and none of them may pass a chance
        // of 0.
        Launcher launcher = start("randomIntervalMin = 0\nrandomIntervalMax = 1\nrandomChance = 0\n"
                + "moduleConfigs = [\"RandomSoundPlayerModule,true,1\"]\n", "Steve");
        launcher.tick(40);
        assertTrue(launcher.server.overworld().sounds.isEmpty());
    }

    @Test
    void theSameModuleNeverRunsTwiceInARow() throws Exception {
        // Weight 20 against 1 would make the sound module almost every pick, so strict alternation
        // shows that the module that ran last is left out of the next pick; either module may come
        // first.
        Launcher launcher = start("randomChance = 100\n"
                + "moduleConfigs = [\"RandomSoundPlayerModule,true,20\", \"RandomEffectModule,true,1\"]\n", "Steve", "Alex");
        StringBuilder runs = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            runs.append(draw(launcher, launcher.server.overworld()));
        }
        assertTrue(runs.toString().matches("(SE)+S?|(ES)+E?"), runs.toString());
    }

    @Test
    void aModuleThatThrowsIsRetriedWithAnother() throws Exception {
        Launcher launcher = start("randomChance = 100\n"
                + "moduleConfigs = [\"PuppetPlayerModule,true,1\", \"RandomSoundPlayerModule,true,1\"]\n", "Steve", "Alex");
        // A dimension the server does not hold: the puppet's level lookup gives null and the module throws.
        ServerLevel nowhere = new ServerLevel(launcher.server, ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation("nowhere")));
        for (ServerPlayer player : launcher.server.m_6846_().m_11314_()) {
            // Both players are moved into that level, so the sounds are read from it as well.
            player.f_19853_ = nowhere;
        }
        // Each of the six draws must yield S, so whenever PuppetPlayerModule was picked and threw,
        // the caller went on to RandomSoundPlayerModule within the same tick.
        for (int i = 0; i < 6; i++) {
            assertEquals("S", draw(launcher, nowhere));
        }
    }

    @Test
    void enableAndDisableChangeWhatCanBePicked() throws Exception {
        Launcher launcher = start("randomChance = 100\n"
                + "moduleConfigs = [\"RandomSoundPlayerModule,true,1\", \"RandomEffectModule,false,1\"]\n", "Steve");
        EventCaller caller = EventCaller.getInstance();
        Level level = launcher.server.overworld();
        // At first only the enabled sound module can be picked; after the swap only the effect
        // module can, so enableModule overrides the false flag read from the TOML.
        assertEquals("SS", draw(launcher, level) + draw(launcher, level));

        caller.enableModule(caller.getModule(RandomEffectModule.class));
        caller.disableModule(caller.getModule(RandomSoundPlayerModule.class));
        assertEquals("EE", draw(launcher, level) + draw(launcher, level));
    }
}
