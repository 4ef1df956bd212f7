/*
 * Declares the mod's Forge config spec and copies its values into public static fields that the
 * rest of the mod reads. All spec values are defined in order on one shared builder and then
 * frozen into SPEC. When Forge fires a config event for this mod's spec, loadConfigValues reads
 * every value and parses the module list into moduleConfigs. It also resolves the entity and
 * dimension ids and falls back to defaults for inconsistent min/max pairs. setRandomInterval and
 * setRandomChance change values at runtime, updating both the spec and the cached fields before
 * saving.
 */
package com.fenrora.fenrora_creepy_events;

import static com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents.logInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the mod event bus so the static onLoad and onReload handlers receive config
 * events.
 */
@Mod.EventBusSubscriber(modid = FenroRaCreepyEvents.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * Every define call below adds to this builder in order, and only values defined before SPEC
     * is built become part of the spec.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // --- Config Value Definitions ---
    private static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_LOGS = BUILDER
            .comment("Whether to log debug messages to the console")
            .define("enableDebugLogs", false);
    /**
     * Lower bound of the ticks between event attempts; loadConfigValues requires it to be strictly
     * below randomIntervalMax.
     */
    private static final ForgeConfigSpec.IntValue RANDOM_INTERVAL_MIN = BUILDER
            .comment("Minimum value for the random interval (in ticks)")
            .defineInRange("randomIntervalMin", 300, 0, Integer.MAX_VALUE); // Minimum minimum is 0;
    private static final ForgeConfigSpec.IntValue RANDOM_INTERVAL_MAX = BUILDER
            .comment("Maximum value for the random interval (in ticks)")
            .defineInRange("randomIntervalMax", 1200, 1, Integer.MAX_VALUE); // Minimum maximum is 1
    /**
     * Compared against a roll of 0 to 99, so 0 never fires and 100 always fires.
     */
    private static final ForgeConfigSpec.IntValue RANDOM_CHANCE = BUILDER
            .comment("The chance for an event to fire each interval (0-100)")
            .defineInRange("randomChance", 75, 0, 100);

    // Each entry is a String in the format "name,enabled,weight".
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> MODULE_CONFIG_LIST = BUILDER
            .comment("List of module configs in the format: name,enabled,weight")
            .defineListAllowEmpty(
                    List.of("moduleConfigs"),
                    EventCaller::getDefaultModuleConfigStrings,
                    Config::validateModuleConfig
            );

    /**
     * Each entry is checked by validateEntityName, which accepts only ids present in the entity
     * type registry.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ENTITY_ALLOW_LIST = BUILDER
            .comment("List of entity resource locations to spawn (e.g. 'minecraft:arrow')")
            .defineListAllowEmpty(
                    List.of("allowedEntities"),
                    () -> List.of("minecraft:arrow", "minecraft:salmon", "minecraft:bat", "minecraft:silverfish"),
                    Config::validateEntityName
            );
    /**
     * Entries are checked only for id syntax, not for whether such a dimension exists.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DROP_DISALLOW_LIST = BUILDER
            .comment("List of dimensions to disallow from dropping items (e.g. 'minecraft:nether')")
            .defineListAllowEmpty(
                    List.of("disallowedDropDimensions"),
                    () -> List.of("minecraft:the_end"),
                    Config::validateDimensionName
            );
    /**
     * Together with the maximum below, bounds the share of the inventory dropped; equal values are
     * kept, but loadConfigValues resets both to 5 and 10 when the minimum exceeds the maximum.
     */
    private static final ForgeConfigSpec.IntValue MIN_DROP_PERCENTAGE = BUILDER
            .comment("Minimum percentage of inventory that will be dropped")
            .defineInRange("minDropPercentage", 5, 0, 100);
    private static final ForgeConfigSpec.IntValue MAX_DROP_PERCENTAGE = BUILDER
            .comment("Maximum percentage of inventory that will be dropped")
            .defineInRange("maxDropPercentage", 10, 0, 100);

    /**
     * Built after all defines above, so every value belongs to this spec.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Keyed by module name and cleared and refilled on each load, so a name repeated in the list
     * keeps only its last entry.
     */
    public static final Map<String, ModuleConfigEntry> moduleConfigs = new HashMap<>();

    /**
     * Cached copies of the spec values, refreshed by loadConfigValues and by the setters; before
     * the first load they hold Java defaults such as false and 0.
     */
    public static boolean enableDebugLogs;
    public static int randomIntervalMin;
    public static int randomIntervalMax;
    public static int randomChance;
    /**
     * This set and disallowedDropDimensions are replaced with new sets on each load rather than
     * cleared, so a reference taken earlier keeps the old contents.
     */
    public static Set<EntityType<?>> allowedEntities = new HashSet<>();
    public static Set<ResourceKey<Level>> disallowedDropDimensions = new HashSet<>();
    public static int minDropPercentage;
    public static int maxDropPercentage;

    /**
     * Accepts only String ids that parse as a ResourceLocation and exist in the entity type
     * registry; a malformed id throws in the constructor and is logged and rejected, and
     * non-String entries are rejected without logging.
     */
    private static boolean validateEntityName(final Object obj) {
        if (obj instanceof String name) {
            try {
                ResourceLocation res = new ResourceLocation(name);
                return ForgeRegistries.ENTITY_TYPES.containsKey(res);
            } catch (Exception e) {
                FenroRaCreepyEvents.LOGGER.warn("Invalid entity name format in config: {}", name);
                return false;
            }
        }
        return false;
    }

    /**
     * Only checks that the string parses as a ResourceLocation; the constructed location is
     * discarded.
     */
    private static boolean validateDimensionName(final Object obj) {
        if (obj instanceof String name) {
            try {
                new ResourceLocation(name);
                return true;
            } catch (Exception e) {
                FenroRaCreepyEvents.LOGGER.warn("Invalid dimension name format in config: '{}'", name);
                return false;
            }
        }
        return false;
    }

    /**
     * Delegates to ModuleConfigEntry.parse so the spec validator and loadConfigValues apply the
     * same format rule.
     */
    private static boolean validateModuleConfig(final Object obj) {
        if (obj instanceof String s) {
            return ModuleConfigEntry.parse(s) != null;
        }
        return false;
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // Ignores events for other mods and for any other spec, so loadConfigValues only runs for
        // SPEC.
        if (!event.getConfig().getModId().equals(FenroRaCreepyEvents.MODID)) return;
        if (event.getConfig().getSpec() != Config.SPEC) return;
        FenroRaCreepyEvents.LOGGER.info("Loading config...");
        loadConfigValues();
        FenroRaCreepyEvents.logInfo("Loaded {} config for mod {}", event.getConfig().getType(), FenroRaCreepyEvents.MODID);
    }

    @SubscribeEvent
    public static void onReload(final ModConfigEvent.Reloading event) {
        // Only the spec check is needed here; loadConfigValues runs again so the static fields
        // follow the edited file.
        if (!event.getConfig().getSpec().equals(SPEC)) return;
        loadConfigValues();
        FenroRaCreepyEvents.logInfo("Reloaded {} config for mod {}", event.getConfig().getType(), FenroRaCreepyEvents.MODID);
    }

    /**
     * Order matters: scalars, module list, drop percentages, entity set and dimension set are read
     * first, then the cross-field checks run last because they overwrite fields already read.
     */
    private static void loadConfigValues() {
        enableDebugLogs = ENABLE_DEBUG_LOGS.get();
        randomIntervalMin = RANDOM_INTERVAL_MIN.get();
        randomIntervalMax = RANDOM_INTERVAL_MAX.get();
        randomChance = RANDOM_CHANCE.get();

        // --- Parse List<String> into Map<String, ModuleConfigEntry> ---
        moduleConfigs.clear();
        // Entries failing parse are skipped with a warning instead of aborting the load; for
        // example 'x,true' has two parts and 'x,true,ten' has a non-numeric weight, so both are
        // dropped.
        for (String entry : MODULE_CONFIG_LIST.get()) {
            ModuleConfigEntry parsed = ModuleConfigEntry.parse(entry);
            if (parsed != null) {
                moduleConfigs.put(parsed.name, parsed);
                logInfo("{} : {}", parsed.name, parsed.enabled);
            } else {
                FenroRaCreepyEvents.LOGGER.warn("Invalid module config entry: '{}'", entry);
            }
        }
        logInfo("Loaded {} module configs: {}", moduleConfigs.size(), moduleConfigs.keySet());

        logInfo("Loaded Config - Interval: [{}, {}], Chance: {}", randomIntervalMin, randomIntervalMax, randomChance);
        logInfo("Debug Logs Enabled: {}", enableDebugLogs);

        minDropPercentage = MIN_DROP_PERCENTAGE.get();
        maxDropPercentage = MAX_DROP_PERCENTAGE.get();

        try {
            // Each id is resolved through the entity registry; ids that throw while parsing, or
            // that resolve to null or to EntityType.f_20532_, are removed by the filter below.
            allowedEntities = ENTITY_ALLOW_LIST.get().stream()
                    .map(idString -> {
                        try {
                            return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(idString));
                        } catch (Exception e) {
                            FenroRaCreepyEvents.LOGGER.error("Failed to parse entity resource location from config: {}", idString, e);
                            return null;
                        }
                    })
                    .filter(type -> type != null && type != EntityType.f_20532_)
                    .collect(Collectors.toSet());
            logInfo("Loaded Config - Allowed Entities: {}", allowedEntities.stream()
                    .map(ForgeRegistries.ENTITY_TYPES::getKey)
                    .map(ResourceLocation::toString)
                    .collect(Collectors.joining(", ")));
        } catch (Exception e) {
            // A failure outside the per-id catch leaves an empty set rather than a partially built
            // one.
            FenroRaCreepyEvents.LOGGER.error("Failed to load allowedEntities from config", e);
            allowedEntities = new HashSet<>();
        }

        try {
            List<? extends String> dimStrings = DROP_DISALLOW_LIST.get();
            // Each id becomes a ResourceKey built with Registry.f_122819_ as its registry; only
            // ids that fail to parse are dropped, since syntax is all that is checked.
            disallowedDropDimensions = dimStrings.stream()
                    .map(idString -> {
                        try {
                            ResourceLocation rl = new ResourceLocation(idString);
                            return ResourceKey.m_135785_(Registry.f_122819_, rl);
                        } catch (Exception e) {
                            FenroRaCreepyEvents.LOGGER.error("Failed to parse dimension resource location from config: {}", idString, e);
                            return null;
                        }
                    })
                    .filter(key -> key != null)
                    .collect(Collectors.toSet());
            logInfo("Loaded Config - Disallowed Drop Dimensions: {}", disallowedDropDimensions.stream()
                    .map(ResourceKey::m_135782_)
                    .map(ResourceLocation::toString)
                    .collect(Collectors.joining(", ")));
        } catch (Exception e) {
            FenroRaCreepyEvents.LOGGER.error("Failed to load disallowedDropDimensions from config", e);
            disallowedDropDimensions = new HashSet<>();
        }

        // --- Config Validation ---
        if (randomIntervalMin >= randomIntervalMax) {
            FenroRaCreepyEvents.LOGGER.warn("Config validation failed: randomIntervalMin ({}) must be less than randomIntervalMax ({}). Using defaults for now. Check your config file!", randomIntervalMin, randomIntervalMax);
            randomIntervalMin = RANDOM_INTERVAL_MIN.getDefault();
            randomIntervalMax = RANDOM_INTERVAL_MAX.getDefault();
        }

        // Equal values pass; only a minimum greater than the maximum resets both to 5 and 10.
        if (minDropPercentage > maxDropPercentage) {
            FenroRaCreepyEvents.LOGGER.warn("Config validation failed: minDropPercentage ({}) must be less or equal to maxDropPercentage ({}). Using defaults for now. Check your config file!", minDropPercentage, maxDropPercentage);
            minDropPercentage = MIN_DROP_PERCENTAGE.getDefault();
            maxDropPercentage = MAX_DROP_PERCENTAGE.getDefault();
        }
    }

    /**
     * Applies the load-time rule plus a non-negative min and positive max: (0, 1) is accepted,
     * while (5, 5) or (10, 3) return false. Spec values and cached fields are both updated before
     * saving, so callers see the change at once.
     */
    public static boolean setRandomInterval(int min, int max) {
        if (min < 0 || max <= 0 || min >= max) {
            FenroRaCreepyEvents.LOGGER.warn("Attempted to set invalid interval: [{}, {}]", min, max);
            return false;
        }
        RANDOM_INTERVAL_MIN.set(min);
        RANDOM_INTERVAL_MAX.set(max);
        randomIntervalMin = min;
        randomIntervalMax = max;
        logInfo("Set interval to [{}, {}]", min, max);
        Config.SPEC.save();
        return true;
    }

    /**
     * Accepts 0 to 100 inclusive, matching the spec's range, then updates the spec value and
     * cached field and saves.
     */
    public static boolean setRandomChance(int chance) {
        if (chance < 0 || chance > 100) {
            FenroRaCreepyEvents.LOGGER.warn("Attempted to set invalid chance: {}", chance);
            return false;
        }
        RANDOM_CHANCE.set(chance);
        randomChance = chance;
        logInfo("Set chance to {}", chance);
        Config.SPEC.save();
        return true;
    }

    /**
     * Immutable parsed form of one 'name,enabled,weight' string; toString produces the same format
     * back.
     */
    public static class ModuleConfigEntry {
        public final String name;
        public final boolean enabled;
        public final int weight;

        public ModuleConfigEntry(String name, boolean enabled, int weight) {
            this.name = name;
            this.enabled = enabled;
            this.weight = weight;
        }

        /**
         * Splits on commas and requires exactly three parts, trimming each: ' Foo , TRUE , 4 '
         * gives name 'Foo', enabled true, weight 4. Trailing empty parts are dropped by split, so
         * 'Foo,true,' has two parts and fails. Any flag other than 'true' in any case, such as
         * 'yes', becomes false. Only a non-integer weight or wrong part count returns null, and
         * negative weights are accepted.
         */
        public static ModuleConfigEntry parse(String configString) {
            String[] parts = configString.split(",");
            if (parts.length != 3) return null;
            String name = parts[0].trim();
            boolean enabled = Boolean.parseBoolean(parts[1].trim());
            int weight;
            try {
                weight = Integer.parseInt(parts[2].trim());
            } catch (NumberFormatException e) {
                return null;
            }
            return new ModuleConfigEntry(name, enabled, weight);
        }

        @Override
        public String toString() {
            return name + "," + enabled + "," + weight;
        }
    }
}
