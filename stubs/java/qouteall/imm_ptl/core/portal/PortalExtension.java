// Stand-in for Immersive Portals (1.21.1): the links of a portal to the other portals of its bi-way bi-faced cluster.
package qouteall.imm_ptl.core.portal;

import java.util.UUID;

public class PortalExtension {
    public UUID reversePortalId;
    public Portal reversePortal;
    public UUID flippedPortalId;
    public Portal flippedPortal;
    public UUID parallelPortalId;
    public Portal parallelPortal;

    public static PortalExtension get(Portal portal) {
        return portal.extension;
    }
}
