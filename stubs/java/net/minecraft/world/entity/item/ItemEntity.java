// Minecraft stand-in: a dropped or thrown item that falls, slides and stops on solid blocks.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item;
    private UUID thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack item) { this.item = item; }

    public void setThrower(Entity entity) { thrower = entity.getUUID(); }

    public Entity getOwner() { return thrower == null ? null : ((ServerLevel) level).getEntity(thrower); }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        if (item.getItem().onEntityItemUpdate(item, this)) { return; }
        Vec3 motion = getDeltaMovement().add(0.0D, -0.04D, 0.0D);
        Vec3 next = position().add(motion);
        // Collision tests single points against block collision shapes, with no bounding box; the
        // game moves the item's box through block collisions and applies ground friction.
        if (solid(new Vec3(getX(), next.y, getZ()))) {
            next = new Vec3(next.x, Math.floor(next.y) + 1.0D, next.z);
            motion = new Vec3(motion.x * 0.5D, 0.0D, motion.z * 0.5D);
        }
        if (solid(next)) {
            next = new Vec3(getX(), next.y, getZ());
            motion = new Vec3(0.0D, motion.y, 0.0D);
        }
        setPos(next.x, next.y, next.z);
        setDeltaMovement(motion.scale(0.98D));
    }

    @Override
    public String toString() { return "item " + item + " at " + position(); }

    private boolean solid(Vec3 position) {
        BlockPos block = BlockPos.containing(position);
        return !level.getBlockState(block).getCollisionShape(level, block).isEmpty();
    }
}
