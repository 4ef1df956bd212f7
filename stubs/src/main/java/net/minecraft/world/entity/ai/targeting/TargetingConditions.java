// Stand-in for Minecraft's TargetingConditions (see README: stubs/ replaces Minecraft).
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    public static final TargetingConditions f_26872_ = new TargetingConditions();

    /** A living other entity in the same level. */
    public boolean m_26885_(LivingEntity attacker, LivingEntity target) {
        return attacker != target && target.m_6084_() && target.f_19853_ == attacker.f_19853_;
    }
}
