// Stand-in for Minecraft's InventoryMenu (see README: stubs/ replaces Minecraft).
package net.minecraft.world.inventory;

public class InventoryMenu {
    /** Sends changed slots to the client; there is no client here. */
    public void m_38946_() {
    }
}
