// Stand-in for Minecraft's MobEffect (see README: stubs/ replaces Minecraft).
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final ResourceLocation id;

    MobEffect(String name) {
        this.id = new ResourceLocation(name);
    }

    public String m_19482_() {
        return "effect." + id.namespace() + "." + id.path();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
