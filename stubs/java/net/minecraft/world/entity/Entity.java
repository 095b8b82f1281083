// Minecraft stand-in: an entity with position, motion, look and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public abstract class Entity {
    private final EntityType<?> type;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean shiftKeyDown;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }

    public AABB getBoundingBox() {
        double half = type.width() / 2.0D;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.height(), getZ() + half);
    }

    public void setRot(float yaw, float pitch) {
        yRot = yaw;
        xRot = pitch;
    }

    public Vec2 getRotationVector() { return new Vec2(xRot, yRot); }

    public Vec3 getViewVector(float partialTicks) { return Vec3.directionFromRotation(getRotationVector()); }

    /**
     * Eye height is a fixed 0.9 of the type's height for every entity; the game takes it from each
     * entity's dimensions, defaulting to 0.85 of the height.
     */
    public Vec3 getEyePosition() { return position.add(0.0D, type.height() * 0.9D, 0.0D); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public CompoundTag getPersistentData() { return persistentData; }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    public void tick() {
    }

    @Override
    public String toString() { return type.id() + " at " + position; }

    public void teleportTo(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        // Keeps the same object and UUID when the level changes; the game replaces a non-player
        // entity with a new copy in the target level.
        if (level != target) {
            ((ServerLevel) level).removeEntity(this);
            level = target;
            target.addEntity(this);
        }
        setPos(x, y, z);
        setRot(yaw, pitch);
        target.getServer().say("[teleport] " + this + " in " + target.dimension().location());
    }
}
