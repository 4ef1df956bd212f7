// Stand-in for Forge's FMLCommonSetupEvent (see README: stubs/ replaces Forge).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
