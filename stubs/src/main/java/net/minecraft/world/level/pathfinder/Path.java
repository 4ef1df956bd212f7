// Stand-in for Minecraft's Path (see README: stubs/ replaces Minecraft): navigation here walks
// straight, so there are no path nodes.
package net.minecraft.world.level.pathfinder;

public class Path {
}
