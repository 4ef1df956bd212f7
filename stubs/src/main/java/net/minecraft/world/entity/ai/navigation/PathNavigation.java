// Stand-in for Minecraft's PathNavigation (see README: stubs/ replaces Minecraft): with no blocks,
// the mob steps straight toward the entity each tick until it is within a block of it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Moves straight 0.25 blocks times speed per tick, and m_5624_ always succeeds, unlike Minecraft,
 * which follows a computed path and can fail.
 */
public class PathNavigation {
    private static final double BLOCKS_PER_TICK = 0.25;
    protected final Mob mob;
    private Entity target;
    private BlockPos targetPos;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        this.target = entity;
        this.targetPos = entity.m_20183_();
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean m_26571_() {
        return target == null;
    }

    public void m_26573_() {
        target = null;
        targetPos = null;
    }

    public BlockPos m_26567_() {
        return targetPos;
    }

    public void tick() {
        if (target == null) {
            return;
        }
        Vec3 offset = target.m_20182_().m_82546_(mob.m_20182_());
        double distance = Math.sqrt(offset.m_165925_() + offset.f_82480_ * offset.f_82480_);
        if (!target.m_6084_() || distance <= 1.0) {
            m_26573_();
            return;
        }
        double step = Math.min(BLOCKS_PER_TICK * speedModifier, distance - 1.0) / distance;
        mob.m_6034_(mob.m_20185_() + offset.f_82479_ * step, mob.m_20186_() + offset.f_82480_ * step,
                mob.m_20189_() + offset.f_82481_ * step);
        mob.setRot(Entity.yawOf(offset), mob.m_146909_());
    }
}
