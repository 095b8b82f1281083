// Immersive Portals stand-in.
package qouteall.imm_ptl.core.api;

import net.minecraft.server.level.ServerLevel;

import qouteall.imm_ptl.core.portal.Portal;

public final class PortalAPI {
    private PortalAPI() {
    }

    public static void spawnServerEntity(Portal portal) { ((ServerLevel) portal.level()).addFreshEntity(portal); }
}
