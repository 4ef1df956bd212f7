// Stand-in for Minecraft's ServerLevel (see README: stubs/ replaces Minecraft).
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension);
    }

    public Entity m_8791_(UUID uuid) {
        return getEntities().stream().filter(entity -> entity.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public int m_8767_(SimpleParticleType type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        // Prints only, returning count; Minecraft returns how many players were sent the
        // particles.
        System.out.printf("[world] %d particles %s at (%.1f, %.1f, %.1f)%n", count, type.id(), x, y, z);
        return count;
    }
}
