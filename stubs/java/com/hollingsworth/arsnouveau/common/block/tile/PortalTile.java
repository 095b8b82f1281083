// Ars Nouveau stand-in: the warp portal's block entity. Entities touching the portal are queued
// and sent to its warp target on its next tick.
package com.hollingsworth.arsnouveau.common.block.tile;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec2;

public class PortalTile extends BlockEntity {
    public BlockPos warpPos;
    public String dimID;
    public Vec2 rotationVec;
    public String displayName;
    public boolean isHorizontal;
    public Set<Entity> entityQueue = new HashSet<>();

    public PortalTile(BlockPos position) { super(position); }

    @Override
    public void tick() {
        if (level instanceof ServerLevel serverLevel && warpPos != null) {
            Level target = serverLevel.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(dimID)));
            for (Entity entity : entityQueue) { teleportEntityTo(entity, target, warpPos, rotationVec); }
        }
        entityQueue.clear();
    }

    public static Entity teleportEntityTo(Entity entity, Level targetWorld, BlockPos target, Vec2 rotation) {
        if (!(targetWorld instanceof ServerLevel level)) { return null; }
        entity.teleportTo(level, target.getX() + 0.5D, target.getY(), target.getZ() + 0.5D, rotation.y, rotation.x);
        return entity;
    }

    public void updateBlock() { setChanged(); }
}
