// Stand-in for Minecraft's Entity (see README: stubs/ replaces Minecraft): a position, rotation and
// flags in a level, with no physics.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    protected static final Random RANDOM = new Random();
    public Level f_19853_;
    private final EntityType<?> type;
    private UUID uuid = UUID.randomUUID();
    private CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private float yHeadRot;
    private RemovalReason removalReason;
    private boolean invulnerable;
    private boolean invisible;
    private boolean silent;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
    }

    /**
     * Does nothing here; in Minecraft the base entity tick runs each game tick.
     */
    public void tick() {
    }

    public EntityType<?> getType() {
        return type;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Component m_7755_() {
        return Component.m_237113_(type.getDescription());
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public AABB m_20191_() {
        // Every entity gets a 0.6 by 1.8 box here, where Minecraft sizes the box from the entity's
        // dimensions.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_5616_(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public float m_20192_() {
        // Fixed for every entity, where Minecraft takes the eye height from the entity's type and
        // pose.
        return 1.62F;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    public double m_20208_(double scale) {
        // The spread is a fixed 0.3 times scale each way; Minecraft uses the bounding box width
        // times scale.
        return x + (2.0 * RANDOM.nextDouble() - 1.0) * 0.3 * scale;
    }

    public double m_20187_() {
        return y + RANDOM.nextDouble() * 1.8;
    }

    public double m_20262_(double scale) {
        return z + (2.0 * RANDOM.nextDouble() - 1.0) * 0.3 * scale;
    }

    /** Turns yaw, pitch and head toward the point, from the eyes. */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 d = target.m_82546_(m_146892_());
        yRot = yawOf(d);
        xRot = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.m_165925_())));
        yHeadRot = yRot;
    }

    /** The yaw that faces along this offset: 0 toward +z, -90 toward +x. */
    public static float yawOf(Vec3 offset) {
        return (float) (Math.toDegrees(Math.atan2(offset.f_82481_, offset.f_82479_)) - 90.0);
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_142467_(RemovalReason reason) {
        removalReason = reason;
        f_19853_.removeEntity(this);
        System.out.println("[world] " + m_7755_().getString() + " removed (" + reason + ")");
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public MinecraftServer m_20194_() {
        return f_19853_.getServer();
    }

    /** No teams here. */
    public boolean m_7307_(Entity other) {
        return false;
    }

    /** Only living entities take damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public void m_7380_(CompoundTag tag) {
    }

    public void m_7378_(CompoundTag tag) {
    }

    /** What a chunk or a dimension change saves of the entity: UUID, flags, Forge data, extra data. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion and rotation are neither saved nor loaded, unlike Minecraft.
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        uuid = tag.m_128342_("UUID");
        invulnerable = tag.m_128471_("Invulnerable");
        persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    /** As the server does: a copy loaded from this entity's saved data joins the destination, then this one is removed. */
    public Entity m_5489_(ServerLevel destination) {
        Entity copy = type.m_20615_(destination);
        copy.m_20258_(m_20240_(new CompoundTag()));
        // The copy keeps the same coordinates; Minecraft places it by the destination's portal
        // rules.
        copy.m_6034_(x, y, z);
        destination.addEntity(copy);
        m_142467_(RemovalReason.CHANGED_DIMENSION);
        return copy;
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION
    }
}
