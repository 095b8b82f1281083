/*
 * Decides whether a thrown item entity has reached a portal endpoint. It first tries regular Ars
 * portals at each block in its swept area. Only if none matched, and Immersive Portals is loaded,
 * does it try that mod's endpoints.
 */
package com.drarezo.arstwowayportals;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;

final class PortalNullifier {
    private PortalNullifier() {
    }

    static boolean tryNullify(ItemEntity item) {
        if (!(item.level() instanceof ServerLevel level)) {
            return false;
        }
        // The box is stretched along 1.5 times the current velocity and grown by 0.35 on every
        // side, so blocks the item is about to cross are included. For example, moving +1 on x
        // extends the box 1.5 blocks further along x.
        AABB sweptArea = item.getBoundingBox()
                .expandTowards(item.getDeltaMovement().scale(1.5))
                .inflate(0.35);
        for (BlockPos position : BlockPos.betweenClosed(
                (int) Math.floor(sweptArea.minX), (int) Math.floor(sweptArea.minY), (int) Math.floor(sweptArea.minZ),
                (int) Math.floor(sweptArea.maxX), (int) Math.floor(sweptArea.maxY), (int) Math.floor(sweptArea.maxZ))) {
            if (RegularPortalIntegration.nullifyEndpoint(level, position)) {
                return true;
            }
        }
        return ModList.get().isLoaded("immersive_portals_core")
                && ImmersivePortalIntegration.nullifyEndpoint(item);
    }
}
