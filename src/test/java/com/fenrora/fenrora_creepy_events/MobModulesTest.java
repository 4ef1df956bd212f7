/*
 * Runs the mob-related modules and their handlers directly against the overworld's mobs named
 * Zombie, Cow and Villager. The chance is set to 0 so the caller's own draws never interfere.
 * Modules are fetched through EventCaller.getModule and run on a player, then ticks are advanced
 * to watch their effects begin and end. The effects are the stare from RandomTalkerModule and
 * MobStareModule, the hunt from PassiveMobsHuntingModule, and the Vindicator puppet from
 * PuppetPlayerModule. The handlers are also called on their own to check that an early stop, an
 * unload or a level change undoes what they set.
 */
package com.fenrora.fenrora_creepy_events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrora.fenrora_creepy_events.EventModules.EventModule;
import com.fenrora.fenrora_creepy_events.EventModules.MobStareModule;
import com.fenrora.fenrora_creepy_events.EventModules.PassiveMobsHuntingModule;
import com.fenrora.fenrora_creepy_events.EventModules.PuppetPlayerModule;
import com.fenrora.fenrora_creepy_events.EventModules.RandomTalkerModule;
import com.fenrora.fenrora_creepy_events.util.MobHuntHandler;
import com.fenrora.fenrora_creepy_events.util.MobStareHandler;
import com.fenrora.fenrora_creepy_events.util.PuppetPlayerHandler;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Vindicator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class MobModulesTest {
    @TempDir
    Path dir;
    Launcher launcher;
    ServerPlayer steve;
    ServerPlayer alex;
    Mob zombie;
    Mob cow;
    Mob villager;

    @BeforeEach
    void start() throws Exception {
        launcher = TestServer.start(dir, "randomChance = 0\n", "Steve", "Alex");
        steve = launcher.player("Steve");
        alex = launcher.player("Alex");
        zombie = mob("Zombie");
        cow = mob("Cow");
        villager = mob("Villager");
    }

    private Mob mob(String name) {
        // Matches by display name and throws if the overworld has no such mob, so setup fails at
        // once when one is missing.
        return launcher.server.overworld().getEntities().stream()
                .filter(entity -> entity instanceof Mob && entity.m_7755_().getString().equals(name))
                .map(Mob.class::cast).findFirst().orElseThrow();
    }

    private boolean run(Class<? extends EventModule> module, ServerPlayer player) {
        return EventCaller.getInstance().getModule(module).run(launcher.server, player);
    }

    private List<Vindicator> puppets() {
        // The predicate accepts every Vindicator in the searched area, so any found there counts
        // as a puppet.
        return launcher.server.overworld().m_6443_(Vindicator.class, steve.m_20191_().m_82400_(100), v -> true);
    }

    @Test
    void randomTalkerPicksTheHostileMobWhichStaresAndWhispers() {
        // The rotation is set away from the zombie first, so the later check shows the module
        // turned the player toward it.
        steve.setRot(90, 30);
        assertTrue(run(RandomTalkerModule.class, steve));
        assertTrue(steve.getActiveEffects().containsKey(MobEffects.f_216964_));
        assertTrue(steve.messages.get(0).startsWith("<Zombie> "), steve.messages.toString());
        assertTrue(zombie.m_21525_() && zombie.m_20147_() && MobStareHandler.isStaring(zombie));
        assertTrue(Math.abs(steve.m_146909_()) < 1 && Math.abs(steve.m_146908_()) < 10, "the player faces the zombie");

        // The stare lasts 60 ticks: m_21525_ still holds after 59 ticks and is cleared on the
        // 60th, together with m_20147_.
        launcher.tick(59);
        assertTrue(zombie.m_21525_());
        launcher.tick();
        assertFalse(zombie.m_21525_() || zombie.m_20147_());

        // With Alex moved to 100, 64, 100 no mob is expected in reach, so the module returns false
        // and neither sends a message nor applies an effect.
        alex.m_6034_(100, 64, 100);
        assertFalse(run(RandomTalkerModule.class, alex));
        assertTrue(alex.messages.isEmpty() && alex.getActiveEffects().isEmpty());
    }

    @Test
    void passiveMobsHuntThePlayerThenTakeBackTheirTarget() {
        // The zombie is given the villager as its target first, so the end of the test can show
        // that target is handed back.
        zombie.m_6710_(villager);
        assertTrue(run(PassiveMobsHuntingModule.class, steve));
        assertTrue(MobHuntHandler.isHunting(zombie) && MobHuntHandler.isHunting(cow));
        assertFalse(MobHuntHandler.isHunting(villager));
        assertSame(steve, zombie.m_5448_());

        // The value from m_20280_ only has to drop over the 40 ticks, and Steve's health below 20
        // shows he was attacked.
        double distance = zombie.m_20280_(steve);
        launcher.tick(40);
        assertTrue(zombie.m_20280_(steve) < distance);
        assertTrue(steve.getHealth() < 20);

        // After 200 ticks in all the hunt is over: the zombie gets its villager target back, and
        // the cow, which had none, is left with null.
        launcher.tick(160);
        assertFalse(MobHuntHandler.isHunting(zombie));
        assertSame(villager, zombie.m_5448_());
        assertNull(cow.m_5448_());
    }

    @Test
    void mobHuntHandlerStopHuntEndsItAtOnce() {
        assertTrue(MobHuntHandler.startHunt(cow, alex, 200));
        // A second start on a mob that is already hunting is refused.
        assertFalse(MobHuntHandler.startHunt(cow, alex, 200));
        assertTrue(MobHuntHandler.stopHunt(cow));
        assertFalse(MobHuntHandler.isHunting(cow));
        assertNull(cow.m_5448_());
    }

    @Test
    void mobStareFreezesEveryMobNearbyAndRestoresItsState() {
        // The villager has m_20331_(true) before the stare, so after the stare ends it should
        // still have m_20147_ but not m_21525_.
        villager.m_20331_(true);
        // The zombie's target, cleared during the stare, is expected back afterwards.
        zombie.m_6710_(cow);
        assertTrue(run(MobStareModule.class, steve));
        for (Mob mob : List.of(zombie, cow, villager)) {
            assertTrue(mob.m_21525_() && mob.m_20147_() && mob.m_5448_() == null);
        }

        // Stopping the cow early ends only its stare; the zombie and villager run on to the end of
        // the 100 ticks.
        assertTrue(MobStareHandler.stopStare(cow));
        assertFalse(cow.m_21525_() || cow.m_20147_() || MobStareHandler.isStaring(cow));

        launcher.tick(100);
        assertFalse(zombie.m_21525_() || zombie.m_20147_());
        assertSame(cow, zombie.m_5448_());
        assertTrue(villager.m_20147_() && !villager.m_21525_());
    }

    @Test
    void aMobSavedMidStareGetsItsStateBackWhenItJoinsALevelAgain() {
        // Both mobs start a 100-tick stare; before a tick passes the zombie is saved to a tag and
        // unloaded, and the cow goes through m_5489_ with the nether level, its result kept as
        // netherCow.
        assertTrue(MobStareHandler.startStare(zombie, steve, 100) && MobStareHandler.startStare(cow, steve, 100));
        ServerLevel overworld = launcher.server.overworld();
        CompoundTag saved = zombie.m_20240_(new CompoundTag());
        zombie.m_142467_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        Mob netherCow = (Mob) cow.m_5489_(launcher.server.m_129880_(ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation("the_nether"))));
        launcher.tick();

        // A new zombie loaded from the saved tag and added to the overworld must come back without
        // m_21525_ or m_20147_, like the cow in the nether, long before the 100 ticks end.
        Mob reloaded = (Mob) zombie.getType().m_20615_(overworld);
        reloaded.m_20258_(saved);
        overworld.addEntity(reloaded);
        for (Mob mob : List.of(reloaded, netherCow)) {
            assertFalse(mob.m_21525_() || mob.m_20147_());
        }
    }

    @Test
    void puppetPlayerMovesThePuppetToTheVictimUntilTheDurationEnds() {
        PuppetPlayerModule module = EventCaller.getInstance().getModule(PuppetPlayerModule.class);
        // The three-argument run takes the duration, here 100 ticks.
        assertTrue(module.run(launcher.server, steve, 100));
        assertTrue(steve.getActiveEffects().containsKey(MobEffects.f_19610_));
        assertEquals(List.of("Your mind goes blank..."), steve.messages);
        List<Vindicator> puppets = puppets();
        assertEquals(1, puppets.size());
        assertTrue(puppets.get(0).isInvisible() && puppets.get(0).getPersistentData().m_128471_("puppet_entity"));

        // After 50 ticks the puppet should have reached Alex: the value from m_20280_ is at most 9
        // and Alex is hurt.
        launcher.tick(50);
        assertTrue(steve.m_20280_(alex) <= 9, "the puppet walked to the victim");
        assertTrue(alex.getHealth() < 20);

        // 50 plus 51 ticks pass the 100-tick duration, so the puppet is gone from the area and
        // m_213877_ holds for the old instance.
        launcher.tick(51);
        assertTrue(puppets().isEmpty());
        assertTrue(puppets.get(0).m_213877_());

        // With Alex gone Steve is the only player, and the run fails without spawning a puppet.
        launcher.leave(alex);
        assertFalse(module.run(launcher.server, steve, 100));
        assertTrue(puppets().isEmpty());
    }

    @Test
    void aPuppetsChatIsScrambledUntilControlStops() {
        // Control starts with a duration of 0 and is ended by hand; while it lasts, Steve's chat
        // reaches Alex wrapped in §k and §r.
        PuppetPlayerHandler.INSTANCE.startControl(steve, alex, 0);
        launcher.chat("Steve", "help me");
        assertEquals(List.of("<Steve> §khelp me§r"), alex.messages);

        PuppetPlayerHandler.INSTANCE.stopControl(steve);
        assertTrue(puppets().isEmpty());
        launcher.chat("Steve", "better");
        // Once control has stopped, the next line arrives unchanged after the earlier scrambled
        // one.
        assertEquals(List.of("<Steve> §khelp me§r", "<Steve> better"), alex.messages);
    }
}
