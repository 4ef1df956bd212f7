/*
 * Schedules the mod's random events on the server tick. A singleton holds each event module with a
 * weight and counts down a random interval. It then rolls the configured chance and picks a
 * weighted module, avoiding an immediate repeat. register creates the instance and subscribes it
 * to the Forge bus, and setupModules narrows the pool to modules enabled in Config.moduleConfigs
 * using their configured weights. Server start, login and logout handlers pause or resume the
 * countdown according to the server's m_7416_ value.
 */
package com.fenrora.fenrora_creepy_events;

import static com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents.LOGGER;
import static com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents.logInfo;

import com.fenrora.fenrora_creepy_events.EventModules.EntitySpawnerModule;
import com.fenrora.fenrora_creepy_events.EventModules.EventModule;
import com.fenrora.fenrora_creepy_events.EventModules.InventoryDropModule;
import com.fenrora.fenrora_creepy_events.EventModules.InventoryScrambleModule;
import com.fenrora.fenrora_creepy_events.EventModules.MobStareModule;
import com.fenrora.fenrora_creepy_events.EventModules.PassiveMobsHuntingModule;
import com.fenrora.fenrora_creepy_events.EventModules.PlayerSpinnerModule;
import com.fenrora.fenrora_creepy_events.EventModules.PlayerThreatenModule;
import com.fenrora.fenrora_creepy_events.EventModules.PuppetPlayerModule;
import com.fenrora.fenrora_creepy_events.EventModules.RandomEffectModule;
import com.fenrora.fenrora_creepy_events.EventModules.RandomSoundPlayerModule;
import com.fenrora.fenrora_creepy_events.EventModules.RandomTalkerModule;
import com.fenrora.fenrora_creepy_events.util.PuppetPlayerHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.jetbrains.annotations.NotNull;

public class EventCaller {
    /**
     * Every known module mapped to its weight; its key set is fixed at construction, while
     * setupModules may replace weights.
     */
    private final Map<EventModule, Integer> modules;
    /**
     * Subset of modules that selection may pick; availableModulesWeight must be recomputed
     * whenever this set or a weight changes.
     */
    private final Set<EventModule> availableModules = new HashSet<>();
    private final Random random = new Random();
    /**
     * Sum of the weights of availableModules, used as the bound of the selection roll.
     */
    private int availableModulesWeight;
    /**
     * Starting at 0 means the first unpaused END tick attempts an event.
     */
    private int ticksRemaining = 0;
    /**
     * Used only to avoid picking the same module twice in a row.
     */
    private EventModule lastExecutedModule = null;
    private boolean pauseExecution = false;
    private MinecraftServer server;
    private static EventCaller instance; // Singleton instance

    // Centralised module/weight logic.
    private static Map<EventModule, Integer> buildDefaultModuleMap() {
        // Builds fresh module instances on each call, so maps from separate calls share no module
        // objects; these default weights sum to 108.
        Map<EventModule, Integer> builder = new HashMap<>();
        builder.put(new InventoryDropModule(), 3);
        builder.put(new InventoryScrambleModule(), 5);
        builder.put(new RandomTalkerModule(), 11);
        builder.put(new PassiveMobsHuntingModule(), 11);
        builder.put(new RandomEffectModule(), 12);
        builder.put(new PlayerSpinnerModule(), 12);
        builder.put(new PlayerThreatenModule(), 6);
        builder.put(new MobStareModule(), 13);
        builder.put(new EntitySpawnerModule(), 16);
        builder.put(new RandomSoundPlayerModule(), 17);
        builder.put(new PuppetPlayerModule(), 2);
        return builder;
    }

    /**
     * Every module starts available at its default weight, but the weight total stays 0 until
     * setupModules, enableModule or disableModule recalculates it.
     */
    private EventCaller() {
        Map<EventModule, Integer> built = buildDefaultModuleMap();
        this.modules = new HashMap<>(built);
        this.availableModules.addAll(built.keySet());
    }

    // Outputs a List<String> in the expected format for config.
    public static List<String> getDefaultModuleConfigStrings() {
        Map<EventModule, Integer> built = buildDefaultModuleMap();
        List<String> result = new ArrayList<>();
        for (Map.Entry<EventModule, Integer> entry : built.entrySet()) {
            // Keys use getName, the same string setupModules looks up in Config.moduleConfigs, and
            // every default entry is marked enabled.
            result.add(entry.getKey().getName() + ",true," + entry.getValue());
        }
        return result;
    }

