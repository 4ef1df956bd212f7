/*
 * Builds the /creepyevents command tree, restricted to permission level 2, each time
 * RegisterCommandsEvent fires. The set branch checks its arguments and writes through
 * Config.setRandomInterval and Config.setRandomChance. The get branch reads Config fields
 * directly, and skipInterval calls EventCaller.skipInterval. The module run branch gets one
 * subcommand per module in EventCaller.getModules at that moment, so modules added later appear
 * only after commands are registered again. Handlers return the Brigadier result count: 1 or the
 * number of targets on success, and 0 on failure.
 */
package com.fenrora.fenrora_creepy_events;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.fenrora.fenrora_creepy_events.EventModules.EventModule;
import com.fenrora.fenrora_creepy_events.EventModules.PuppetPlayerModule;

import java.util.Collection;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ModCommands {

    // Only used to register this class to the event bus from your main mod class
    public static void register() {
        // Registering the Class object makes the bus pick up the static @SubscribeEvent methods,
        // here onRegisterCommands.
        MinecraftForge.EVENT_BUS.register(ModCommands.class);
        FenroRaCreepyEvents.logInfo("ModCommands registered successfully.");
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The module subtree is built from the module set as it stands when this event fires.
        LiteralArgumentBuilder<CommandSourceStack> runModuleCommand = genRunCommand();

        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The permission requirement on the root literal applies to every subcommand beneath it.
        dispatcher.register(
                Commands.m_82127_("creepyevents") // Base command literal
                        .requires(source -> source.m_6761_(2)) // Require permission level 2 (OP)

                        // Subcommand: /creepyevents set ...
                        .then(Commands.m_82127_("set")
                                // Subcommand: /creepyevents set interval <minInterval> <maxInterval>
                                .then(Commands.m_82127_("interval")
                                        .then(Commands.m_82129_("minInterval", IntegerArgumentType.integer(0)) // Min 0
                                                .then(Commands.m_82129_("maxInterval", IntegerArgumentType.integer(1)) // Max must be >= 1
                                                        .executes(context -> {
                                                            // Brigadier has already enforced minInterval >= 0
                                                            // and maxInterval >= 1 during parsing, so only their
                                                            // order is checked here.
                                                            int minInterval = IntegerArgumentType.getInteger(context, "minInterval");
                                                            int maxInterval = IntegerArgumentType.getInteger(context, "maxInterval");

                                                            // Basic validation
                                                            if (minInterval >= maxInterval) {
                                                                // Equal values fail as well: 5 and 5 is rejected,
                                                                // while 5 and 6 passes on to Config.
                                                                context.getSource().m_81352_(Component.m_237113_("Error: Minimum interval must be less than maximum interval."));
                                                                return 0; // Failure
                                                            }

                                                            // Call the static setter method from Config
                                                            boolean success = Config.setRandomInterval(minInterval, maxInterval);

                                                            // Config.setRandomInterval can still refuse values
                                                            // that passed the order check, and its result alone
                                                            // decides the reply.
                                                            if (success) {
                                                                context.getSource().m_81354_(Component.m_237113_("Successfully set random interval to ["
                                                                        + minInterval + ", " + maxInterval + "] ticks."), true);
                                                                return 1; // Success
                                                            } else {
                                                                context.getSource().m_81352_(Component.m_237113_("Failed to set interval. Check logs for details. Ensure values are valid."));
                                                                return 0; // Failure
                                                            }
                                                        })
                                                )
                                        )
                                )

                                // Subcommand: /creepyevents set chance <chance>
                                .then(Commands.m_82127_("chance")
                                        .then(Commands.m_82129_("chance", IntegerArgumentType.integer(0, 100))
                                                .executes(context -> {
                                                    // The parser accepts only 0 to 100, so out-of-range
                                                    // input never reaches this handler.
                                                    int chance = IntegerArgumentType.getInteger(context, "chance");

                                                    boolean success = Config.setRandomChance(chance);

                                                    if (success) {
                                                        context.getSource().m_81354_(Component.m_237113_("Successfully set random chance to " + chance), true);
                                                        return 1; // Success
                                                    } else {
                                                        context.getSource().m_81352_(Component.m_237113_("Failed to set chance. Check logs for details. Ensure value is within range."));
                                                        return 0; // Failure
                                                    }
                                                })
                                        )
                                )
                        )

                        // Subcommand: /creepyevents get ...
                        .then(Commands.m_82127_("get")
                                // Subcommand: /creepyevents get interval
                                .then(Commands.m_82127_("interval")
                                        .executes(context -> {
                                            // The static Config fields are read directly, so the
                                            // reply shows whatever they hold at the moment of the
                                            // call.
                                            int minVal = Config.randomIntervalMin;
                                            int maxVal = Config.randomIntervalMax;

                                            context.getSource().m_81354_(Component.m_237113_("Current random interval: ["
                                                    + minVal + ", " + maxVal + "] ticks."), false);
                                            return 1; // Success
                                        })
                                )
                                // Subcommand: /creepyevents get chance
                                .then(Commands.m_82127_("chance")
                                        .executes(context -> {
                                            double chanceVal = Config.randomChance;
                                            // Formatted with two decimals from the double in
                                            // Config, so a stored 25 is shown as 25.00.
                                            String chanceText = String.format("%.2f", chanceVal);

                                            context.getSource().m_81354_(Component.m_237113_("Current random chance: " + chanceText), false);
                                            return 1; // Success
                                        })
                                )
                        )

                        .then(Commands.m_82127_("skipInterval")
                                .executes(context -> {
                                    // Any exception from skipInterval is caught, logged with its
                                    // stack trace and reported to the sender with result 0,
                                    // instead of propagating out of the command.
                                    try {
                                        EventCaller.getInstance().skipInterval();
                                        FenroRaCreepyEvents.LOGGER.info("CREEPYEVENTS: EventCaller.runNow() seems to have executed."); // Optional log
                                        context.getSource().m_81354_(Component.m_237113_("Forced next event execution. Will trigger on next server tick."), true);
                                        return 1; // Success
                                    } catch (Exception e) {
                                        FenroRaCreepyEvents.LOGGER.error("CREEPYEVENTS: Error during runNow execution:", e); // Log the actual error
                                        context.getSource().m_81352_(Component.m_237113_("Error executing runNow. Check server logs."));
                                        return 0; // Failure
                                    } // *** END try/catch block ***
                                }) // *** END .executes() ***
                        ) // *** END 'skipInterval' literal ***

                        .then(Commands.m_82127_("module")
                                .then(runModuleCommand)
                        )

        ); // End dispatcher.register
    }

    /**
     * Returns a "run" literal with one child literal per module. The bare literal runs the module
     * with a null player. A targets argument runs it once for each selected player.
     * PuppetPlayerModule also accepts a durationTicks value after the targets. The loop variables
     * are captured per iteration, so each handler runs its own module.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> genRunCommand() {
        LiteralArgumentBuilder<CommandSourceStack> runCommand = Commands.m_82127_("run");

        Set<EventModule> eventModules = EventCaller.getInstance().getModules();

        for (EventModule eventModule : eventModules) {
            // The class simple name becomes the literal, so InventoryDropModule becomes
            // inventory_drop. Two modules that format to the same name would be merged into one
            // literal by Brigadier, with the later handlers replacing the earlier ones.
            String commandName = formatModuleCommandName(eventModule.getClass().getSimpleName());

            LiteralArgumentBuilder<CommandSourceStack> moduleCommand = Commands.m_82127_(commandName);

            moduleCommand = moduleCommand.then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                    .executes(context -> {
                        MinecraftServer server = context.getSource().m_81377_();
                        Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");

                        // run for all targets
                        for (ServerPlayer p : targets) {
                            // The module's boolean result is ignored. The count returned is the
                            // number of targets, whether or not each run did anything.
                            eventModule.run(server, p);
                        }
                        context.getSource().m_81354_(Component.m_237113_("Executed module: " + commandName + " on " + targets.size() + " player(s)"), true);
                        return targets.size();
                    }));

            // This adds a second "targets" node under the same literal. Brigadier merges children
            // with the same name, so one targets node both executes on its own and accepts a
            // following durationTicks.
            if (eventModule instanceof PuppetPlayerModule puppet) {
                moduleCommand = moduleCommand.then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("durationTicks", IntegerArgumentType.integer(0))
                                .executes(context -> {
                                    MinecraftServer server = context.getSource().m_81377_();
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
                                    int duration = IntegerArgumentType.getInteger(context, "durationTicks");

                                    for (ServerPlayer p : targets) {
                                        // Uses the three-argument run overload so the parsed
                                        // duration reaches the puppet module; the other branches
                                        // call the two-argument run.
                                        puppet.run(server, p, duration);
                                    }
                                    context.getSource().m_81354_(Component.m_237113_("Executed puppet module: " + commandName + " with duration " + duration + " on " + targets.size() + " player(s)"), true);
                                    return targets.size();
                                })
                        ));
            }

            // This executes handler is what runs for "/creepyevents module run <name>" given with
            // no arguments.
            moduleCommand = moduleCommand.executes(context -> {
                MinecraftServer server = context.getSource().m_81377_();
                // Passing null leaves the choice of player to the module; each module shown here
                // then calls getRandomPlayer. The reply says default player(s) because the chosen
                // player is not known at this point.
                eventModule.run(server, null);
                context.getSource().m_81354_(Component.m_237113_("Executed module: " + commandName + " on default player(s)"), true);
                return 1;
            });

            runCommand.then(moduleCommand);
        }

        return runCommand;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> genSetStateCommand() {
        LiteralArgumentBuilder<CommandSourceStack> setStateCommand = Commands.m_82127_("run");

        Set<EventModule> eventModules = EventCaller.getInstance().getModules();

        for (EventModule eventModule : eventModules) {
            break;
        }

        return setStateCommand;
    }

    /**
     * Strips a trailing "Module" and turns camel case into lower snake case by putting an
     * underscore before every uppercase letter except the first. MobStareModule gives mob_stare,
     * and a run of capitals such as NPC gives n_p_c.
     */
    private static String formatModuleCommandName(String className) {
        if (className.endsWith("Module")) {
            className = className.substring(0, className.length() - "Module".length());
        }

        StringBuilder formatted = new StringBuilder();

        for (int i = 0; i < className.length(); i++) {
            char c = className.charAt(i);
            // The i != 0 test keeps a leading capital from producing a leading underscore.
            if (Character.isUpperCase(c) && i != 0) {
                formatted.append('_');
            }
            formatted.append(Character.toLowerCase(c));
        }

        return formatted.toString();
    }
}
