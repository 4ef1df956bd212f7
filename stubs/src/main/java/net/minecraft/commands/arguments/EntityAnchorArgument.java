// Stand-in for Minecraft's EntityAnchorArgument (see README: stubs/ replaces Minecraft).
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        EYES
    }
}
