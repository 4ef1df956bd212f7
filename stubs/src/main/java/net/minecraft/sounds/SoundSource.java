// Stand-in for Minecraft's SoundSource (see README: stubs/ replaces Minecraft).
package net.minecraft.sounds;

public enum SoundSource {
    RECORDS, HOSTILE, PLAYERS, AMBIENT, BLOCKS
}
