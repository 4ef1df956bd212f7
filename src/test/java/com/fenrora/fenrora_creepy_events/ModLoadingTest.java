/*
 * Starts a server from a TOML that lists two modules and checks that their enabled flags are in
 * force once it ticks. It also checks that the command tree offers one run subcommand for each of
 * the eleven modules.
 */
package com.fenrora.fenrora_creepy_events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.tree.CommandNode;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class ModLoadingTest {
    @TempDir
    Path dir;

    @Test
    void serverStartSyncsModulesWithTheConfigList() throws Exception {
        Launcher launcher = TestServer.start(dir, "randomIntervalMin = 0\nrandomIntervalMax = 1\nrandomChance = 100\n"
                + "moduleConfigs = [\"RandomSoundPlayerModule,true,1\", \"RandomEffectModule,false,5\"]\n", "Steve", "Alex");
        // With an interval of 0 to 1 tick and chance 100, 20 ticks should give at least 5 sounds
        // from the one enabled module.
        launcher.tick(20);

        assertTrue(launcher.server.overworld().sounds.size() >= 5, "the enabled module runs");
        for (ServerPlayer player : launcher.server.m_6846_().m_11314_()) {
            assertTrue(player.getActiveEffects().isEmpty(), "the disabled module never runs");
        }
        assertEquals(Set.of("inventory_drop", "inventory_scramble", "random_talker", "passive_mobs_hunting",
                "random_effect", "player_spinner", "player_threaten", "mob_stare", "entity_spawner",
                "random_sound_player", "puppet_player"), childNames(launcher, "creepyevents", "module", "run"));
    }

    /**
     * Follows the given literal names down from the dispatcher's root and collects the names of
     * the children of the node reached.
     */
    private static Set<String> childNames(Launcher launcher, String... path) {
        CommandNode<CommandSourceStack> node = launcher.dispatcher.getRoot();
        for (String name : path) {
            node = node.getChild(name);
        }
        Set<String> names = new HashSet<>();
        node.getChildren().forEach(child -> names.add(child.getName()));
        return names;
    }
}
