// Stand-in for Minecraft's EntityType (see README: stubs/ replaces Minecraft): an id, a name and
// what creates the entity.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** The pig, the entity registry's default. */
    public static final EntityType<PathfinderMob> f_20532_ = new EntityType<>("pig", "Pig", PathfinderMob::new);
    public static final EntityType<Vindicator> f_20493_ = new EntityType<>("vindicator", "Vindicator", Vindicator::new);

    private final ResourceLocation id;
    private final String description;
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(String path, String description, BiFunction<EntityType<T>, Level, T> factory) {
        this.id = new ResourceLocation(path);
        this.description = description;
        this.factory = factory;
    }

    public ResourceLocation getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public T m_20615_(Level level) {
        return factory.apply(this, level);
    }

    /** Creates the entity in the middle of the block and adds it to the level. */
    public T m_20592_(ServerLevel level, ItemStack stack, Player player, BlockPos pos, MobSpawnType spawnType,
            boolean alignToBottom, boolean invertY) {
        T entity = m_20615_(level);
        entity.m_6034_(pos.x() + 0.5, pos.y(), pos.z() + 0.5);
        level.m_7967_(entity);
        return entity;
    }
}
