// Stand-in for Minecraft's OpenDoorGoal (see README: stubs/ replaces Minecraft): there are no doors
// here, so it never applies.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends Goal {
    public OpenDoorGoal(Mob mob, boolean closeDoor) {
    }

    @Override
    public boolean m_8036_() {
        return false;
    }
}
