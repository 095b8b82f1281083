/*
 * Links regular portal pairs through keys in each PortalTile's persistent data: tag writes a pair
 * id and the partner's dimension and seed block, and isLinkedPortal checks for the id. A
 * lowest-priority block-break listener, installed by register, finds a linked tile beside the
 * broken block and removes both portals. Removal flood-fills only tiles carrying the same pair id,
 * so neighbouring portals of other pairs survive.
 */
package com.drarezo.arstwowayportals;

import com.hollingsworth.arsnouveau.common.block.PortalBlock;
import com.hollingsworth.arsnouveau.common.block.tile.PortalTile;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Links two regular Ars portals as a pair by tagging every portal tile with a
 * shared pair id and the partner's location.  Breaking a block next to either
 * linked portal removes both portals of the pair.
 */
public final class RegularPortalIntegration {
    private static final String PAIR_ID = "ars_two_way_portals.regular_pair";
    private static final String PARTNER_DIMENSION = "ars_two_way_portals.partner_dimension";
    private static final String PARTNER_X = "ars_two_way_portals.partner_x";
    private static final String PARTNER_Y = "ars_two_way_portals.partner_y";
    private static final String PARTNER_Z = "ars_two_way_portals.partner_z";
    private static final int MAX_PORTAL_BLOCKS = 1024;

    private RegularPortalIntegration() {
    }

    /**
     * Lowest priority so other listeners act first; the false argument means cancelled breaks are
     * not received.
     */
    static void register() {
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false,
                BlockEvent.BreakEvent.class, RegularPortalIntegration::onFrameBreak);
    }

    /**
     * Called for every tile of a portal; setChanged marks the tile so the new keys are saved.
     */
    static void tag(PortalTile tile, String pairId, ResourceKey<Level> partnerDimension, BlockPos partnerSeed) {
        CompoundTag data = tile.getPersistentData();
        data.putString(PAIR_ID, pairId);
        data.putString(PARTNER_DIMENSION, partnerDimension.location().toString());
        data.putInt(PARTNER_X, partnerSeed.getX());
        data.putInt(PARTNER_Y, partnerSeed.getY());
        data.putInt(PARTNER_Z, partnerSeed.getZ());
        tile.setChanged();
    }

    public static boolean isLinkedPortal(PortalTile tile) {
        return tile.getPersistentData().contains(PAIR_ID);
    }

    /**
     * Any linked portal tile directly beside the position counts, so the position itself need not
     * be a frame block.
     */
    static boolean isTrackedFrame(ServerLevel level, BlockPos position) {
        return findAdjacentPortal(level, position) != null;
    }

    /**
     * Removes only the linked portal at this position and leaves its partner in place; returns
     * false when nothing linked is there.
     */
    static boolean nullifyEndpoint(ServerLevel level, BlockPos position) {
        if (!(level.getBlockEntity(position) instanceof PortalTile tile) || !isLinkedPortal(tile)) {
            return false;
        }
        removeConnected(level, position, tile.getPersistentData().getString(PAIR_ID));
        return true;
    }

    /**
     * Ignores client levels and removals that PortalFrameHooks reports as protected.
     */
    private static void onFrameBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockPos position = event.getPos();
        if (PortalFrameHooks.isProtectedRemoval(level, position)) {
            return;
        }
        PortalTile tile = findAdjacentPortal(level, position);
        if (tile != null) {
            destroyPair(level, tile);
        }
    }

    /**
     * Checks the six neighbours in Direction.values() order and returns the first linked tile, so
     * one break resolves at most one pair.
     */
    private static PortalTile findAdjacentPortal(ServerLevel level, BlockPos framePosition) {
        for (Direction direction : Direction.values()) {
            if (level.getBlockEntity(framePosition.relative(direction)) instanceof PortalTile tile
                    && isLinkedPortal(tile)) {
                return tile;
            }
        }
        return null;
    }

    /**
     * The partner's data is read from the local tile before anything is removed, since clearing
     * the blocks discards the tile; the partner is skipped when its dimension cannot be resolved.
     */
    private static void destroyPair(ServerLevel localLevel, PortalTile localTile) {
        CompoundTag data = localTile.getPersistentData();
        String pairId = data.getString(PAIR_ID);
        BlockPos localSeed = localTile.getBlockPos();
        ServerLevel partnerLevel = resolveLevel(localLevel, data.getString(PARTNER_DIMENSION));
        BlockPos partnerSeed = new BlockPos(data.getInt(PARTNER_X), data.getInt(PARTNER_Y), data.getInt(PARTNER_Z));

        removeConnected(localLevel, localSeed, pairId);
        if (partnerLevel != null) {
            removeConnected(partnerLevel, partnerSeed, pairId);
        }
    }

    /**
     * Every neighbour is queued and filtered when taken out, so the pair-id test applies to each
     * block; the fill stops after MAX_PORTAL_BLOCKS matching blocks.
     */
    private static void removeConnected(ServerLevel level, BlockPos seed, String pairId) {
        Set<BlockPos> portalBlocks = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.add(seed.immutable());
        while (!open.isEmpty() && portalBlocks.size() < MAX_PORTAL_BLOCKS) {
            BlockPos position = open.removeFirst();
            if (portalBlocks.contains(position)) {
                continue;
            }
            if (!(level.getBlockState(position).getBlock() instanceof PortalBlock)
                    || !(level.getBlockEntity(position) instanceof PortalTile tile)
                    || !pairId.equals(tile.getPersistentData().getString(PAIR_ID))) {
                continue;
            }
            portalBlocks.add(position.immutable());
            for (Direction direction : Direction.values()) {
                open.add(position.relative(direction));
            }
        }
        for (BlockPos position : portalBlocks) {
            level.setBlock(position, Blocks.AIR.defaultBlockState(),
                    Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /**
     * Returns null for an unparsable id; an unknown dimension also yields null from getLevel.
     */
    private static ServerLevel resolveLevel(ServerLevel context, String dimensionId) {
        ResourceLocation id = ResourceLocation.tryParse(dimensionId);
        if (id == null) {
            return null;
        }
        return context.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }
}
