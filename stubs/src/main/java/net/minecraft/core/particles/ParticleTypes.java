// Stand-in for Minecraft's ParticleTypes (see README: stubs/ replaces Minecraft).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_123745_ = new SimpleParticleType(new ResourceLocation("f_123745_"));
}
