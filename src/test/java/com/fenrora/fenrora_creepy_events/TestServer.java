package com.fenrora.fenrora_creepy_events;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.Launcher;

/** Starts the server the launcher's way, in a folder whose config file holds these lines. */
final class TestServer {
    static Path configFile(Path dir) {
        return dir.resolve("world/serverconfig/fenrora_creepy_events-server.toml");
    }

    static Launcher start(Path dir, String toml, String... players) throws Exception {
        Files.createDirectories(configFile(dir).getParent());
        Files.writeString(configFile(dir), toml);
        return Launcher.start(dir, players);
    }
}
