/*
 * Records when this mod itself is removing a tracked portal frame block, and isProtectedRemoval
 * reports that state. Silk-touch breaks and extract checks arm a protection stamped with the
 * current game tick. Leap removals are protected only while removeForLeap runs. Both static
 * collections are shared across all levels and keyed by dimension plus position. Both paths also
 * mark the frame mutable for Immersive Portals when it is loaded.
 */
package com.drarezo.arstwowayportals;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class PortalFrameHooks {
    private static final Set<FrameBreakKey> PROTECTED_LEAP_REMOVALS = new HashSet<>();
    private static final Map<FrameBreakKey, Long> PROTECTED_SILK_BREAKS = new HashMap<>();

    private PortalFrameHooks() {
    }

    static void register() {
        // The listener runs at HIGHEST priority and does not receive already-canceled events. This
        // arms the protection before ordinary listeners handle the break.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, BlockEvent.BreakEvent.class, PortalFrameHooks::prepareSilkTouchRemoval);
    }

    private static void prepareSilkTouchRemoval(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            prepareSilkTouchRemoval(level, event.getPos(), event.getPlayer().getMainHandItem());
        }
    }

    /**
     * Returns true only when the tool's Silk Touch level is at least 1 and the position is a
     * tracked frame, and in that case arms protection for this tick. For example, an unenchanted
     * pickaxe gives level 0, so the method returns false without checking the frame.
     */
    public static boolean prepareSilkTouchRemoval(ServerLevel level, BlockPos position, ItemStack tool) {
        int silkTouch = EnchantmentHelper.getItemEnchantmentLevel(level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.SILK_TOUCH), tool);
        if (silkTouch < 1) {
            return false;
        }
        if (!PortalPairService.isTrackedFrame(level, position)) {
            return false;
        }
        armProtectedBreak(level, position);
        return true;
    }

    /**
     * Arms a protected removal for the current tick when the position is a tracked portal frame.
     */
    public static boolean prepareExtractClaimCheck(Level level, BlockPos position) {
        if (level instanceof ServerLevel serverLevel
                && PortalPairService.isTrackedFrame(serverLevel, position)) {
            armProtectedBreak(serverLevel, position);
            return true;
        }
        return false;
    }

    private static void armProtectedBreak(ServerLevel level, BlockPos position) {
        // The key uses an immutable copy of the position, so later changes to a mutable caller
        // position cannot alter a stored key. Re-arming the same key overwrites its tick.
        FrameBreakKey key = new FrameBreakKey(level.dimension(), position.immutable());
        PROTECTED_SILK_BREAKS.put(key, level.getGameTime());
        if (ModList.get().isLoaded("immersive_portals_core")) {
            ImmersivePortalIntegration.markFrameMutable(level, position);
        }
    }

    /**
     * Requires the config switch and a tracked frame. For a player caster, a synthetic break event
     * is posted first. A canceled event still returns true but leaves the block in place.
     * Otherwise the block becomes air with client updates. Non-player casters skip the event
     * entirely. The finally block clears the Leap entry even if setBlock throws.
     */
    public static boolean removeForLeap(Level level, BlockPos position, Entity caster) {
        if (level instanceof ServerLevel serverLevel
                && PortalConfig.CAN_LEAP_SOURCEBLOCKS.get()
                && PortalPairService.isTrackedFrame(serverLevel, position)) {
            FrameBreakKey key = new FrameBreakKey(serverLevel.dimension(), position.immutable());
            PROTECTED_LEAP_REMOVALS.add(key);
            try {
                if (caster instanceof ServerPlayer player) {
                    BlockEvent.BreakEvent breakEvent = new BlockEvent.BreakEvent(
                            serverLevel, position, serverLevel.getBlockState(position), player);
                    NeoForge.EVENT_BUS.post(breakEvent);
                    if (breakEvent.isCanceled()) {
                        return true;
                    }
                }
                if (ModList.get().isLoaded("immersive_portals_core")) {
                    ImmersivePortalIntegration.markFrameMutable(serverLevel, position);
                }
                serverLevel.setBlock(position, Blocks.AIR.defaultBlockState(),
                        Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                return true;
            } finally {
                PROTECTED_LEAP_REMOVALS.remove(key);
            }
        }
        return false;
    }

    /**
     * A Leap entry is checked first. A silk entry counts only during the tick it was armed; on a
     * later tick it is deleted and the method reports false. For example, armed at game time 500,
     * a query at 500 returns true, while one at 501 removes the entry.
     */
    static boolean isProtectedRemoval(ServerLevel level, BlockPos position) {
        FrameBreakKey key = new FrameBreakKey(level.dimension(), position);
        if (PROTECTED_LEAP_REMOVALS.contains(key)) {
            return true;
        }
        Long protectedAt = PROTECTED_SILK_BREAKS.get(key);
        if (protectedAt == null) {
            return false;
        }
        if (protectedAt == level.getGameTime()) {
            return true;
        }
        PROTECTED_SILK_BREAKS.remove(key);
        return false;
    }

    private record FrameBreakKey(ResourceKey<Level> dimension, BlockPos position) {
    }
}
