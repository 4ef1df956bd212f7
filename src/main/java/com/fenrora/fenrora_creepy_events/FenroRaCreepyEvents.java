package com.fenrora.fenrora_creepy_events;

import com.mojang.logging.LogUtils;
import com.fenrora.fenrora_creepy_events.util.TickScheduler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(FenroRaCreepyEvents.MODID)
@SuppressWarnings("removal")
public class FenroRaCreepyEvents {
    public static final String MODID = "fenrora_creepy_events";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FenroRaCreepyEvents(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        modEventBus.addListener(this::commonSetup);

        // Registers this instance on the game bus so onServerStarting receives
        // ServerStartingEvent.
        MinecraftForge.EVENT_BUS.register(this);

        // SERVER type: the values belong to the running world and are loaded with it, not at game
        // start.
        context.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }


    private void commonSetup(final FMLCommonSetupEvent event) {
        TickScheduler.register();
        EventCaller.register();

        ModCommands.register();
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
       LOGGER.info("Greetings friends...");

       // This runs on every server start, so setupModules can run more than once per game session,
       // e.g. when a singleplayer world is reopened.
       EventCaller.getInstance().setupModules();
    }

    /**
     * Logs an info message with SLF4J placeholders ONLY if the enableDebugLogs config option is true.
     * Example: logInfo("Scheduled block {} to change", targetPos);
     *
     * @param format The message string format with {} placeholders.
     * @param args   The arguments to substitute into the placeholders.
     */
    public static void logInfo(String format, Object... args) {
        // Check the config value directly
        if (!Config.enableDebugLogs) {
            return; // Don't log if debug logs are disabled
        }
        // Call the actual SLF4J logger if debug logs are enabled
        LOGGER.info(format, args);
    }
}
