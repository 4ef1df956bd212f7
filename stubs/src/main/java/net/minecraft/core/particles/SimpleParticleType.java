// Stand-in for Minecraft's SimpleParticleType (see README: stubs/ replaces Minecraft).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public record SimpleParticleType(ResourceLocation id) {
}
