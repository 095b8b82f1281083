/*
 * Adds a per-entity cooldown around Ars Nouveau portal teleports, with PortalCooldown as the
 * shared state. Each tick drops queued entities whose cooldown is active, a teleport attempt for
 * such an entity is cancelled with a null result, and a teleport that returns a non-null entity
 * starts the cooldown on that entity. Starting the cooldown after a successful teleport is what
 * lets the tick filter and the HEAD check stop it from re-entering straight away.
 */
package com.drarezo.arstwowayportals.mixin;

import com.drarezo.arstwowayportals.PortalCooldown;
import com.hollingsworth.arsnouveau.common.block.tile.PortalTile;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PortalTile.class)
public abstract class PortalTileMixin {
    /**
     * Shadowed so the injected tick code can filter the tile's entityQueue set in place.
     */
    @Shadow(remap = false)
    public Set<Entity> entityQueue;

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void arsTwoWayPortals$discardCooldownQueueEntries(final CallbackInfo callback) {
        // Runs before the original tick body, so entities removed here are not seen by it during
        // this tick.
        this.entityQueue.removeIf(PortalCooldown::active);
    }

    @Inject(method = "teleportEntityTo", at = @At("HEAD"), cancellable = true, remap = false)
    private static void arsTwoWayPortals$preventReentry(final Entity entity,
                                                        final Level targetWorld,
                                                        final BlockPos target,
                                                        final Vec2 rotation,
                                                        final CallbackInfoReturnable<Entity> callback
    ) {
        if (PortalCooldown.active(entity)) {
            // Cancelling with null skips the original teleport, and callers receive null as though
            // no entity arrived.
            callback.setReturnValue(null);
        }
    }

    @Inject(method = "teleportEntityTo", at = @At("RETURN"), remap = false)
    private static void arsTwoWayPortals$beginCooldown(final Entity entity,
                                                       final Level targetWorld,
                                                       final BlockPos target,
                                                       final Vec2 rotation,
                                                       final CallbackInfoReturnable<Entity> callback
    ) {
        final Entity result = callback.getReturnValue();
        if (result != null) {
            // The cooldown goes on the returned entity rather than the argument, since a teleport
            // may yield a different entity object, for example after a dimension change.
            PortalCooldown.begin(result);
        }
    }
}
