// Stand-in for Minecraft's DamageSource (see README: stubs/ replaces Minecraft).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public record DamageSource(String msgId, Entity entity) {
    public static DamageSource m_19370_(LivingEntity mob) {
        return new DamageSource("mob", mob);
    }
}
