// Stand-in for Minecraft's MinecraftServer (see README: stubs/ replaces Minecraft): its levels and
// players. The launcher ticks it.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    /** The overworld, the nether and the end. */
    public MinecraftServer() {
        // Only these three levels, whereas Minecraft can also load dimensions that data packs add.
        for (String name : new String[] {"overworld", "the_nether", "the_end"}) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation(name));
            levels.put(key, new ServerLevel(this, key));
        }
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_7416_() {
        return playerList.m_11314_().size();
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /**
     * Takes the first level, which is the overworld by the constructor's order; Minecraft looks it
     * up by key.
     */
    public ServerLevel overworld() {
        return levels.values().iterator().next();
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }
}
