/*
 * Runs each player-side module once against Steve and Alex. The server's own draws are off through
 * randomChance 0, and the drop share is set to 20 to 40 percent. Each test checks what the module
 * changed: inventory, effects, rotation, messages, entities or sounds. It then sets up a case
 * where the module must return false and leave things as they were. These cases are an excluded
 * dimension, too few stacks, players too far apart or in different dimensions, and an empty list
 * of allowed entities.
 */
package com.fenrora.fenrora_creepy_events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrora.fenrora_creepy_events.EventModules.EntitySpawnerModule;
import com.fenrora.fenrora_creepy_events.EventModules.EventModule;
import com.fenrora.fenrora_creepy_events.EventModules.InventoryDropModule;
import com.fenrora.fenrora_creepy_events.EventModules.InventoryScrambleModule;
import com.fenrora.fenrora_creepy_events.EventModules.PlayerSpinnerModule;
import com.fenrora.fenrora_creepy_events.EventModules.PlayerThreatenModule;
import com.fenrora.fenrora_creepy_events.EventModules.RandomEffectModule;
import com.fenrora.fenrora_creepy_events.EventModules.RandomSoundPlayerModule;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class PlayerModulesTest {
    @TempDir
    Path dir;
    Launcher launcher;
    ServerPlayer steve;
    ServerPlayer alex;

    @BeforeEach
    void start() throws Exception {
        launcher = TestServer.start(dir, "randomChance = 0\nminDropPercentage = 20\nmaxDropPercentage = 40\n", "Steve", "Alex");
        steve = launcher.player("Steve");
        alex = launcher.player("Alex");
    }

    private boolean run(Class<? extends EventModule> module, ServerPlayer player) {
        return EventCaller.getInstance().getModule(module).run(launcher.server, player);
    }

    private static List<String> contents(Inventory inventory) {
        return inventory.f_35974_.stream().map(ItemStack::toString).toList();
    }

    @Test
    void inventoryDropDropsTheConfiguredShareOutsideDisallowedDimensions() {
        // Slots 0 to 19 get stone stacks of 1 to 20 items, so 20 stacks are filled before the
        // drop.
        for (int slot = 0; slot < 20; slot++) {
            steve.m_150109_().m_6836_(slot, new ItemStack("minecraft:stone", slot + 1));
        }
        assertTrue(run(InventoryDropModule.class, steve));
        long left = steve.m_150109_().f_35974_.stream().filter(stack -> !stack.m_41619_()).count();
        // 20 percent of 20 stacks is 4 and 40 percent is 8, so 12 to 16 stacks should remain; the
        // single sound marks the drop.
        assertTrue(left >= 20 - 8 && left <= 20 - 4, "20% to 40% of 20 stacks, rounded up: " + left);
        assertEquals(1, launcher.server.overworld().sounds.size());

        List<String> before = contents(steve.m_150109_());
        // The first entry of disallowedDropDimensions becomes Steve's level, where the run must
        // fail and leave the inventory exactly as it was.
        steve.f_19853_ = launcher.server.m_129880_(Config.disallowedDropDimensions.iterator().next());
        assertFalse(run(InventoryDropModule.class, steve));
        assertEquals(before, contents(steve.m_150109_()));
    }

    @Test
    void inventoryScrambleMovesUpToFourStacksAndNeedsTwo() {
        steve.m_150109_().m_6836_(7, new ItemStack("minecraft:apple", 3));
        List<String> before = contents(steve.m_150109_());
        assertTrue(run(InventoryScrambleModule.class, steve));
        List<String> after = contents(steve.m_150109_());

        // Counting slots whose text changed must give 4, and equal sorted lists show stacks were
        // only moved, none made or lost.
        int moved = 0;
        for (int slot = 0; slot < before.size(); slot++) {
            moved += before.get(slot).equals(after.get(slot)) ? 0 : 1;
        }
        assertEquals(4, moved);
        assertEquals(before.stream().sorted().toList(), after.stream().sorted().toList());

        // Clearing slots 1 to 35 leaves Alex at most one stack, which the module refuses.
        for (int slot = 1; slot < 36; slot++) {
            alex.m_150109_().m_6836_(slot, ItemStack.f_41583_);
        }
        assertFalse(run(InventoryScrambleModule.class, alex));
    }

    @Test
    void randomEffectGivesOneEffectWithItsLengthAndLevelAndAFlavourLine() {
        for (int i = 0; i < 60; i++) {
            // Effects are cleared on each of the 60 rounds so the single effect found is the one
            // this run added.
            steve.getActiveEffects().clear();
            assertTrue(run(RandomEffectModule.class, steve));
            assertEquals(1, steve.getActiveEffects().size());
            MobEffectInstance effect = steve.getActiveEffects().values().iterator().next();
            // Two effects have fixed values, 10 ticks at amplifier 3 and 40 ticks at amplifier 0;
            // any other must last 100 to 300 ticks in steps of 20 with an amplifier of at most 1.
            if (effect.effect() == MobEffects.f_19620_) {
                assertEquals(List.of(10, 3), List.of(effect.duration(), effect.amplifier()));
            } else if (effect.effect() == MobEffects.f_19615_) {
                assertEquals(List.of(40, 0), List.of(effect.duration(), effect.amplifier()));
            } else {
                assertTrue(effect.duration() % 20 == 0 && effect.duration() >= 100 && effect.duration() <= 300 && effect.amplifier() <= 1);
            }
        }
        // Every run also sends one message, giving 60 in all.
        assertEquals(60, steve.messages.size());
    }

    @Test
    void playerSpinnerGivesNauseaAndTurnsOneToFourTimesInTwentyTicks() {
        assertTrue(run(PlayerSpinnerModule.class, steve));
        // The f_19604_ effect from the spinner lasts 100 ticks.
        assertEquals(100, steve.getActiveEffects().get(MobEffects.f_19604_).duration());

        launcher.tick(20);
        float yaw = Math.abs(steve.m_146908_());
        // After 20 ticks the absolute yaw is 360 to 1440 degrees, one to four full turns, with
        // 0.01 slack for float error; 5 more ticks leave it unchanged, so the spin has ended.
        assertTrue(yaw >= 360 - 0.01 && yaw <= 1440 + 0.01, "yaw " + yaw);
        launcher.tick(5);
        assertEquals(yaw, Math.abs(steve.m_146908_()));
    }

    @Test
    void playerThreatenNeedsBothPlayersCloseInOneDimension() {
        // Both players get the same single line, sent as Steve's chat and naming Alex.
        assertTrue(run(PlayerThreatenModule.class, steve));
        for (ServerPlayer player : List.of(steve, alex)) {
            assertEquals(1, player.messages.size());
            assertTrue(player.messages.get(0).startsWith("<Steve> ") && player.messages.get(0).contains("Alex"));
        }

        // Moved to x 60 Alex is too far; back at x 5 but in another dimension the run still fails,
        // and Steve keeping one message shows nothing more was sent.
        alex.m_6034_(60, 64, 0);
        assertFalse(run(PlayerThreatenModule.class, steve));
        alex.m_6034_(5, 64, 0);
        alex.f_19853_ = launcher.server.m_129880_(Config.disallowedDropDimensions.iterator().next());
        assertFalse(run(PlayerThreatenModule.class, steve));
        assertEquals(1, steve.messages.size());
    }

    @Test
    void entitySpawnerAddsOneAllowedEntityNearThePlayer() {
        Level level = launcher.server.overworld();
        List<Entity> before = new ArrayList<>(level.getEntities());
        assertTrue(run(EntitySpawnerModule.class, steve));
        List<Entity> added = new ArrayList<>(level.getEntities());
        added.removeAll(before);

        // Exactly one new entity, of an allowed type, within 2 blocks of x 0 and z 0 at y 64.
        assertEquals(1, added.size());
        assertTrue(Config.allowedEntities.contains(added.get(0).getType()));
        BlockPos pos = added.get(0).m_20183_();
        assertTrue(Math.abs(pos.x()) <= 2 && pos.y() == 64 && Math.abs(pos.z()) <= 2, pos.toString());

        // With allowedEntities empty the module has nothing to spawn, returns false, and the count
        // stays one above the starting count.
        Config.allowedEntities = Set.of();
        assertFalse(run(EntitySpawnerModule.class, steve));
        assertEquals(before.size() + 1, level.getEntities().size());
    }

    @Test
    void randomSoundPlaysOneSoundNearThePlayer() {
        assertTrue(run(RandomSoundPlayerModule.class, steve));
        List<Level.Sound> sounds = launcher.server.overworld().sounds;
        assertEquals(1, sounds.size());
        Level.Sound sound = sounds.get(0);
        // The sound must be within 3 blocks in x and z and within 1.5 of the height 65.62.
        assertTrue(Math.abs(sound.x()) <= 3 && Math.abs(sound.z()) <= 3 && Math.abs(sound.y() - 65.62) <= 1.5);
    }
}
