/*
 * Pairs two empty portal frames when a double-sided stabilized warp scroll is thrown.
 * beforeStableScrollUpdate checks the frame at the scroll's stored position against the frame
 * under the thrown item and records the pair in a static map keyed by the item entity's UUID.
 * afterStableScrollUpdate consumes that entry, spawns the return portal and flood-fills both
 * portals into PortalGeometry records. It then either hands them to the immersive integration or
 * points each portal's tiles at the other's safe exit under a shared pair id. The two calls must
 * bracket the same update, because every before call first discards the entity's old entry.
 */
package com.drarezo.arstwowayportals;

import com.hollingsworth.arsnouveau.api.util.FlatPortalAreaHelper;
import com.hollingsworth.arsnouveau.common.block.PortalBlock;
import com.hollingsworth.arsnouveau.common.block.tile.PortalTile;
import com.hollingsworth.arsnouveau.common.datagen.BlockTagProvider;
import com.hollingsworth.arsnouveau.common.items.data.WarpScrollData;
import com.hollingsworth.arsnouveau.setup.registry.BlockRegistry;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Wraps the update of a thrown double-sided stabilized warp scroll.  Before the
 * update the two frames are checked and the pair is remembered; once Ars has
 * created the portal at the thrown scroll, the return portal is spawned in the
 * recorded frame and both portals are linked to each other.
 */
public final class PortalPairService {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Cap on flood-fill size; inspect treats a region that reaches it as a failure, so a huge
     * connected region never becomes a portal geometry.
     */
    private static final int MAX_PORTAL_BLOCKS = 1024;
    /**
     * Flag kept in the item entity's persistent data so the size-mismatch message reaches a player
     * at most once per entity, although the before hook runs on every update.
     */
    private static final String MISMATCH_REPORTED = "ars_two_way_portals.mismatch_reported";
    /**
     * Pairs recorded by beforeStableScrollUpdate and removed by afterStableScrollUpdate; a plain
     * HashMap with no synchronisation, and any leftover entry is dropped the next time the same
     * entity's update begins.
     */
    private static final Map<UUID, PendingPair> PENDING = new HashMap<>();

    private PortalPairService() {
    }

