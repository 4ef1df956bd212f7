// Stand-in for Forge's MinecraftForge (see README: stubs/ replaces Forge).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: server, tick, player and command events. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
