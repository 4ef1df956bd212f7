// Stand-in for Minecraft's LookControl (see README: stubs/ replaces Minecraft): on its tick the mob
// faces the entity it was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private Entity wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float maxYRotChange, float maxXRotChange) {
        wanted = entity;
    }

    public void tick() {
        if (wanted != null) {
            mob.m_7618_(EntityAnchorArgument.Anchor.EYES, wanted.m_146892_());
            wanted = null;
        }
    }
}
