// Stand-in for Minecraft's BlockPathTypes (see README: stubs/ replaces Minecraft).
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    DOOR_WOOD_CLOSED, DOOR_OPEN
}
