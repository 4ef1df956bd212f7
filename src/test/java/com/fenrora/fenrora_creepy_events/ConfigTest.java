/*
 * Checks how Config reads the server TOML that TestServer writes. Values that are out of range or
 * in the wrong order fall back, and unknown entities and module entries are dropped. The cleaned
 * file is written back to disk. Each test starts a fresh server in a JUnit temporary folder, so
 * Config's static fields come from that folder's file. The last two tests cover setRandomInterval
 * saving a valid pair and an edit being picked up while the server ticks.
 */
package com.fenrora.fenrora_creepy_events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class ConfigTest {
    @TempDir
    Path dir;

    private Path file() {
        return TestServer.configFile(dir);
    }

    private Launcher start(String toml) throws Exception {
        return TestServer.start(dir, toml, "Steve", "Alex");
    }

    @Test
    void rejectedEntriesAreDroppedAndBadValuesFallBack() throws Exception {
        start("enableDebugLogs = true\nrandomIntervalMin = 500\nrandomIntervalMax = 400\nrandomChance = 150\n"
                + "minDropPercentage = 30\nmaxDropPercentage = 20\n"
                + "allowedEntities = [\"minecraft:zombie\", \"minecraft:nosuch\", \"Not An Id\"]\n"
                + "moduleConfigs = [\"Foo,true\", \"MobStareModule,false,4\", \"RandomEffectModule,true,7\"]\n");

        assertTrue(Config.enableDebugLogs);
        // The pair 500 and 400 is in the wrong order, and the test expects both ends to fall back
        // together to 300 and 1200 rather than either being kept; 150 is out of range for the
        // chance, giving 75.
        assertEquals(300, Config.randomIntervalMin);
        assertEquals(1200, Config.randomIntervalMax);
        assertEquals(75, Config.randomChance);
        // Likewise the reversed drop pair 30 and 20 falls back to 5 and 10.
        assertEquals(5, Config.minDropPercentage);
        assertEquals(10, Config.maxDropPercentage);
        assertEquals(Set.of(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:zombie"))), Config.allowedEntities);
        // Foo is not a known module and is dropped; MobStareModule's entry with a weight keeps its
        // false enabled flag.
        assertEquals(Set.of("MobStareModule", "RandomEffectModule"), Config.moduleConfigs.keySet());
        assertFalse(Config.moduleConfigs.get("MobStareModule").enabled);
        assertEquals(7, Config.moduleConfigs.get("RandomEffectModule").weight);

        String written = Files.readString(file());
        assertFalse(written.contains("nosuch") || written.contains("Foo,true"), written);
        assertTrue(written.contains("randomChance = 75"), written);
    }

    @Test
    void setRandomIntervalIsSavedAndAnInvalidPairRefused() throws Exception {
        start("");

        assertTrue(Config.setRandomInterval(20, 40));
        // Equal ends are refused, so the max saved by the first call, 40, stays.
        assertFalse(Config.setRandomInterval(40, 40));

        String written = Files.readString(file());
        assertTrue(written.contains("randomIntervalMin = 20") && written.contains("randomIntervalMax = 40"), written);
        assertEquals(40, Config.randomIntervalMax);
    }

    @Test
    void anEditWhileRunningIsInForceAfterTheReload() throws Exception {
        Launcher launcher = start("");
        assertEquals(75, Config.randomChance);

        Files.writeString(file(), Files.readString(file()).replace("randomChance = 75", "randomChance = 10"));
        // The modification time is moved two seconds ahead so the file counts as changed since the
        // server read it; the test expects 20 ticks to be enough for the reload.
        Files.setLastModifiedTime(file(), FileTime.fromMillis(System.currentTimeMillis() + 2000));
        launcher.tick(20);

        assertEquals(10, Config.randomChance);
    }
}
