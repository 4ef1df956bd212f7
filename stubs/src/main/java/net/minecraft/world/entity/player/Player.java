// Stand-in for Minecraft's Player (see README: stubs/ replaces Minecraft).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Death and item drops only print here, unlike Minecraft, where death can drop the inventory and a
 * drop spawns an item entity.
 */
public class Player extends LivingEntity {
    private static final EntityType<Player> TYPE = new EntityType<>("player", "Player", null);
    public final InventoryMenu f_36095_ = new InventoryMenu();
    private final Inventory inventory = new Inventory();
    private final String name;

    public Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /** A bare-handed hit. */
    public void m_5706_(Entity target) {
        target.m_6469_(new DamageSource("player", this), 1.0F);
    }

    public void m_36321_() {
        fallFlying = false;
    }

    public void m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        System.out.println("[" + name + "] dropped " + stack + " at " + m_20182_());
    }

    /** A dead player stays in the world until it leaves. */
    @Override
    protected void die() {
        System.out.println("[" + name + "] died");
    }
}
