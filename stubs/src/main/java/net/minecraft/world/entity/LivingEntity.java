// Stand-in for Minecraft's LivingEntity (see README: stubs/ replaces Minecraft): health, damage,
// death and effects.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

/**
 * Damage here skips armor and the hurt cooldown, and death removes the entity at once, unlike
 * Minecraft, which applies both and keeps a dying entity for its death animation.
 */
public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = 20.0F;
    protected boolean fallFlying;
    private InteractionHand swingingArm;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        System.out.println("[" + m_7755_().getString() + "] effect " + effect.effect() + " for " + effect.duration()
                + " ticks, level " + (effect.amplifier() + 1));
        return true;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || m_20147_()) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        System.out.println("[" + m_7755_().getString() + "] takes " + amount + " damage from "
                + source.entity().m_7755_().getString() + ", health " + health);
        if (health <= 0.0F) {
            die();
        }
        return true;
    }

    protected void die() {
        m_142467_(RemovalReason.KILLED);
    }

    public void m_6674_(InteractionHand hand) {
        swingingArm = hand;
    }

    public boolean m_21255_() {
        return fallFlying;
    }

    /** There are no blocks, so anything in the same level is in sight. */
    public boolean m_142582_(Entity other) {
        return other.f_19853_ == f_19853_;
    }
}