    /**
     * Only the first call creates and subscribes the singleton;
     * PuppetPlayerHandler.INSTANCE.register runs on every call.
     */
    public static void register() {
        if (instance == null) {
            instance = new EventCaller();
            MinecraftForge.EVENT_BUS.register(instance);
            logInfo("EventCaller registered successfully.");
        }
        PuppetPlayerHandler.INSTANCE.register();
    }

    /**
     * Returns null until register has been called.
     */
    public static EventCaller getInstance() {
        return instance;
    }


    /**
     * Syncs the config state for each module.
     */
    public void setupModules() {
        // Sync each module with the config list, using the 'name' string as the key.
        Map<String, Config.ModuleConfigEntry> configList = Config.moduleConfigs;
        // Modules missing from the config or marked disabled are left out of the pool and keep
        // their old weights in modules. Because it reads Config.moduleConfigs, this reflects the
        // config only after loadConfigValues has run.
        availableModules.clear();
        for (EventModule module : modules.keySet()) {
            String name = module.getName();
            Config.ModuleConfigEntry configEntry = configList.get(name);
            if (configEntry != null && configEntry.enabled) {
                availableModules.add(module);
                modules.put(module, configEntry.weight);
            }
        }
        // Must follow the loop because selection bounds its roll by this total.
        recalculateAvailableWeight();
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Stores the server for the tick and login handlers, and pauses at once when m_7416_ is
        // below 1.
        server = event.getServer();
        if (server.m_7416_() < 1) {
            setPauseExecution(true, "No players online");
        }
    }

    @SubscribeEvent
    public void onPlayerLeaving(PlayerEvent.PlayerLoggedOutEvent event) {
        // The leaving player is still counted while this event fires.
        if (server.m_7416_() <= 1) {
            setPauseExecution(true, "No players online");
        }
    }

