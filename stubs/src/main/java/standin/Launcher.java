// Stand-in launcher (see README): does Forge's and the dedicated server's part for the mod and no
// more. It loads the mod named in META-INF/mods.toml, starts a server on the stand-in world in
// stubs/, ticks it 20 times a second and reads the console.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Launcher {
    static {
        // The server logs at INFO, also inside a Maven run with -q, which sets its own level.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(Launcher.class);
    private static final String[] ITEMS = {"minecraft:torch", "minecraft:bread", "minecraft:cobblestone", "minecraft:iron_pickaxe", "minecraft:oak_log"};
    public final MinecraftServer server = new MinecraftServer();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<FMLJavaModLoadingContext> mods = new ArrayList<>();
    private int tickCount;
    private boolean running = true;

    /** Arguments: the names of the players who log in (default Steve and Alex). */
    public static void main(String[] args) throws Exception {
        Launcher launcher = start(Path.of("."), args.length > 0 ? args : new String[] {"Steve", "Alex"});
        BlockingQueue<String> console = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                in.lines().forEach(console::add);
            } catch (IOException e) {
                LOGGER.error("Console closed", e);
            }
            console.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (launcher.running) {
            long tickStart = System.nanoTime();
            for (String line = console.poll(); line != null && launcher.running; line = console.poll()) {
                launcher.console(line);
            }
            if (launcher.running) {
                launcher.tick();
                Thread.sleep(Math.max(0, 50 - (System.nanoTime() - tickStart) / 1_000_000));
            }
        }
    }

    /** Loads the mods, starts the server in that folder, and logs the players in. */
    public static Launcher start(Path serverDir, String... playerNames) throws Exception {
        Launcher launcher = new Launcher();
        launcher.loadMods();
        for (FMLJavaModLoadingContext mod : launcher.mods) {
            for (ModConfig config : mod.getConfigs()) {
                config.getSpec().load(serverDir.resolve("world/serverconfig").resolve(config.getFileName()));
                mod.getModEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(launcher.dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(launcher.server));
        for (String name : playerNames) {
            launcher.join(name);
        }
        ServerLevel overworld = launcher.server.overworld();
        String[] mobs = {"zombie", "cow", "villager"};
        for (int i = 0; i < mobs.length; i++) {
            // Minecraft's server does nothing like this at start; here the three types go to block
            // positions x 0, 4 and 8, at y 64 and z 6.
            ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(mobs[i]))
                    .m_20592_(overworld, null, null, new BlockPos(4 * i, 64, 6), MobSpawnType.EVENT, true, false);
        }
        return launcher;
    }

    /** Each mod of META-INF/mods.toml: its @Mod class, its event bus subscribers, common setup. */
    private void loadMods() throws Exception {
        Path root = Path.of(Launcher.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = scan(root);
        List<Config> modsToml = new TomlParser().parse(root.resolve("META-INF/mods.toml"), FileNotFoundAction.THROW_ERROR).get("mods");
        for (Config entry : modsToml) {
            String modId = entry.get("modId");
            Class<?> modClass = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for mod " + modId + " of mods.toml"));
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
            modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                // Picks subscribers by the @Mod class's package prefix and ignores modid(), where
                // Forge goes by the annotation's modid.
                if (subscriber != null && c.getPackageName().startsWith(modClass.getPackageName())) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(c);
                }
            }
            mods.add(context);
        }
        mods.forEach(mod -> mod.getModEventBus().post(new FMLCommonSetupEvent()));
    }

    private static List<Class<?>> scan(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            List<Class<?>> classes = new ArrayList<>();
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                try {
                    classes.add(Class.forName(name, false, Launcher.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return classes;
        }
    }

    public ServerPlayer join(String name) {
        ServerLevel overworld = server.overworld();
        ServerPlayer player = new ServerPlayer(overworld, name);
        player.m_6034_(5 * server.m_7416_(), 64, 0);
        for (int slot = 0; slot < ITEMS.length; slot++) {
            // A Minecraft login gives no items; here slot n gets 1 + 15 × n of ITEMS[n], from 1
            // torch in slot 0 up to 61 oak logs in slot 4.
            player.m_150109_().m_6836_(slot, new ItemStack(ITEMS[slot], 1 + 15 * slot));
        }
        overworld.addEntity(player);
        server.m_6846_().m_11314_().add(player);
        System.out.println(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** As on the real server, the logout event fires while the player is still in the list. */
    public void leave(ServerPlayer player) {
        System.out.println(player.m_7755_().getString() + " left the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        player.f_19853_.removeEntity(player);
    }

    public ServerPlayer player(String name) {
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst().orElse(null);
    }

    /** One server tick; about once a second a config file that changed is reloaded. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.getAllLevels().forEach(Level::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        // Checks for changed config files every 20 ticks on the server thread, where Forge watches
        // them on a separate thread.
        if (++tickCount % 20 == 0) {
            for (FMLJavaModLoadingContext mod : mods) {
                for (ModConfig config : mod.getConfigs()) {
                    try {
                        if (config.getSpec().reloadIfChanged()) {
                            mod.getModEventBus().post(new ModConfigEvent.Reloading(config));
                        }
                    } catch (RuntimeException e) {
                        LOGGER.error("Failed to reload config {}", config.getFileName(), e);
                    }
                }
            }
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** A console line: a /command, "Name: text" chat, or stop. */
    public void console(String line) {
        if (line.equals("stop")) {
            stop();
        } else if (line.startsWith("/")) {
            command(line.substring(1), 4);
        } else if (line.matches("\\S+: .*")) {
            chat(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 2));
        } else if (!line.isBlank()) {
            System.out.println("Unknown console input: " + line);
        }
    }

    /** Runs a command line (no slash) with that permission level and returns its feedback. */
    public List<String> command(String line, int permissionLevel) {
        List<String> output = new ArrayList<>();
        try {
            dispatcher.execute(line, new CommandSourceStack(server, permissionLevel, output::add));
        } catch (CommandSyntaxException e) {
            output.add(e.getMessage());
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", line, e);
            output.add("An unexpected error occurred trying to execute that command");
        }
        output.forEach(System.out::println);
        return output;
    }

    public void chat(String name, String text) {
        ServerPlayer player = player(name);
        if (player == null) {
            System.out.println("No player named " + name);
        } else if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, Component.m_237113_(text)))) {
            server.m_6846_().m_240416_(Component.m_237113_("<" + name + "> " + text), false);
        }
    }

    public void stop() {
        System.out.println("Stopping the server");
        // Only logs players out and ends the loop; Minecraft's stop also saves the worlds, and
        // Forge posts its stopping events.
        server.m_6846_().m_11314_().forEach(this::leave);
        running = false;
    }
}
