// Stand-in for Forge's LogicalSide (see README: stubs/ replaces Forge).
package net.minecraftforge.fml;

public enum LogicalSide {
    SERVER
}
