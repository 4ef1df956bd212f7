// Stand-in for Minecraft's ChatFormatting (see README: stubs/ replaces Minecraft).
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, ITALIC
}
