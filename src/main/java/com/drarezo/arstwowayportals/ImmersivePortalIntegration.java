/*
 * Turns two detected Ars frame openings into a tagged group of Immersive Portals entities, then
 * keeps that group tied to its frames. convert discards older overlapping groups and builds a
 * portal from the first opening toward the second. It spawns that portal, lets the library
 * generate the other sides, and gives every portal one shared random pair tag. It also records on
 * each portal the frame rectangle it sits in, then clears the Ars portal blocks. A periodic tick
 * scan, a block-break listener and the package-level frame helpers read those records to discard
 * the whole group once its frame breaks. Apart from the static tick counter, all state lives on
 * the portal entities (tag and persistent data); Dominion Rod use turns a square portal's far side
 * and toggles gravity change, and nullifyEndpoint removes one side while unlinking the rest.
 */
package com.drarezo.arstwowayportals;

import com.hollingsworth.arsnouveau.common.datagen.BlockTagProvider;
import com.hollingsworth.arsnouveau.setup.registry.BlockRegistry;
import com.hollingsworth.arsnouveau.setup.registry.ItemsRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.imm_ptl.core.portal.Portal;
import qouteall.imm_ptl.core.portal.PortalExtension;
import qouteall.imm_ptl.core.portal.PortalManipulation;
import qouteall.q_misc_util.my_util.DQuaternion;

/**
 * Converts a detected frame into an Immersive Portals bi-directional portal pair
 * and removes the underlying Ars blocks.
 */
final class ImmersivePortalIntegration {
    /**
     * Tags starting with this prefix but not with TAG_PREFIX mark portals from the older scheme;
     * TAG_PREFIX itself starts with this string, so both tests are needed to tell the two apart.
     */
    private static final String OLD_TAG_PREFIX = "ars_two_way_portals:";
    /**
     * Every portal of one pair carries this prefix plus one random UUID as its portalTag, and
     * isOurPortal accepts only tags of this form.
     */
    private static final String TAG_PREFIX = "ars_two_way_portals:v6:";
    /**
     * Persistent-data keys for the frame axis name and the opening rectangle in block coordinates;
     * the max values are exclusive, one past the last opening block.
     */
    private static final String FRAME_AXIS = "ars_two_way_portals.frame_axis";
    private static final String FRAME_MIN_X = "ars_two_way_portals.frame_min_x";
    private static final String FRAME_MIN_Y = "ars_two_way_portals.frame_min_y";
    private static final String FRAME_MIN_Z = "ars_two_way_portals.frame_min_z";
    private static final String FRAME_MAX_X = "ars_two_way_portals.frame_max_x";
    private static final String FRAME_MAX_Y = "ars_two_way_portals.frame_max_y";
    private static final String FRAME_MAX_Z = "ars_two_way_portals.frame_max_z";
    /**
     * Compound keyed by frameKey; a false entry means the position may stay empty and still counts
     * as frame, and true means a block was seen there, so it must stay filled.
     */
    private static final String FRAME_MUTABLE = "ars_two_way_portals.mutable_frame";
    /**
     * Counts server ticks for validateFrames; only every tenth value triggers a scan.
     */
    private static int validationTicker;

    private ImmersivePortalIntegration() {
    }

    /**
     * Each call adds all six listeners again, so this belongs in one-time setup.
     */
    static void register() {
        NeoForge.EVENT_BUS.addListener(ImmersivePortalIntegration::removeLegacyPortal);
        NeoForge.EVENT_BUS.addListener(ImmersivePortalIntegration::validateFrames);
        NeoForge.EVENT_BUS.addListener(ImmersivePortalIntegration::useWandOnBlock);
        NeoForge.EVENT_BUS.addListener(ImmersivePortalIntegration::useWandInAir);
        NeoForge.EVENT_BUS.addListener(ImmersivePortalIntegration::useWandOnEntity);
        NeoForge.EVENT_BUS.addListener(ImmersivePortalIntegration::onFrameBreak);
    }

