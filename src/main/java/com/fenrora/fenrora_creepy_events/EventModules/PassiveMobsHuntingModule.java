/*
 * Picks a target player (the given one or, if null, a random one) and makes up to ten nearby mobs
 * hunt them for 200 ticks. Mobs are found with a level query over a box around the player and
 * filtered by the conditions listed in the lambda. Each chosen mob first plays a randomly picked
 * sound at its position, then is handed to MobHuntHandler.startHunt. The result is true only when
 * at least one hunt actually starts.
 */
package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;
import com.fenrora.fenrora_creepy_events.util.MobHuntHandler;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;

public class PassiveMobsHuntingModule extends EventModule {

    public static final int HUNTING_DURATION_TICKS = 200; // 10 seconds
    /**
     * A sound is drawn separately for each hunter, so several hunters may play the same one.
     */
    public static final List<SoundEvent> SOUNDS_LIST = List.of(
            SoundEvents.f_11830_,
            SoundEvents.f_12341_,
            SoundEvents.f_11750_
    );

    @Override
    public boolean run(MinecraftServer server, ServerPlayer player) {
        if (server == null) {
            return false;
        }

        // A null player means no target was requested; the event picks one itself and returns
        // false if none is available.
        if (player == null) {
            player = getRandomPlayer(server);
            if (player == null) {
                return false;
            }
        }
        ServerPlayer targetPlayer = player;

        ServerLevel level = targetPlayer.m_9236_(); // Get ServerLevel via Player
        // The search region is a box, not a sphere, so mobs near its corners can be farther than
        // 20 blocks from the player.
        AABB searchArea = new AABB(targetPlayer.m_20183_()).m_82400_(20.0); // Search 20 blocks around player

        // Find mobs inside the search area
        List<Mob> potentialHunters = level.m_6443_(Mob.class, searchArea, mob ->
                !mob.m_213877_() && // Not removed
                        mob.m_142582_(targetPlayer) && // Can see player
                        !MobHuntHandler.isHunting(mob) && // Not already hunting
                        mob.m_20280_(targetPlayer) > 1.0 && // Not too close
                        !(mob instanceof Villager) && // Exclude specific types
                        !mob.m_7307_(targetPlayer) // Not allied with player
        );

        if (potentialHunters.isEmpty()) {
            FenroRaCreepyEvents.logInfo("HuntEvent: No suitable mobs found to hunt {}.", targetPlayer.m_7755_().getString());
            return false;
        }

        // Select up to maxHunters mobs from the start of the potential list
        int maxHunters = 10;
        // Example: 14 matching mobs give 10 hunters and 3 give 3. The rest are ignored, so which
        // mobs hunt depends on the order the query returns them, not on their distance.
        int huntersToStart = Math.min(maxHunters, potentialHunters.size());

        int startedCount = 0;
        for (int i = 0; i < huntersToStart; i++) {
            Mob hunter = potentialHunters.get(i); // Pick the first few

            // Volume is drawn from 1.4 to 2.4 and pitch from 0.3 to 0.7. The sound plays even if
            // startHunt then refuses this mob.
            SoundEvent selectedSound = SOUNDS_LIST.get(random.nextInt(SOUNDS_LIST.size()));
            // Play the selected sound at the selected hunter's location
            level.m_6263_(
                    null,
                    hunter.m_20185_(), hunter.m_20186_(), hunter.m_20189_(),
                    selectedSound,
                    SoundSource.HOSTILE,
                    1.4F + random.nextFloat(), // vary volume
                    0.3F + random.nextFloat() * 0.4F // vary pitch
            );

            // startHunt can refuse a mob whose state changed after the filter ran, and only
            // accepted mobs are counted.
            boolean started = MobHuntHandler.startHunt(hunter, targetPlayer, HUNTING_DURATION_TICKS);
            if (started) {
                startedCount++;
            }
        }

        // Sounds already played for refused mobs are not undone, so a false result can still
        // follow audible sounds.
        if (startedCount > 0) {
            FenroRaCreepyEvents.logInfo("HuntEvent: Started {} mobs hunting {}.", startedCount, targetPlayer.m_7755_().getString());
            return true;
        } else {
            FenroRaCreepyEvents.logInfo("HuntEvent: Failed to start hunt for any selected mobs (perhaps they became invalid or started hunting between checks?).");
            return false;
        }
    }
}
