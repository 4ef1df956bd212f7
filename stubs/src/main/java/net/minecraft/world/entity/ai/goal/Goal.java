// Stand-in for Minecraft's Goal (see README: stubs/ replaces Minecraft).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return m_8036_();
    }

    public void m_8056_() {
    }

    public void m_8041_() {
    }

    public void m_8037_() {
    }

    public boolean m_183429_() {
        return false;
    }

    /** Every goal is ticked on every tick here, so a delay stays as it is. */
    protected int m_183277_(int ticks) {
        return ticks;
    }

    public void m_7021_(EnumSet<Flag> flags) {
        this.flags = flags;
    }

    public enum Flag {
        MOVE, LOOK, JUMP
    }
}
