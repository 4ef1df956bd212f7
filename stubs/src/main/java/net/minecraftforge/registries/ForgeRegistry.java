// Stand-in for Forge's registry (see README: stubs/ replaces Forge). An unknown id gives the
// registry's default.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Stores entity types by their own id and returns the given default for any unknown key.
 */
public class ForgeRegistry<V extends EntityType<?>> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
    private final V defaultValue;

    ForgeRegistry(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    void register(V value) {
        entries.put(value.getId(), value);
    }

    public boolean containsKey(ResourceLocation key) {
        return entries.containsKey(key);
    }

    public V getValue(ResourceLocation key) {
        return entries.getOrDefault(key, defaultValue);
    }

    public ResourceLocation getKey(V value) {
        return value.getId();
    }
}