    /**
     * Any old-scheme portal entering a level is removed together with nearby Ars portal blocks.
     */
    private static void removeLegacyPortal(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Portal portal
                && portal.portalTag != null
                && portal.portalTag.startsWith(OLD_TAG_PREFIX)
                && !portal.portalTag.startsWith(TAG_PREFIX)) {
            // The blocks are cleared first, while the portal still has a level and bounding box to
            // search from.
            removeOverlappingArsPortalBlocks(portal);
            portal.discard();
            // Canceling the join keeps the discarded entity from being added to the level.
            event.setCanceled(true);
        }
    }

    private static void removeOverlappingArsPortalBlocks(Portal portal) {
        if (portal.level() instanceof ServerLevel level) {
            // The box is widened by one block and rounded outward, and betweenClosed includes both
            // ends; e.g. a portal spanning x 0.5 to 2.5 becomes -0.5 to 3.5 and visits x = -1
            // through 4.
            var area = portal.getBoundingBox().inflate(1.0D);
            for (BlockPos position : BlockPos.betweenClosed(
                    (int) Math.floor(area.minX), (int) Math.floor(area.minY), (int) Math.floor(area.minZ),
                    (int) Math.ceil(area.maxX), (int) Math.ceil(area.maxY), (int) Math.ceil(area.maxZ))) {
                if (level.getBlockState(position).getBlock() == BlockRegistry.PORTAL_BLOCK.get()) {
                    // Without UPDATE_NEIGHBORS in the flags, neighbours are not notified; the
                    // change still reaches clients.
                    level.setBlock(position, Blocks.AIR.defaultBlockState(),
                            Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
            }
        }
    }

    /**
     * Expects two validated openings; both may lie in the same level or in different ones.
     */
    static void convert(PortalPairService.PortalGeometry first, PortalPairService.PortalGeometry second) {
        // Repairing/replacing an existing frame must not leave hidden overlapping pairs
        // on either the old or newly occupied opening.
        discardOverlappingOldPairs(first, second);
        // firstPortal leads from the first opening to the second's centre; destinationGuide is the
        // reverse, built only so adjustRotationToConnect can match the far side's facing, and it
        // is never spawned.
        Portal firstPortal = create(first, second);
        Portal destinationGuide = create(second, first);
        PortalManipulation.adjustRotationToConnect(firstPortal, destinationGuide);
        // The random UUID makes the tag unique per conversion, so tag equality later identifies
        // exactly this group of portals.
        String pairId = TAG_PREFIX + UUID.randomUUID();
        initializePairPortal(firstPortal, pairId);
        // The first portal is tagged and spawned before the other sides are generated from it; the
        // last callback gives each generated portal the same tag and settings.
        PortalAPI.spawnServerEntity(firstPortal);
        PortalManipulation.completeBiWayBiFacedPortal(
                firstPortal,
                generatedPortal -> {},
                generatedPortal -> initializePairPortal(generatedPortal, pairId), Portal.ENTITY_TYPE);
        // attachFrameData finds portals by tag among live entities, so it must follow spawning and
        // generation.
        attachFrameData(pairId, first, second);
        // Blocks are removed only after the portals exist.
        removeArsPortalBlocks(first);
        removeArsPortalBlocks(second);
    }

    private static void discardOverlappingOldPairs(PortalPairService.PortalGeometry first,
                                            PortalPairService.PortalGeometry second) {
        // A set, so a group touching both openings is discarded once.
        Set<String> pairIds = new HashSet<>();
        collectOverlappingPairIds(first, pairIds);
        collectOverlappingPairIds(second, pairIds);
        for (String pairId : pairIds) {
            // discardPair searches every level of the server, so first's level works as context
            // even for groups in the other dimension.
            discardPair(first.level(), pairId);
        }
    }

    private static void collectOverlappingPairIds(PortalPairService.PortalGeometry geometry,
                                           Set<String> pairIds) {
        // The frame area is widened by 1.25 blocks and each portal box by 1.0, so our portals
        // slightly outside the opening still count; only entities in this geometry's level are
        // checked.
        var frameArea = geometry.area().inflate(1.25D);
        for (var entity : geometry.level().getAllEntities()) {
            if (entity instanceof Portal portal
                    && isOurPortal(portal)
                    && portal.getBoundingBox().inflate(1.0D).intersects(frameArea)) {
                pairIds.add(portal.portalTag);
            }
        }
    }

    /**
     * Applied alike to the spawned portal and to every generated side, so all portals of a pair
     * start with the same flags.
     */
    private static void initializePairPortal(Portal portal, String pairId) {
        portal.portalTag = pairId;
        portal.setInteractable(true);
        portal.setTeleportable(true);
        // Teleporting does not change gravity until it is enabled with the wand.
        portal.setTeleportChangesGravity(false);
        portal.setDoRenderPlayer(true);
    }

    private static Portal create(PortalPairService.PortalGeometry origin,
                          PortalPairService.PortalGeometry destination) {
        // The new portal lives in the origin's level and targets the centre of the destination
        // opening in the destination's dimension.
        Portal portal = new Portal(Portal.ENTITY_TYPE, origin.level());
        setDeterministicShape(portal, origin);
        portal.setDestinationDimension(destination.level().dimension());
        portal.setDestination(destination.area().getCenter());
        return portal;
    }

    /**
     * Derive Portal i,j,origin directly from the Ars frame rectangle, not from an
     * entity's transformed bounding box.
     */
    private static void setDeterministicShape(Portal portal, PortalPairService.PortalGeometry geometry) {
        AABB plane = centeredPlane(geometry);
        // The facing direction gives the plane normal, and orientationUp is normalized to serve as
        // the height axis.
        Vec3 normal = Vec3.atLowerCornerOf(geometry.facing().getNormal());
        Vec3 axisH = geometry.orientationUp().normalize();
        // Width axis is up × normal; e.g. up (0,1,0) and normal (0,0,1) give (1,0,0).
        Vec3 axisW = axisH.cross(normal).normalize();
        Vec3 size = new Vec3(plane.maxX - plane.minX, plane.maxY - plane.minY, plane.maxZ - plane.minZ);
        // Projects the flattened box size onto each axis; for axis-aligned unit axes this picks
        // one extent, e.g. size (2,3,0) with axisW (1,0,0) and axisH (0,1,0) gives width 2 and
        // height 3.
        double width = Math.abs(axisW.x * size.x) + Math.abs(axisW.y * size.y) + Math.abs(axisW.z * size.z);
        double height = Math.abs(axisH.x * size.x) + Math.abs(axisH.y * size.y) + Math.abs(axisH.z * size.z);
        portal.setOriginPos(plane.getCenter());
        portal.setOrientationAndSize(axisW, axisH, width, height);
    }

    /**
     * Flattens the area to its middle along the thin direction: X keeps X and Y and sets Z to the
     * midpoint (z 5 to 6 becomes 5.5), Z keeps Z and Y, and Y collapses Y for a horizontal
     * opening.
     */
    private static AABB centeredPlane(PortalPairService.PortalGeometry geometry) {
        AABB area = geometry.area();
        return switch (geometry.axis()) {
            case X -> new AABB(area.minX, area.minY, (area.minZ + area.maxZ) * 0.5D,
                    area.maxX, area.maxY, (area.minZ + area.maxZ) * 0.5D);
            case Z -> new AABB((area.minX + area.maxX) * 0.5D, area.minY, area.minZ,
                    (area.minX + area.maxX) * 0.5D, area.maxY, area.maxZ);
            case Y -> new AABB(area.minX, (area.minY + area.maxY) * 0.5D, area.minZ,
                    area.maxX, (area.minY + area.maxY) * 0.5D, area.maxZ);
        };
    }

    /**
     * Remove the Ars portal blocks inside the frame opening.
     */
    private static void removeArsPortalBlocks(PortalPairService.PortalGeometry geometry) {
        // Only positions still holding the Ars portal block are turned to air; anything else in
        // the opening is left in place.
        ServerLevel level = geometry.level();
        for (BlockPos position : geometry.blocks()) {
            if (level.getBlockState(position).getBlock() == BlockRegistry.PORTAL_BLOCK.get()) {
                level.setBlock(position, Blocks.AIR.defaultBlockState(),
                        Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    /**
     * Store the frame rectangle of the nearest endpoint on each portal of the pair,
     * so that breakage can be detected from that rectangle.
     */
    private static void attachFrameData(String pairId,
                                        PortalPairService.PortalGeometry first,
                                        PortalPairService.PortalGeometry second) {
        // Walks every entity of every level, so each portal of the group, in any dimension, gets
        // the frame of the opening it sits at.
        for (ServerLevel level : first.level().getServer().getAllLevels()) {
            for (var entity : level.getAllEntities()) {
                if (entity instanceof Portal portal && pairId.equals(portal.portalTag)) {
                    PortalPairService.PortalGeometry geometry = nearestEndpoint(level, portal.position(), first, second);
                    if (geometry != null) { writeFrameData(portal, geometry); }
                }
            }
        }
    }

    /**
     * Picks the geometry in the portal's own dimension; when both openings share that dimension,
     * the one with the nearer centre wins.
     */
    private static PortalPairService.PortalGeometry nearestEndpoint(ServerLevel level, Vec3 portalPosition,
                                                            PortalPairService.PortalGeometry first,
                                                            PortalPairService.PortalGeometry second) {
        boolean firstMatches = first.level().dimension().equals(level.dimension());
        boolean secondMatches = second.level().dimension().equals(level.dimension());
        if (firstMatches && !secondMatches) { return first; }
        if (secondMatches && !firstMatches) { return second; }
        // Neither opening is in this level: the portal gets no frame data, so the tick scan and
        // break listener never examine it.
        if (!firstMatches) { return null; }
        // On an exact distance tie the first opening is chosen.
        return portalPosition.distanceToSqr(first.area().getCenter())
                <= portalPosition.distanceToSqr(second.area().getCenter()) ? first : second;
    }

    /**
     * The axis is stored as its lower-case name and read back with toUpperCase; the int casts
     * truncate, so they match the area only when its bounds are whole block coordinates.
     */
    private static void writeFrameData(Portal portal, PortalPairService.PortalGeometry geometry) {
        AABB area = geometry.area();
        CompoundTag data = portal.getPersistentData();
        data.putString(FRAME_AXIS, geometry.axis().getName());
        data.putInt(FRAME_MIN_X, (int) area.minX); data.putInt(FRAME_MIN_Y, (int) area.minY);
        data.putInt(FRAME_MIN_Z, (int) area.minZ); data.putInt(FRAME_MAX_X, (int) area.maxX);
        data.putInt(FRAME_MAX_Y, (int) area.maxY); data.putInt(FRAME_MAX_Z, (int) area.maxZ);
    }

    /** Every 10 ticks, discards every portal of a pair whose frame is no longer intact. */
    private static void validateFrames(ServerTickEvent.Post event) {
        // Runs the scan only on ticks where the counter is a multiple of ten.
        if (++validationTicker % 10 != 0) { return; }
        // Two passes: first collect the tags of groups with a broken frame, then discard every
        // portal carrying such a tag in any level, so one portal's broken frame removes its whole
        // group.
        Set<String> brokenPairs = new HashSet<>();
        for (ServerLevel level : event.getServer().getAllLevels()) {
            for (var entity : level.getAllEntities()) {
                // Portals without frame data are skipped and never judged broken here.
                if (entity instanceof Portal portal && isOurPortal(portal) && hasFrameData(portal)
                        && !isFrameIntact(level, portal)) { brokenPairs.add(portal.portalTag); }
            }
        }
        if (!brokenPairs.isEmpty()) {
            for (ServerLevel level : event.getServer().getAllLevels()) {
                for (var entity : level.getAllEntities()) {
                    if (entity instanceof Portal portal && brokenPairs.contains(portal.portalTag)) {
                        portal.discard();
                    }
                }
            }
        }
    }

    private static boolean hasFrameData(Portal portal) {
        return portal.getPersistentData().contains(FRAME_AXIS);
    }

    /**
     * An axis string that is not a valid axis name counts as a broken frame.
     */
    private static boolean isFrameIntact(ServerLevel level, Portal portal) {
        CompoundTag data = portal.getPersistentData();
        Direction.Axis axis;
        try {
            axis = Direction.Axis.valueOf(data.getString(FRAME_AXIS).toUpperCase());
        } catch (IllegalArgumentException ignored) {
            return false;
        }
        int minX = data.getInt(FRAME_MIN_X), minY = data.getInt(FRAME_MIN_Y), minZ = data.getInt(FRAME_MIN_Z);
        int maxX = data.getInt(FRAME_MAX_X), maxY = data.getInt(FRAME_MAX_Y), maxZ = data.getInt(FRAME_MAX_Z);
        return rectangleBoundaryIntact(level, portal, axis, minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Checks the one-block ring around the opening, corners excluded; e.g. axis X with x 0 to 2
     * and y 64 to 67 checks x 0 and 1 at y 63 and 67, and y 64 to 66 at x -1 and 2, ten positions
     * in plane z = minZ.
     */
    private static boolean rectangleBoundaryIntact(ServerLevel level, Portal portal, Direction.Axis axis,
                                                   int minX, int minY, int minZ,
                                                   int maxX, int maxY, int maxZ) {
        if (axis == Direction.Axis.X) {
            int z = minZ;
            for (int x = minX; x < maxX; x++) {
                if (!isFrame(level, portal, new BlockPos(x, minY - 1, z)) || !isFrame(level, portal, new BlockPos(x, maxY, z))) { return false; }
            }
            for (int y = minY; y < maxY; y++) {
                if (!isFrame(level, portal, new BlockPos(minX - 1, y, z)) || !isFrame(level, portal, new BlockPos(maxX, y, z))) { return false; }
            }
        } else if (axis == Direction.Axis.Z) {
            int x = minX;
            for (int z = minZ; z < maxZ; z++) {
                if (!isFrame(level, portal, new BlockPos(x, minY - 1, z)) || !isFrame(level, portal, new BlockPos(x, maxY, z))) { return false; }
            }
            for (int y = minY; y < maxY; y++) {
                if (!isFrame(level, portal, new BlockPos(x, y, minZ - 1)) || !isFrame(level, portal, new BlockPos(x, y, maxZ))) { return false; }
            }
        } else {
            // Y: the opening is horizontal at y = minY, and the ring runs along both X and Z.
            int y = minY;
            for (int x = minX; x < maxX; x++) {
                if (!isFrame(level, portal, new BlockPos(x, y, minZ - 1)) || !isFrame(level, portal, new BlockPos(x, y, maxZ))) { return false; }
            }
            for (int z = minZ; z < maxZ; z++) {
                if (!isFrame(level, portal, new BlockPos(minX - 1, y, z)) || !isFrame(level, portal, new BlockPos(maxX, y, z))) { return false; }
            }
        }
        return true;
    }

    /**
     * A position listed in the mutable compound is judged by its recorded state; any other
     * position must hold a block tagged DECORATIVE_AN.
     */
    private static boolean isFrame(ServerLevel level, Portal portal, BlockPos pos) {
        CompoundTag mutable = portal.getPersistentData().getCompound(FRAME_MUTABLE);
        String key = frameKey(pos);
        if (mutable.contains(key)) {
            boolean occupied = mutable.getBoolean(key);
            boolean air = level.getBlockState(pos).isAir();
            // A mutable position counts as frame until a block is placed there;
            // once it has been occupied, it must stay non-air.
            if (!occupied && !air) { mutable.putBoolean(key, true); portal.getPersistentData().put(FRAME_MUTABLE, mutable); }
            return !occupied || !air;
        }
        return level.getBlockState(pos).is(BlockTagProvider.DECORATIVE_AN);
    }

    private static void useWandOnBlock(PlayerInteractEvent.RightClickBlock event) {
        // Client-side events and non-server players are ignored; the event is canceled with
        // SUCCESS only when tryRotate consumed the use.
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof ServerPlayer player)) { return; }
        if (tryRotate(player, event.getItemStack())) { event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS); }
    }

    private static void useWandInAir(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof ServerPlayer player)) { return; }
        if (tryRotate(player, event.getItemStack())) { event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS); }
    }

    /** Handles the wand being used directly on one of our portal entities. */
    private static void useWandOnEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof ServerPlayer player)) { return; }
        // Here the clicked entity must already be one of our portals before tryRotate runs its own
        // raytrace.
        if (event.getTarget() instanceof Portal portal && isOurPortal(portal) && tryRotate(player, event.getItemStack())) {
            event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /**
     * Returns true when the use should be consumed, which includes every case where one of our
     * portals was hit but not changed.
     */
    private static boolean tryRotate(ServerPlayer player, ItemStack stack) {
        if (!stack.is(ItemsRegistry.DOMINION_ROD.get())) { return false; }
        // Raytrace up to 6 blocks along the player's view.
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getViewVector(1.0F).scale(6.0D));
        // Only our portals count; a hit on any other portal leaves the use unconsumed.
        var hit = PortalManipulation.raytracePortals(player.level(), start, end, true);
        if (hit.isEmpty() || !isOurPortal(hit.get().getFirst())) { return false; }
        Portal portal = hit.get().getFirst();
        // Once one of our portals is hit, the use is consumed even if rotation is not allowed.
        if (!PortalConfig.CAN_ROTATE_PORTAL.get()) { return true; }
        boolean rotateGravity = player.isShiftKeyDown();
        // Sneaking requests gravity rotation, which is refused by a separate config switch.
        if (rotateGravity && !PortalConfig.CAN_ROTATE_GRAVITY.get()) { return true; }
        // Only portals whose width and height differ by at most 0.01 turn, so a quarter turn keeps
        // the shape matching.
        if (Math.abs(portal.getWidth() - portal.getHeight()) > 0.01D) { return true; }
        // Read before the change so a message is sent only when the state actually flips.
        boolean gravityWasEnabled = isGravityEnabledForPair(player, portal.portalTag);
        // Each use turns the destination side by 90 degrees around its normal.
        Vec3 destinationNormal = portal.getRotation().rotate(portal.getNormal());
        // The quarter turn is applied on top of the current rotation, so four uses bring the far
        // side back to its starting orientation.
        DQuaternion quarterTurn = DQuaternion.rotationByDegrees(destinationNormal, 90.0D);
        portal.setRotation(quarterTurn.hamiltonProduct(portal.getRotation()));
        // The linked cluster is then rectified from this portal and scheduled for client sync on
        // the next tick.
        portal.rectifyClusterPortals(true);
        portal.reloadAndSyncClusterToClientNextTick();
        // Gravity change is set to the sneak state, so a plain use switches it off again for the
        // whole group.
        setGravityForPair(player, portal.portalTag, rotateGravity);
        if (rotateGravity && !gravityWasEnabled) {
            player.sendSystemMessage(Component.literal("Gravity enabled."));
        } else if (!rotateGravity && gravityWasEnabled) {
            player.sendSystemMessage(Component.literal("Gravity disabled."));
        }
        return true;
    }

    private static boolean isGravityEnabledForPair(ServerPlayer player, String pairId) {
        // True as soon as any portal carrying the tag, in any level, has gravity change on.
        for (ServerLevel level : player.server.getAllLevels()) {
            for (var entity : level.getAllEntities()) {
                if (entity instanceof Portal linked
                        && pairId.equals(linked.portalTag)
                        && linked.getTeleportChangesGravity()) { return true; }
            }
        }
        return false;
    }

    /**
     * Sets the flag on every portal of the tag in every level and schedules each for client sync.
     */
    private static void setGravityForPair(ServerPlayer player, String pairId, boolean enabled) {
        for (ServerLevel level : player.server.getAllLevels()) {
            for (var entity : level.getAllEntities()) {
                if (!(entity instanceof Portal linked) || !pairId.equals(linked.portalTag)) { continue; }
                linked.setTeleportChangesGravity(enabled);
                linked.reloadAndSyncClusterToClientNextTick();
            }
        }
    }

    /**
     * Discards the portal of ours that the item moves into (or the nearest one
     * touching it) together with its flipped side; the remaining portals of the
     * pair are kept and unlinked from the removed ones.
     */
    static boolean nullifyEndpoint(ItemEntity item) {
        // Returns false when not on a server level or when no portal of ours is found; true means
        // at least the target was discarded.
        if (!(item.level() instanceof ServerLevel level)) { return false; }
        Vec3 start = item.position();
        Vec3 movement = item.getDeltaMovement();
        // A nearly motionless item (squared speed under 1e-6) probes 0.2 blocks straight down;
        // otherwise the ray reaches 1.75 times its current movement ahead.
        Vec3 end = start.add(movement.lengthSqr() < 1.0E-6D ? new Vec3(0.0D, -0.2D, 0.0D) : movement.scale(1.75D));
        Portal target = null;
        var raytrace = PortalManipulation.raytracePortals(level, start, end, true);
        if (raytrace.isPresent() && isOurPortal(raytrace.get().getFirst())) {
            target = raytrace.get().getFirst();
        }
        if (target == null) {
            // Fallback: our portals within the item's box widened by 0.45, taking the one whose
            // nearest point is closest to the item.
            target = level.getEntitiesOfClass(Portal.class, item.getBoundingBox().inflate(0.45D),
                    ImmersivePortalIntegration::isOurPortal).stream()
                    .min(Comparator.comparingDouble(candidate -> candidate.getDistanceToNearestPointInPortal(item.position())))
                    .orElse(null);
        }
        if (target == null) { return false; }
        // The cached flipped reference may be missing or dead, in which case the library searches
        // for it.
        Portal flipped = PortalExtension.get(target).flippedPortal;
        if (flipped == null || flipped.isRemoved()) {
            flipped = PortalManipulation.findFlippedPortal(target);
        }
        Set<UUID> removedIds = new HashSet<>();
        removedIds.add(target.getUUID());
        // The flipped side is removed only if it carries the same pair tag.
        if (flipped != null && target.portalTag.equals(flipped.portalTag)) {
            removedIds.add(flipped.getUUID());
        }
        String pairId = target.portalTag;
        // Survivors are gathered before the discards so removed portals can be excluded by UUID.
        List<Portal> survivors = new ArrayList<>();
        for (ServerLevel serverLevel : level.getServer().getAllLevels()) {
            for (var entity : serverLevel.getAllEntities()) {
                if (entity instanceof Portal portal && pairId.equals(portal.portalTag)
                        && !removedIds.contains(portal.getUUID())) {
                    survivors.add(portal);
                }
            }
        }
        target.discard();
        if (flipped != null && removedIds.contains(flipped.getUUID())) {
            flipped.discard();
        }
        for (Portal survivor : survivors) {
            var extension = PortalExtension.get(survivor);
            // Clears each reverse, parallel or flipped link on a survivor that points at a removed
            // portal, both the stored id and the cached reference.
            if (removedIds.contains(extension.reversePortalId)) {
                extension.reversePortalId = null;
                extension.reversePortal = null;
            }
            if (removedIds.contains(extension.parallelPortalId)) {
                extension.parallelPortalId = null;
                extension.parallelPortal = null;
            }
            if (removedIds.contains(extension.flippedPortalId)) {
                extension.flippedPortalId = null;
                extension.flippedPortal = null;
            }
            // Each survivor is synced so clients see the cleared links.
            survivor.reloadAndSyncToClientNextTick();
        }
        return true;
    }

    private static void onFrameBreak(BlockEvent.BreakEvent event) {
        // Only server-level breaks are handled.
        if (!(event.getLevel() instanceof ServerLevel level)) { return; }
        BlockPos pos = event.getPos();
        // Removals approved by the frame hooks must not discard the pair.
        if (PortalFrameHooks.isProtectedRemoval(level, pos)) { return; }
        // Every group whose recorded ring contains this position is discarded in all levels.
        for (String pair : pairsUsingFramePosition(level, pos)) { discardPair(level, pair); }
    }

    /**
     * Only portals in the given level are checked; the set removes duplicate tags from the several
     * portals of one group.
     */
    private static Set<String> pairsUsingFramePosition(ServerLevel level, BlockPos pos) {
        Set<String> pairs = new HashSet<>();
        for (var entity : level.getAllEntities()) {
            if (entity instanceof Portal portal && isOurPortal(portal) && hasFrameData(portal)
                    && isBoundaryPosition(portal, pos)) { pairs.add(portal.portalTag); }
        }
        return pairs;
    }

    /**
     * True when the position lies on the frame ring recorded by any of our portals in this level.
     */
    static boolean isTrackedFrame(ServerLevel level, BlockPos pos) {
        return !pairsUsingFramePosition(level, pos).isEmpty();
    }

    /**
     * Lets this ring position stay empty without counting as broken, for each group using it in
     * this level.
     */
    static void markFrameMutable(ServerLevel level, BlockPos pos) {
        for (String pair : pairsUsingFramePosition(level, pos)) { markMutable(level, pair, pos); }
    }

    /**
     * Tests the same ring positions that rectangleBoundaryIntact checks; e.g. axis X with x 0 to 2
     * and y 64 to 67 accepts (1,63,minZ) and (2,65,minZ) but not a corner such as (-1,63,minZ).
     */
    private static boolean isBoundaryPosition(Portal portal, BlockPos pos) {
        CompoundTag data = portal.getPersistentData();
        Direction.Axis axis;
        try { axis = Direction.Axis.valueOf(data.getString(FRAME_AXIS).toUpperCase()); }
        catch (IllegalArgumentException ignored) { return false; }
        int minX = data.getInt(FRAME_MIN_X), minY = data.getInt(FRAME_MIN_Y), minZ = data.getInt(FRAME_MIN_Z);
        int maxX = data.getInt(FRAME_MAX_X), maxY = data.getInt(FRAME_MAX_Y), maxZ = data.getInt(FRAME_MAX_Z);
        return switch (axis) {
            case X -> pos.getZ() == minZ && ((pos.getY() == minY - 1 && pos.getX() >= minX && pos.getX() < maxX)
                    || (pos.getY() == maxY && pos.getX() >= minX && pos.getX() < maxX)
                    || (pos.getX() == minX - 1 && pos.getY() >= minY && pos.getY() < maxY)
                    || (pos.getX() == maxX && pos.getY() >= minY && pos.getY() < maxY));
            case Z -> pos.getX() == minX && ((pos.getY() == minY - 1 && pos.getZ() >= minZ && pos.getZ() < maxZ)
                    || (pos.getY() == maxY && pos.getZ() >= minZ && pos.getZ() < maxZ)
                    || (pos.getZ() == minZ - 1 && pos.getY() >= minY && pos.getY() < maxY)
                    || (pos.getZ() == maxZ && pos.getY() >= minY && pos.getY() < maxY));
            case Y -> pos.getY() == minY && ((pos.getZ() == minZ - 1 && pos.getX() >= minX && pos.getX() < maxX)
                    || (pos.getZ() == maxZ && pos.getX() >= minX && pos.getX() < maxX)
                    || (pos.getX() == minX - 1 && pos.getZ() >= minZ && pos.getZ() < maxZ)
                    || (pos.getX() == maxX && pos.getZ() >= minZ && pos.getZ() < maxZ));
        };
    }

    /**
     * Writes false, not yet occupied, for this position on every tagged portal in the level,
     * resetting an entry that was already true.
     */
    private static void markMutable(ServerLevel level, String pairId, BlockPos pos) {
        for (var entity : level.getAllEntities()) {
            if (entity instanceof Portal portal && pairId.equals(portal.portalTag)) {
                CompoundTag mutable = portal.getPersistentData().getCompound(FRAME_MUTABLE);
                mutable.putBoolean(frameKey(pos), false); portal.getPersistentData().put(FRAME_MUTABLE, mutable);
            }
        }
    }

    private static void discardPair(ServerLevel context, String pairId) {
        // The tagged portals are collected first, so discarding happens after the entity iteration
        // ends.
        List<Portal> taggedPortals = new ArrayList<>();
        for (ServerLevel level : context.getServer().getAllLevels()) {
            for (var entity : level.getAllEntities()) {
                if (entity instanceof Portal portal && pairId.equals(portal.portalTag)) {
                    taggedPortals.add(portal);
                }
            }
        }
        for (Portal portal : taggedPortals) {
            if (portal.isRemoved()) { continue; }
            // Discards the portals the library reports as connected, skipping those already
            // removed.
            PortalManipulation.removeConnectedPortals(portal, connected -> {
                if (!connected.isRemoved()) { connected.discard(); }
            });
        }
        // Any tagged portal the connection pass did not reach is discarded here.
        for (Portal portal : taggedPortals) {
            if (!portal.isRemoved()) { portal.discard(); }
        }
    }

    private static String frameKey(BlockPos pos) {
        // E.g. position (3, 64, -7) gives the key "3,64,-7".
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    private static boolean isOurPortal(Portal portal) {
        // Null tags and old-scheme tags both fail this test.
        return portal.portalTag != null && portal.portalTag.startsWith(TAG_PREFIX);
    }
}
