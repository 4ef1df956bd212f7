// Stand-in for Minecraft's Component (see README: stubs/ replaces Minecraft).
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, siblings included. */
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