    @SubscribeEvent
    public void onPlayerJoining(PlayerEvent.PlayerLoggedInEvent event) {
        // Unpauses only when currently paused, so later joins do not log a state change.
        if (server.m_7416_() > 0 && pauseExecution) {
            setPauseExecution(false, "There are now players online");
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts once per tick, at the END phase, so the countdown drops by exactly one per server
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (pauseExecution) {
            return;
        }
        // With an interval of 300, the attempt happens on the tick after the 300th decrement.
        if (ticksRemaining > 0) {
            ticksRemaining--;
            return;
        }

        // Checks the full module map, not availableModules; an empty pool is handled later by
        // selectModuleBasedOnWeight returning null.
        if (modules.isEmpty()) {
            LOGGER.warn("Modules are empty. Cannot execute commands.");
            resetInterval();
            return;
        }

        // Allows up to 10 attempts, but only a module that throws counts as a failure, because a
        // missed chance roll or no selectable module returns true and ends the loop. Each retry
        // rolls the chance again and may pick another module.
        int tries = 0;
        boolean success = false;
        while (tries < 10 && !success) {
            success = runRandomModule(server);
            if (!success) {
                tries++;
                logInfo("Retrying... Attempt {} of 10", tries);
            }
        }

        if (!success) {
            LOGGER.warn("Failed to execute a module after 10 attempts.");
        }

        // A new interval starts whatever the outcome, so after 10 failures the next attempt waits
        // a full interval.
        resetInterval();
    }

    private boolean runRandomModule(MinecraftServer server) {
        // A missed roll counts as success so the retry loop does not re-roll a chance that simply
        // missed.
        if (!executionRoll()) {
            return true;
        }
        EventModule selected = selectModuleBasedOnWeight();
        if (selected == null) {
            LOGGER.error("No valid module selected. Skipping execution.");
            return true;
        }
        // Recorded before running, so even a module that throws is avoided on the next pick.
        lastExecutedModule = selected;
        return runSelectedModule(server, selected);
    }

    private boolean runSelectedModule(MinecraftServer server, @NotNull EventModule module) {
        logInfo("Selected module: {}", module.getClass().getSimpleName());
        try {
            module.run(server);
            logInfo("Executed module: {}", module.getClass().getSimpleName());
            return true;
        } catch (Exception e) {
            // The exception is logged through logInfo and reported as false, which makes
            // onServerTick retry.
            logInfo("Error executing module: {}", module.getClass().getSimpleName(), e);
            return false;
        }
    }

    private void resetInterval() {
        // Inclusive range: with min 300 and max 1200, nextInt(901) yields 0 to 900, giving 300 to
        // 1200 ticks; this relies on Config keeping min below max.
        ticksRemaining = Config.randomIntervalMin
                + random.nextInt(Config.randomIntervalMax - Config.randomIntervalMin + 1);
        logInfo("Next interval set to: {} ticks.", ticksRemaining);
    }

    private EventModule selectModuleBasedOnWeight() {
        if (availableModules.isEmpty()) {
            LOGGER.warn("No available modules to select from.");
            return null;
        }

        EventModule selectedModule;
        do {
            // Cumulative-weight pick: with weights 3 and 5 in iteration order, rolls 0 to 2 pick
            // the first and 3 to 7 the second. HashSet iteration order decides which range each
            // module gets, not its odds.
            int randomWeight = random.nextInt(availableModulesWeight);
            int cumulativeWeight = 0;

            selectedModule = null;
            for (EventModule module : availableModules) {
                cumulativeWeight += modules.get(module);
                if (randomWeight < cumulativeWeight) {
                    selectedModule = module;
                    break;
                }
            }
        } while (selectedModule == lastExecutedModule && availableModules.size() > 1);

        return selectedModule;
    }

    private boolean executionRoll() {
        // The roll is 0 to 99, so a chance of 75 passes on 75 of the 100 values.
        int roll = random.nextInt(100);
        if (roll < Config.randomChance) {
            logInfo("Passed chance check: roll ({}) < chance ({}%)", roll, Config.randomChance);
            return true;
        } else {
            logInfo("Skipped execution: roll ({}) >= chance ({}%)", roll, Config.randomChance);
            return false;
        }
    }

    /**
     * Disables a module. Recalculates the weight of available events.
     * @param module The module you want to disable.
     */
    public void disableModule(EventModule module) {
        // Leaves the module's weight in modules untouched, so enabling it again restores the same
        // odds.
        if (!availableModules.contains(module)) {
            logInfo("Module {} is already disabled.", module.getClass().getSimpleName());
            return;
        }
        availableModules.remove(module);
        logInfo("Module {} disabled.", module.getClass().getSimpleName());
        recalculateAvailableWeight();
    }

    /**
     * Enables a module. Recalculates the weight of available events.
     * @param module The module you want to enable.
     */
    public void enableModule(EventModule module) {
        // Re-adding uses the weight still stored in modules for this module.
        if (availableModules.contains(module)) {
            logInfo("Module {} is already enabled.", module.getClass().getSimpleName());
            return;
        }
        availableModules.add(module);
        logInfo("Module {} enabled.", module.getClass().getSimpleName());
        recalculateAvailableWeight();
    }

    /**
     * Returns an instance of the requested EventModule.
     * @param moduleClass The module you want to retrieve.
     * @param <T> The type of the module you want to retrieve.
     * @return The module you want to retrieve.
     */
    public <T extends EventModule> T getModule(Class<T> moduleClass) {
        // Matches the exact class, not subclasses, and returns the first match or null.
        for (EventModule module : modules.keySet()) {
            if (module.getClass().equals(moduleClass)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    /**
     * Returns a view of the current event modules.
     * @return Set of EventModules.
     */
    public Set<EventModule> getModules() {
        // HashMap.keySet is backed by the map, so removing from the returned set also removes the
        // module from modules.
        return modules.keySet();
    }

    /**
     * Finishes the current tick cooldown. Next tick will execute a new event.
     */
    public void skipInterval() {
        // The next unpaused END tick will attempt an event.
        ticksRemaining = 0;
    }

    /**
     * Disables or enables a module based on its config.
     * @param configValue The config option to enable or disable the module.
     * @param moduleClass The class of the module.
     * @param <T> The {@link EventModule} you are checking for.
     */
    private <T extends EventModule> void disableBasedOnConfig(boolean configValue, Class<T> moduleClass) {
        // Logs a warning instead of failing when no module has this class.
        T module = getModule(moduleClass);
        if (module != null) {
            if (configValue) {
                enableModule(module);
            } else {
                disableModule(module);
            }
        } else {
            LOGGER.warn("Module class {} not found.", moduleClass.getSimpleName());
        }
    }

    public void setPauseExecution(boolean pauseExecution, String message) {
        this.pauseExecution = pauseExecution;
        // The countdown is not reset here, so unpausing resumes it where it stopped.
        String status = String.valueOf(pauseExecution).toUpperCase(Locale.ROOT);
        LOGGER.info("Pause state changed to {}: {}", status, message);
    }

    public boolean isPauseExecution() {
        return pauseExecution;
    }

    private void recalculateAvailableWeight() {
        // Reset first so an empty pool leaves the total at 0 rather than a stale sum.
        availableModulesWeight = 0;
        if (availableModules.isEmpty()) {
            logInfo("No available modules. Weight is 0.");
            return;
        }

        for (EventModule module : availableModules) {
            // Weights come from modules, so weights changed by setupModules take effect only once
            // this runs.
            int weight = modules.get(module);
            availableModulesWeight += weight;
        }
        logInfo("Recalculated weight. Total weight: {}", availableModulesWeight);
    }
}
