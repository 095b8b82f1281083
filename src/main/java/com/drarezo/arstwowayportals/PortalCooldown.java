/*
 * Stores a per-player cooldown as an absolute game time in persistent data. begin sets it 60 ticks
 * ahead, and active compares it with the current time. Any entity that is not a server player
 * never has a cooldown.
 */
package com.drarezo.arstwowayportals;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PortalCooldown {
    private static final String COOLDOWN_UNTIL = "ars_two_way_portals:cooldown_until";
    private static final int COOLDOWN_TICKS = 60;

    private PortalCooldown() {
    }

    public static boolean active(Entity entity) {
        // An absent key reads as 0, so a player with no stored time is inactive.
        return entity instanceof ServerPlayer player
                && player.serverLevel().getGameTime() < player.getPersistentData().getLong(COOLDOWN_UNTIL);
    }

    public static void begin(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            player.getPersistentData().putLong(COOLDOWN_UNTIL, player.serverLevel().getGameTime() + COOLDOWN_TICKS);
        }
    }
}
