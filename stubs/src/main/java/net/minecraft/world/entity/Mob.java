// Stand-in for Minecraft's Mob (see README: stubs/ replaces Minecraft): target, goals, navigation
// and look control, run each tick unless its AI is off.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

/**
 * Its tick never calls the parent tick, while Minecraft's mob tick runs the living-entity update
 * that drives this AI.
 */
public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new GroundPathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private String deathLootTable;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        if (!noAi) {
            f_21346_.tick();
            f_21345_.tick();
            navigation.tick();
            lookControl.tick();
        }
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public boolean m_21525_() {
        return noAi;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    /**
     * An unset malus gives 0 here, while Minecraft falls back to the type's own malus.
     */
    public float m_21439_(BlockPathTypes type) {
        return pathfindingMalus.getOrDefault(type, 0.0F);
    }

    public void m_21441_(BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // PersistenceRequired is not saved, unlike Minecraft.
        tag.m_128379_("NoAI", noAi);
        if (deathLootTable != null) {
            tag.m_128359_("DeathLootTable", deathLootTable);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        noAi = tag.m_128471_("NoAI");
        String table = tag.getString("DeathLootTable");
        deathLootTable = table.isEmpty() ? deathLootTable : table;
    }
}
