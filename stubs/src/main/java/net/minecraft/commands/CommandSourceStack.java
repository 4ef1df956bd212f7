// Stand-in for Minecraft's CommandSourceStack (see README: stubs/ replaces Minecraft).
package net.minecraft.commands;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(MinecraftServer server, int permissionLevel, Consumer<String> output) {
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public void m_81354_(Component message, boolean allowLogging) {
        // allowLogging is ignored; in Minecraft it also relays the message to admins.
        output.accept(message.getString());
    }

    public void m_81352_(Component message) {
        output.accept(message.getString());
    }
}
