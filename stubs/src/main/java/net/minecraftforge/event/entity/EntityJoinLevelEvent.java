// Stand-in for Forge's EntityJoinLevelEvent (see README: stubs/ replaces Forge): posted when an
// entity is added to a level, whether spawned, loaded with its chunk or arriving from another
// dimension.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class EntityJoinLevelEvent extends Event {
    private final Entity entity;

    public EntityJoinLevelEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
