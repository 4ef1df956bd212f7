// Stand-in for Minecraft's InteractionHand (see README: stubs/ replaces Minecraft).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
