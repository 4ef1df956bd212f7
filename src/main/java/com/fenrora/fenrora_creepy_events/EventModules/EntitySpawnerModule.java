/*
 * Spawns one entity type picked at random from Config.allowedEntities at a spot near a player, who
 * is either passed in or drawn with getRandomPlayer. It returns false only when there is no
 * server, no allowed entity or no player, and true otherwise.
 */
package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.Config;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;

public class EntitySpawnerModule extends EventModule {
    private final Random random = new Random();

    @Override
    public boolean run(MinecraftServer server, ServerPlayer targetPlayer) {
        // The isEmpty check also keeps random.nextInt below from getting a bound of zero, which
        // would throw.
        if (server == null || Config.allowedEntities.isEmpty()) return false;

        if (targetPlayer == null) {
            targetPlayer = getRandomPlayer(server);

            if (targetPlayer == null)
                return false;
        }

        // Choose random entity type from config
        EntityType<?> entityType = Config.allowedEntities.stream()
            .skip(random.nextInt(Config.allowedEntities.size()))
            .findFirst()
            .orElse(null);

        if (entityType == null) return true;

        if (targetPlayer.f_19853_ instanceof ServerLevel serverLevel) {
                // Each horizontal offset is nextInt(5) - 2, so it ranges from -2 to 2. Draws of 4
                // and 0 give an offset of (+2, 0, -2). Y stays at the player's own block height.
                BlockPos spawnPos = targetPlayer.m_20183_().m_7918_(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);

            // Spawn the mob
            entityType.m_20592_(serverLevel, null, null, spawnPos, MobSpawnType.EVENT, true, false);
        }

        return true;
    }
}
