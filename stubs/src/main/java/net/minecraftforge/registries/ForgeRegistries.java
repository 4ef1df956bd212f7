// Stand-in for Forge's ForgeRegistries (see README: stubs/ replaces Forge): the entity types that
// the config's defaults and the launcher's world use.
package net.minecraftforge.registries;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;

public class ForgeRegistries {
    /**
     * Holds only the types registered below, while Forge's registry holds every entity type of the
     * game and loaded mods.
     */
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(EntityType.f_20532_);

    static {
        ENTITY_TYPES.register(EntityType.f_20532_);
        ENTITY_TYPES.register(EntityType.f_20493_);
        ENTITY_TYPES.register(new EntityType<>("arrow", "Arrow", Entity::new));
        ENTITY_TYPES.register(new EntityType<>("salmon", "Salmon", PathfinderMob::new));
        ENTITY_TYPES.register(new EntityType<>("bat", "Bat", Mob::new));
        ENTITY_TYPES.register(new EntityType<>("silverfish", "Silverfish", Monster::new));
        ENTITY_TYPES.register(new EntityType<>("zombie", "Zombie", Monster::new));
        ENTITY_TYPES.register(new EntityType<>("cow", "Cow", PathfinderMob::new));
        ENTITY_TYPES.register(new EntityType<>("villager", "Villager", Villager::new));
    }
}
