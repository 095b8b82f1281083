// Immersive Portals stand-in: connecting, completing, finding and removing portals.
package qouteall.imm_ptl.core.portal;

import com.mojang.datafixers.util.Pair;

import java.util.*;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.q_misc_util.my_util.DQuaternion;

public final class PortalManipulation {
    private PortalManipulation() {
    }

    /** Turns portal A so that one enters A and leaves through the front of B; B gets the inverse rotation. */
    public static void adjustRotationToConnect(Portal portalA, Portal portalB) {
        Vec3 targetW = portalB.getAxisW().scale(-1.0D);
        Vec3 targetNormal = portalB.getNormal().scale(-1.0D);
        Vec3 axis = portalA.getNormal().cross(targetNormal);
        DQuaternion turnNormal = axis.lengthSqr() > 1.0E-8D
                ? DQuaternion.rotationByRadians(axis, Math.acos(Math.max(-1.0D, Math.min(1.0D, portalA.getNormal().dot(targetNormal)))))
                : portalA.getNormal().dot(targetNormal) > 0.0D ? DQuaternion.identity : DQuaternion.rotationByDegrees(portalA.getAxisH(), 180.0D);
        Vec3 turnedW = turnNormal.rotate(portalA.getAxisW());
        double angle = Math.atan2(turnedW.cross(targetW).dot(targetNormal), turnedW.dot(targetW));
        DQuaternion rotation = DQuaternion.rotationByRadians(targetNormal, angle).hamiltonProduct(turnNormal);
        portalA.setRotation(rotation);
        portalB.setRotation(rotation.getConjugated());
    }

    /** Adds the flipped, reverse and parallel portals of a spawned portal. */
    public static <T extends Portal> void completeBiWayBiFacedPortal(T portal, Consumer<Portal> removalInformer,
                                                                      Consumer<Portal> addingInformer, EntityType<T> entityType) {
        // The removalInformer goes unused: portals already overlapping the new ones are not
        // removed first, as Immersive Portals does before adding them.
        ServerLevel destination = ((ServerLevel) portal.level()).getServer().getLevel(portal.getDestDim());
        Portal flipped = new Portal(entityType, portal.level());
        Portal reverse = new Portal(entityType, destination);
        Portal parallel = new Portal(entityType, destination);
        shapeCluster(portal, flipped, reverse, parallel);
        link(portal, flipped, reverse, parallel);
        link(flipped, portal, parallel, reverse);
        link(reverse, parallel, portal, flipped);
        link(parallel, reverse, flipped, portal);
        for (Portal added : List.of(flipped, reverse, parallel)) {
            addingInformer.accept(added);
            PortalAPI.spawnServerEntity(added);
        }
    }

    static void rectifyCluster(Portal portal) {
        PortalExtension extension = PortalExtension.get(portal);
        shapeCluster(portal, extension.flippedPortal, extension.reversePortal, extension.parallelPortal);
    }

    private static void shapeCluster(Portal portal, Portal flipped, Portal reverse, Portal parallel) {
        if (flipped != null) { flip(portal, flipped); }
        if (reverse != null) {
            DQuaternion rotation = portal.getRotation();
            reverse.setOriginPos(portal.getDestPos());
            reverse.setOrientationAndSize(rotation.rotate(portal.getAxisW()).scale(-1.0D), rotation.rotate(portal.getAxisH()),
                    portal.getWidth(), portal.getHeight());
            reverse.setDestinationDimension(portal.level().dimension());
            reverse.setDestination(portal.position());
            reverse.setRotation(rotation.getConjugated());
            if (parallel != null) { flip(reverse, parallel); }
        }
    }

    private static void flip(Portal portal, Portal flipped) {
        flipped.setOriginPos(portal.position());
        flipped.setOrientationAndSize(portal.getAxisW().scale(-1.0D), portal.getAxisH(), portal.getWidth(), portal.getHeight());
        flipped.setDestinationDimension(portal.getDestDim());
        flipped.setDestination(portal.getDestPos());
        flipped.setRotation(portal.getRotation());
    }

    private static void link(Portal portal, Portal flipped, Portal reverse, Portal parallel) {
        PortalExtension extension = PortalExtension.get(portal);
        extension.flippedPortal = flipped;
        extension.flippedPortalId = flipped.getUUID();
        extension.reversePortal = reverse;
        extension.reversePortalId = reverse.getUUID();
        extension.parallelPortal = parallel;
        extension.parallelPortalId = parallel.getUUID();
    }

    public static Optional<Pair<Portal, Vec3>> raytracePortals(Level world, Vec3 from, Vec3 to, boolean includeGlobalPortal) {
        Pair<Portal, Vec3> nearest = null;
        // The includeGlobalPortal flag is ignored; only portal entities in this level are tested.
        for (Entity entity : ((ServerLevel) world).getAllEntities()) {
            Vec3 hit = entity instanceof Portal portal ? portal.rayTrace(from, to) : null;
            if (hit != null && (nearest == null || hit.distanceToSqr(from) < nearest.getSecond().distanceToSqr(from))) {
                nearest = new Pair<>((Portal) entity, hit);
            }
        }
        return Optional.ofNullable(nearest);
    }

    public static Portal findFlippedPortal(Portal portal) {
        return overlapping(portal.level(), portal.position(), portal.getNormal().scale(-1.0D)).stream()
                .filter(flipped -> Objects.equals(flipped.getDestDim(), portal.getDestDim())
                        && flipped.getDestPos().distanceToSqr(portal.getDestPos()) < 1.0E-4D)
                .findFirst().orElse(null);
    }

    public static void removeConnectedPortals(Portal portal, Consumer<Portal> removalInformer) {
        Level destination = ((ServerLevel) portal.level()).getServer().getLevel(portal.getDestDim());
        Vec3 destinationNormal = portal.getRotation().rotate(portal.getNormal());
        removeOverlapped(portal.level(), portal.position(), portal.getNormal().scale(-1.0D), removalInformer);
        removeOverlapped(destination, portal.getDestPos(), destinationNormal.scale(-1.0D), removalInformer);
        removeOverlapped(destination, portal.getDestPos(), destinationNormal, removalInformer);
    }

    private static void removeOverlapped(Level level, Vec3 position, Vec3 normal, Consumer<Portal> removalInformer) {
        for (Portal portal : overlapping(level, position, normal)) {
            portal.discard();
            removalInformer.accept(portal);
        }
    }

    private static List<Portal> overlapping(Level level, Vec3 position, Vec3 normal) {
        return ((ServerLevel) level).getAllEntities().stream().filter(Portal.class::isInstance).map(Portal.class::cast)
                .filter(portal -> portal.position().distanceToSqr(position) < 1.0E-4D && portal.getNormal().dot(normal) > 0.99D)
                .toList();
    }
}
