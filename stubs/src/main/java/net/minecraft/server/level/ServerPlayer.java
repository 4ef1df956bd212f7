// Stand-in for Minecraft's ServerPlayer (see README: stubs/ replaces Minecraft). Keeps the
// messages it received.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel m_9236_() {
        return (ServerLevel) f_19853_;
    }

    public void m_240418_(Component message, boolean actionBar) {
        messages.add(message.getString());
        System.out.println("[" + m_7755_().getString() + "] " + (actionBar ? "action bar: " : "message: ") + message.getString());
    }

    public void m_213846_(Component message) {
        m_240418_(message, false);
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Ignores the level, so the player stays where it is; Minecraft moves it into that level
        // if different.
        f_8906_.m_9774_(x, y, z, yRot, xRot);
    }
}
