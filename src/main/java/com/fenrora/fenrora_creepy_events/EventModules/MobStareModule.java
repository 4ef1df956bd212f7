/*
 * Makes each mob found around a player play a sound and asks MobStareHandler.startStare to make it
 * stare at that player for STARE_DURATION_TICKS. Entities tagged with
 * PuppetPlayerHandler.PUPPET_ENTITY_TAG in their persistent data, and those passing the m_213877_
 * check, are skipped. The handler decides whether a stare starts; this module only logs the
 * outcome. It returns true once a player is found, even when no mob is nearby.
 */
package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;
import com.fenrora.fenrora_creepy_events.util.MobStareHandler;
import com.fenrora.fenrora_creepy_events.util.PuppetPlayerHandler;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public class MobStareModule extends EventModule {
    /**
     * 100 ticks is five seconds at the standard 20 ticks per second.
     */
    private static final int STARE_DURATION_TICKS = 100;

    /**
     * Selects nearby mobs (within 25 blocks of player) that
     * are NOT Puppets and gives them a 5-second staring effect towards the player.
     *
     * @param server The MinecraftServer instance.
     */
    @Override
    public boolean run(MinecraftServer server, ServerPlayer targetPlayer) {
        if (server == null) {
            return false;
        }

        if (targetPlayer == null) {
            targetPlayer = getRandomPlayer(server);

            if (targetPlayer == null)
                return false;
        }

        ServerLevel level = targetPlayer.m_9236_();
        // AABB is an axis-aligned box, so the search area is a cube around the player's block
        // position. Its corners lie farther than 25 blocks away in straight-line distance.
        AABB searchArea = new AABB(targetPlayer.m_20183_()).m_82400_(25.0);

        // Find potential targets (Mobs, not Puppets)
        List<Mob> nearbyMobs = level.m_6443_(
                Mob.class, searchArea,
                entity -> !entity.getPersistentData().m_128471_(PuppetPlayerHandler.PUPPET_ENTITY_TAG) && !entity.m_213877_()
        );

        // The sound plays before startStare is called, so it is heard even for a mob whose stare
        // the handler refuses.
        for (Mob staringMob : nearbyMobs) {
            level.m_6263_(null,
                    staringMob.m_20185_(),
                    staringMob.m_20186_(),
                    staringMob.m_20189_(),
                    SoundEvents.f_12499_,
                    SoundSource.HOSTILE,
                    1F,
                    0.7F + random.nextFloat() * 0.4F);

            // Apply Stare Effect via Handler
            boolean didStart = MobStareHandler.startStare(staringMob, targetPlayer, STARE_DURATION_TICKS);
            if (didStart) {
                FenroRaCreepyEvents.logInfo("Started stare for mob {} ", staringMob.m_20148_());
            } else {
                FenroRaCreepyEvents.logInfo("Could not start stare for mob {} (already staring or invalid?).", staringMob.m_20148_());
            }
        }

        return true;
    }
}
