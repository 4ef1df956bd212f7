// Stand-in for Minecraft's TextColor (see README: stubs/ replaces Minecraft).
package net.minecraft.network.chat;

public record TextColor(int rgb) {
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }
}