    /**
     * Returns false only when the frames differ in size or both ends are the same block; every
     * other path returns true, and a pair is recorded only when all checks pass.
     */
    public static boolean beforeStableScrollUpdate(ItemStack stack, ItemEntity entity) {
        // Clears any stale entry first, so an early return below never leaves an old pair for
        // afterStableScrollUpdate to act on.
        PENDING.remove(entity.getUUID());
        if (!stack.is(ModItems.DOUBLE_SIDED_STABLE_WARP_SCROLL.get())) {
            return true;
        }
        if (!(entity.level() instanceof ServerLevel destinationLevel) || stack.isEmpty()) {
            return true;
        }

        // The scroll's stored location becomes the first (source) frame; the block under the
        // thrown item becomes the second (destination) frame.
        WarpScrollData template = stack.get(DataComponentRegistry.WARP_SCROLL);
        if (template == null || !template.isValid() || template.pos().isEmpty()) {
            return true;
        }

        ServerLevel sourceLevel = level(destinationLevel, template.dimension());
        if (sourceLevel == null) {
            return true;
        }

        BlockPos sourcePosition = template.pos().orElseThrow();
        // An unlinked Ars portal already filling either frame is removed first, because
        // emptyFrameDimensions rejects a position that holds a portal block; linked portals are
        // kept and so make the check below fail.
        cleanupUnlinkedArsPortalAt(sourceLevel, sourcePosition);
        cleanupUnlinkedArsPortalAt(destinationLevel, entity.blockPosition());

        FrameDimensions sourceDimensions = emptyFrameDimensions(sourceLevel, sourcePosition);
        FrameDimensions destinationDimensions = emptyFrameDimensions(destinationLevel, entity.blockPosition());
        // A null means one end has no valid empty frame; no pair is recorded and the update goes
        // ahead unchanged.
        if (sourceDimensions == null || destinationDimensions == null) {
            return true;
        }
        // Sizes are compared as (shorter, longer), so a 2x3 vertical frame matches a 3x2 vertical
        // frame or a 2x3 flat one.
        if (!sourceDimensions.equals(destinationDimensions)) {
            Player player = destinationLevel.getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), 16.0D, false);
            if (player != null && !entity.getPersistentData().getBoolean(MISMATCH_REPORTED)) {
                entity.getPersistentData().putBoolean(MISMATCH_REPORTED, true);
                player.sendSystemMessage(Component.literal("Two-way portal frames must have matching interior dimensions. The stabilized scroll was not consumed."));
            }
            return false;
        }

        // Same dimension and same block would pair a frame with itself.
        if (sourceLevel.dimension().equals(destinationLevel.dimension()) && sourcePosition.equals(entity.blockPosition())) {
            return false;
        }

        String displayName = stack.has(DataComponents.CUSTOM_NAME) ? stack.getHoverName().getString() : "";
        Vec3 velocity = entity.getDeltaMovement();
        Player owner = entity.getOwner() instanceof ServerPlayer serverPlayer
                ? serverPlayer
                : destinationLevel.getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), 8.0D, false);
        // A near-zero throw velocity (squared length below 1e-4, as for an item lying still) is
        // replaced by the owner's look vector, so the destination portal still gets a facing;
        // without a thrower the owner is the nearest player within 8 blocks.
        if (velocity.lengthSqr() < 1.0E-4D && owner != null) {
            velocity = owner.getViewVector(1.0F);
        }
        // Immersive mode needs the mod loaded and the config enabled; a sneaking owner opts out,
        // and with no owner it stays on.
        boolean immersive = ModList.get().isLoaded("immersive_portals_core")
                && PortalConfig.IMMERSIVE_PORTAL_INTEGRATION.get()
                && (owner == null || !owner.isShiftKeyDown());
        // The stack count is stored so the after hook can tell whether the update consumed a
        // scroll.
        PENDING.put(entity.getUUID(), new PendingPair(
                sourceLevel.dimension(),
                sourcePosition.immutable(),
                destinationLevel.dimension(),
                entity.blockPosition().immutable(),
                template.rotation(),
                velocity,
                displayName,
                stack.getCount(),
                immersive));
        return true;
    }

    /**
     * Proceeds only when the update reported a portal, a pair was recorded, and the stack shrank
     * below the recorded count.
     */
    public static void afterStableScrollUpdate(ItemStack stack, ItemEntity entity, boolean portalCreated) {
        PendingPair pending = PENDING.remove(entity.getUUID());
        if (!portalCreated || pending == null || stack.getCount() >= pending.originalCount()) {
            return;
        }
        if (!(entity.level() instanceof ServerLevel currentLevel) || currentLevel.getServer() == null) {
            return;
        }
        // The first level holds the scroll's stored frame; the second holds the thrown frame,
        // where Ars has just created its portal.
        ServerLevel firstLevel = currentLevel.getServer().getLevel(pending.firstDimension());
        ServerLevel secondLevel = currentLevel.getServer().getLevel(pending.secondDimension());
        if (firstLevel == null || secondLevel == null) {
            return;
        }

        // Destination data for the return portal: it leads to the thrown position in the second
        // dimension, with the scroll's rotation.
        WarpScrollData reverseData = new WarpScrollData(
                Optional.of(pending.secondPosition()),
                pending.secondDimension().location().toString(),
                pending.rotation(),
                true);

        // If the first frame is no longer valid, only a warning is logged and the portal at the
        // thrown position is left as Ars created it.
        if (!BlockRegistry.PORTAL_BLOCK.get().trySpawnPortal(firstLevel, pending.firstPosition(), reverseData, pending.displayName())) {
            LOGGER.warn("The return frame became invalid while creating a two-way portal at {} {}",
                    pending.firstDimension().location(), pending.firstPosition());
            return;
        }

        // The first portal's approach comes from the scroll rotation and the second's from the
        // throw direction; each decides which side of its portal the exit lies on.
        PortalGeometry first = inspect(firstLevel, pending.firstPosition(),
                Vec3.directionFromRotation(pending.rotation()));
        PortalGeometry second = inspect(secondLevel, pending.secondPosition(), pending.throwDirection());
        if (first == null || second == null) {
            LOGGER.error("Created an Ars portal pair but could not resolve both portal geometries.");
            return;
        }

        if (pending.immersive()) {
            ImmersivePortalIntegration.convert(first, second);
        } else {
            // A random pair id lets removeConnected later clear only the tiles of this pair.
            String pairId = "ars_two_way_portals:regular:" + UUID.randomUUID();
            // Each portal is aimed at the other's safe exit, and each is given its partner so its
            // tiles can record where the partner is for pair-wide removal.
            pointArsPortal(first, second.safeExit(), second.level().dimension(), pending.rotation(), pairId, second);
            pointArsPortal(second, first.safeExit(), first.level().dimension(), pending.rotation(), pairId, first);
        }
    }

    /**
     * Returns null when the position already holds a portal block or no frame is found. A vertical
     * frame is tried first through Ars's own check, then a flat frame whose blocks carry the
     * DECORATIVE_AN tag, measured by its x and z extent.
     */
    private static FrameDimensions emptyFrameDimensions(ServerLevel level, BlockPos position) {
        if (level.getBlockState(position).getBlock() instanceof PortalBlock) {
            return null;
        }
        PortalBlock.Size verticalFrame = BlockRegistry.PORTAL_BLOCK.get().isPortal(level, position);
        if (verticalFrame != null) {
            return FrameDimensions.of(verticalFrame.getWidth(), verticalFrame.getHeight());
        }
        FlatPortalAreaHelper horizontalFrame = new FlatPortalAreaHelper().init(
                level, position, null, state -> state.is(BlockTagProvider.DECORATIVE_AN));
        return horizontalFrame.isValidFrame()
                ? FrameDimensions.of(horizontalFrame.xSize, horizontalFrame.zSize)
                : null;
    }

    /**
     * Flood-fills six-connected portal blocks from the seed and replaces them with air, unless the
     * seed's tile carries a pair id. The flags send the change to clients without notifying
     * neighbours; past MAX_PORTAL_BLOCKS visited positions, the remaining blocks stay.
     */
    private static void cleanupUnlinkedArsPortalAt(ServerLevel level, BlockPos seed) {
        if (!(level.getBlockState(seed).getBlock() instanceof PortalBlock)) {
            return;
        }
        if (level.getBlockEntity(seed) instanceof PortalTile tile && RegularPortalIntegration.isLinkedPortal(tile)) {
            return;
        }
        Set<BlockPos> portalBlocks = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.add(seed.immutable());
        while (!open.isEmpty() && portalBlocks.size() < MAX_PORTAL_BLOCKS) {
            BlockPos position = open.removeFirst();
            // Set.add returns false for a repeat, so a position that was queued twice is expanded
            // only once.
            if (!portalBlocks.add(position) || !(level.getBlockState(position).getBlock() instanceof PortalBlock)) {
                continue;
            }
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = position.relative(direction);
                if (!portalBlocks.contains(neighbor) && level.getBlockState(neighbor).getBlock() instanceof PortalBlock) {
                    open.add(neighbor.immutable());
                }
            }
        }
        for (BlockPos position : portalBlocks) {
            level.setBlock(position, Blocks.AIR.defaultBlockState(),
                    Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /**
     * Writes destination, dimension, rotation and the flat flag into every tile of the portal,
     * then tags each tile with the pair id. The partner's first listed block serves as its seed,
     * since removal flood-fills from any block of the region.
     */
    private static void pointArsPortal(PortalGeometry portal, BlockPos destination,
            ResourceKey<Level> destinationDimension, Vec2 rotation, String pairId, PortalGeometry partner) {
        BlockPos partnerSeed = partner.blocks().get(0);
        for (BlockPos position : portal.blocks()) {
            if (portal.level().getBlockEntity(position) instanceof PortalTile tile) {
                tile.warpPos = destination;
                tile.dimID = destinationDimension.location().toString();
                tile.rotationVec = rotation;
                tile.isHorizontal = portal.axis() == Direction.Axis.Y;
                RegularPortalIntegration.tag(tile, pairId, partner.level().dimension(), partnerSeed);
                tile.updateBlock();
            }
        }
    }

    /** True when this position is a frame block tracked by either portal integration. */
    public static boolean isTrackedFrame(ServerLevel level, BlockPos position) {
        if (RegularPortalIntegration.isTrackedFrame(level, position)) {
            return true;
        }
        return ModList.get().isLoaded("immersive_portals_core")
                && ImmersivePortalIntegration.isTrackedFrame(level, position);
    }

    /**
     * Uses the same flood fill as the cleanup, but returns null when the seed is not a portal or
     * the region reaches the cap.
     */
    private static PortalGeometry inspect(ServerLevel level, BlockPos seed, Vec3 approachDirection) {
        if (!(level.getBlockState(seed).getBlock() instanceof PortalBlock)) {
            return null;
        }
        Set<BlockPos> portalBlocks = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.add(seed.immutable());
        while (!open.isEmpty() && portalBlocks.size() < MAX_PORTAL_BLOCKS) {
            BlockPos position = open.removeFirst();
            if (!portalBlocks.add(position) || !(level.getBlockState(position).getBlock() instanceof PortalBlock)) {
                continue;
            }
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = position.relative(direction);
                if (!portalBlocks.contains(neighbor) && level.getBlockState(neighbor).getBlock() instanceof PortalBlock) {
                    open.add(neighbor.immutable());
                }
            }
        }
        if (portalBlocks.isEmpty() || portalBlocks.size() >= MAX_PORTAL_BLOCKS) {
            return null;
        }

        Direction.Axis axis = level.getBlockState(seed).getValue(PortalBlock.AXIS);
        int minX = portalBlocks.stream().mapToInt(Vec3i::getX).min().orElse(seed.getX());
        int minY = portalBlocks.stream().mapToInt(Vec3i::getY).min().orElse(seed.getY());
        int minZ = portalBlocks.stream().mapToInt(Vec3i::getZ).min().orElse(seed.getZ());
        int maxX = portalBlocks.stream().mapToInt(Vec3i::getX).max().orElse(seed.getX());
        int maxY = portalBlocks.stream().mapToInt(Vec3i::getY).max().orElse(seed.getY());
        int maxZ = portalBlocks.stream().mapToInt(Vec3i::getZ).max().orElse(seed.getZ());
        // The +1 makes the box cover whole blocks, e.g. blocks x 10..11, y 64..66, z 5 give a box
        // of x 10..12, y 64..67, z 5..6.
        AABB area = new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);

        // An X-axis portal lies in the x-y plane, so its normal is +z (south); a Z-axis portal's
        // is +x (east); a flat (Y-axis) portal's is up.
        Direction positiveNormal = switch (axis) {
            case X -> Direction.SOUTH;
            case Z -> Direction.EAST;
            case Y -> Direction.UP;
        };
        Direction preferredNormal = preferredNormal(positiveNormal, approachDirection);
        Vec3 orientationUp = axis == Direction.Axis.Y
                ? horizontalOrientation(approachDirection)
                : new Vec3(0.0D, 1.0D, 0.0D);

        // For vertical portals the exit is lowered to the bottom row, e.g. the box above has
        // centre (11, 65.5, 5.5), which becomes (11, 65, 5) and then (11, 64, 5); facing south,
        // the preferred exit is (11, 64, 6).
        BlockPos center = BlockPos.containing(area.getCenter());
        if (axis != Direction.Axis.Y) {
            center = new BlockPos(center.getX(), minY, center.getZ());
        }
        BlockPos preferredExit = center.relative(preferredNormal);
        BlockPos alternateExit = center.relative(preferredNormal.getOpposite());
        // If the preferred side is blocked, the opposite side is used without checking it.
        BlockPos safeExit = isSafeExit(level, preferredExit, axis) ? preferredExit : alternateExit;
        return new PortalGeometry(level, axis, List.copyOf(portalBlocks), area, preferredNormal,
                orientationUp, safeExit.immutable());
    }

    /**
     * Keeps the positive normal when the dot product with the look is at least zero, otherwise
     * flips it; a null or near-zero look counts as the positive normal. E.g. look (0, 0, -1)
     * against SOUTH gives -1, so NORTH.
     */
    private static Direction preferredNormal(Direction positiveNormal, Vec3 look) {
        if (look == null || look.lengthSqr() < 1.0E-4D) {
            look = Vec3.atLowerCornerOf(positiveNormal.getNormal());
        } else {
            look = look.normalize();
        }
        Vec3 normal = Vec3.atLowerCornerOf(positiveNormal.getNormal());
        return look.dot(normal) >= 0.0D ? positiveNormal : positiveNormal.getOpposite();
    }

    /**
     * Snaps to the dominant horizontal axis; ties go to the z branch, and a nearly vertical
     * direction defaults to -z. E.g. (0.7, 0, 0.2) gives (1, 0, 0), and (0.3, -0.9, -0.5) gives
     * (0, 0, -1).
     */
    private static Vec3 horizontalOrientation(Vec3 direction) {
        if (direction == null) {
            return new Vec3(0.0D, 0.0D, -1.0D);
        }
        if (Math.abs(direction.x) > Math.abs(direction.z)) {
            return new Vec3(Math.copySign(1.0D, direction.x), 0.0D, 0.0D);
        }
        if (Math.abs(direction.z) > 1.0E-4D) {
            return new Vec3(0.0D, 0.0D, Math.copySign(1.0D, direction.z));
        }
        return new Vec3(0.0D, 0.0D, -1.0D);
    }

    /**
     * A position is an exit when its block has no collision shape; vertical portals also need the
     * block above clear for headroom, flat portals only the one block.
     */
    private static boolean isSafeExit(ServerLevel level, BlockPos position, Direction.Axis portalAxis) {
        if (!level.getBlockState(position).getCollisionShape(level, position).isEmpty()) {
            return false;
        }
        return portalAxis == Direction.Axis.Y
                || level.getBlockState(position.above()).getCollisionShape(level, position.above()).isEmpty();
    }

    /**
     * Returns null for an unparsable id, an unknown dimension, or any runtime exception thrown
     * while resolving it.
     */
    private static ServerLevel level(ServerLevel context, String dimension) {
        try {
            ResourceLocation id = ResourceLocation.tryParse(dimension);
            if (id == null) {
                return null;
            }
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            return context.getServer().getLevel(key);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    private record PendingPair(ResourceKey<Level> firstDimension, BlockPos firstPosition,
                               ResourceKey<Level> secondDimension, BlockPos secondPosition,
                               Vec2 rotation, Vec3 throwDirection, String displayName,
                               int originalCount, boolean immersive) {
    }

    /**
     * Storing min and max makes equality ignore which side was measured first.
     */
    private record FrameDimensions(int shorterSide, int longerSide) {
        private static FrameDimensions of(int first, int second) {
            return new FrameDimensions(Math.min(first, second), Math.max(first, second));
        }
    }

    /**
     * The blocks list comes from a HashSet, so its order is arbitrary; facing is the chosen exit
     * side, and safeExit is the block a traveller arriving here should land on.
     */
    public record PortalGeometry(ServerLevel level, Direction.Axis axis, List<BlockPos> blocks,
                                 AABB area, Direction facing, Vec3 orientationUp, BlockPos safeExit) {
    }
}
