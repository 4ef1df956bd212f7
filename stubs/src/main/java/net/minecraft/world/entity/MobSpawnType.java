// Stand-in for Minecraft's MobSpawnType (see README: stubs/ replaces Minecraft).
package net.minecraft.world.entity;

public enum MobSpawnType {
    EVENT
}
