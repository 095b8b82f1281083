// Immersive Portals stand-in: a portal entity, a rectangle (origin, width axis, height axis, size) that shows
// and leads to a destination in a dimension, turned by a rotation. Its renderer and its own teleporting are not here.
package qouteall.imm_ptl.core.portal;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

import qouteall.q_misc_util.my_util.DQuaternion;

public class Portal extends Entity {
    public static final EntityType<Portal> ENTITY_TYPE = new EntityType<>("immersive_portals:portal", 0.0F, 0.0F);
    public String portalTag;
    final PortalExtension extension = new PortalExtension();
    private Vec3 axisW = new Vec3(1.0D, 0.0D, 0.0D);
    private Vec3 axisH = new Vec3(0.0D, 1.0D, 0.0D);
    private double width;
    private double height;
    private ResourceKey<Level> dimensionTo;
    private Vec3 destination = Vec3.ZERO;
    private DQuaternion rotation = DQuaternion.identity;
    private boolean teleportChangesGravity;

    public Portal(EntityType<?> type, Level level) { super(type, level); }

    public void setOriginPos(Vec3 origin) { setPos(origin.x, origin.y, origin.z); }

    public void setOrientationAndSize(Vec3 axisW, Vec3 axisH, double width, double height) {
        this.axisW = axisW.normalize();
        this.axisH = axisH.normalize();
        this.width = width;
        this.height = height;
    }

    public Vec3 getAxisW() { return axisW; }

    public Vec3 getAxisH() { return axisH; }

    public double getWidth() { return width; }

    public double getHeight() { return height; }

    public Vec3 getNormal() { return axisW.cross(axisH).normalize(); }

    public ResourceKey<Level> getDestDim() { return dimensionTo; }

    public void setDestinationDimension(ResourceKey<Level> dimensionTo) { this.dimensionTo = dimensionTo; }

    public Vec3 getDestPos() { return destination; }

    public void setDestination(Vec3 destination) { this.destination = destination; }

    public DQuaternion getRotation() { return rotation; }

    public void setRotation(DQuaternion rotation) {
        this.rotation = rotation == null ? DQuaternion.identity : rotation;
    }

    /** Flags for Immersive Portals' own interaction, teleporting and rendering, which the stand-in does not have. */
    public void setInteractable(boolean interactable) {
    }

    public void setTeleportable(boolean teleportable) {
    }

    public void setDoRenderPlayer(boolean doRenderPlayer) {
    }

    public boolean getTeleportChangesGravity() { return teleportChangesGravity; }

    public void setTeleportChangesGravity(boolean teleportChangesGravity) {
        this.teleportChangesGravity = teleportChangesGravity;
    }

    @Override
    public AABB getBoundingBox() {
        Vec3 halfW = axisW.scale(width / 2.0D);
        Vec3 halfH = axisH.scale(height / 2.0D);
        Vec3 low = position().subtract(halfW).subtract(halfH);
        Vec3 high = position().add(halfW).add(halfH);
        return new AABB(low.x, low.y, low.z, high.x, high.y, high.z).inflate(0.01D);
    }

    public double getDistanceToNearestPointInPortal(Vec3 point) {
        Vec3 local = point.subtract(position());
        double alongW = Math.max(-width / 2.0D, Math.min(width / 2.0D, local.dot(axisW)));
        double alongH = Math.max(-height / 2.0D, Math.min(height / 2.0D, local.dot(axisH)));
        return Math.sqrt(point.distanceToSqr(position().add(axisW.scale(alongW)).add(axisH.scale(alongH))));
    }

    public Vec3 rayTrace(Vec3 from, Vec3 to) {
        double fromSide = from.subtract(position()).dot(getNormal());
        double toSide = to.subtract(position()).dot(getNormal());
        if (fromSide <= 0.0D || toSide > 0.0D) { return null; }
        Vec3 hit = from.add(to.subtract(from).scale(fromSide / (fromSide - toSide)));
        Vec3 local = hit.subtract(position());
        return Math.abs(local.dot(axisW)) <= width / 2.0D && Math.abs(local.dot(axisH)) <= height / 2.0D ? hit : null;
    }

    /**
     * The sync flag is ignored and nothing is sent to clients.
     */
    public void rectifyClusterPortals(boolean sync) { PortalManipulation.rectifyCluster(this); }

    /** Sends the portal (and its cluster) to the clients; the stand-in has none. */
    public void reloadAndSyncToClientNextTick() {
    }

    public void reloadAndSyncClusterToClientNextTick() {
    }

    @Override
    public String toString() {
        return String.format("portal %s at %s w=%s h=%s %.1fx%.1f -> %s %s rotation=%s gravity=%s", portalTag, position(),
                axisW, axisH, width, height, dimensionTo, destination, rotation, teleportChangesGravity);
    }
}
