// Stand-in for Minecraft's Vindicator (see README: stubs/ replaces Minecraft).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Vindicator extends Monster {
    public Vindicator(EntityType<?> type, Level level) {
        super(type, level);
    }
}
