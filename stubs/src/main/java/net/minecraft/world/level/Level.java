// Stand-in for Minecraft's Level (see README: stubs/ replaces Minecraft): a dimension with its
// entities and game time, and no blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Every block counts as loaded and the level as server-side, unlike Minecraft's real checks.
 */
public abstract class Level {
    public final List<Sound> sounds = new ArrayList<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private long gameTime;

    public record Sound(SoundEvent event, double x, double y, double z, float volume, float pitch) { }

    protected Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return false;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
        entities.forEach(Entity::tick);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public void addEntity(Entity entity) {
        entity.f_19853_ = this;
        entities.add(entity);
        // Cancelling the join event does not stop the add here, unlike Forge.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity));
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public boolean m_7967_(Entity entity) {
        addEntity(entity);
        System.out.println("[world] " + entity.m_7755_().getString() + " spawned at " + entity.m_20182_());
        return true;
    }

    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && box.intersects(entity.m_20191_()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /**
     * The except player is ignored, while Minecraft skips that player when sending the sound.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
        System.out.printf("[world] sound %s (%s) at (%.1f, %.1f, %.1f), volume %.2f, pitch %.2f%n",
                sound.m_11660_(), source, x, y, z, volume, pitch);
    }
}
