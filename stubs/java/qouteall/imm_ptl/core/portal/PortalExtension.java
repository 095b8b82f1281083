// Immersive Portals stand-in.
package qouteall.imm_ptl.core.portal;

import java.util.UUID;

public class PortalExtension {
    public UUID reversePortalId;
    public Portal reversePortal;
    public UUID flippedPortalId;
    public Portal flippedPortal;
    public UUID parallelPortalId;
    public Portal parallelPortal;

    public static PortalExtension get(Portal portal) { return portal.extension; }
}
