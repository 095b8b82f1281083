/*
 * Builds the common config spec once, in a static initializer. It holds four boolean switches, all
 * defaulting to true, inside a portal_features section. ArsTwoWayPortals registers SPEC, and code
 * such as PortalFrameHooks reads the values through get().
 */
package com.drarezo.arstwowayportals;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class PortalConfig {
    /**
     * These finals are assigned only in the static block, so they all exist as soon as the class
     * loads.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue CAN_ROTATE_PORTAL;
    public static final ModConfigSpec.BooleanValue CAN_ROTATE_GRAVITY;
    public static final ModConfigSpec.BooleanValue CAN_LEAP_SOURCEBLOCKS;
    public static final ModConfigSpec.BooleanValue IMMERSIVE_PORTAL_INTEGRATION;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Every define between push and pop lands inside the portal_features table. A new switch
        // added after pop would sit at the top level instead.
        builder.push("portal_features");
        CAN_ROTATE_PORTAL = builder
                .comment("Allow Dominion Wand interaction to rotate symmetrical two-way portals.",
                        "Disable this to turn off Dominion Wand portal rotation entirely.")
                .define("canRotatePortal", true);
        CAN_ROTATE_GRAVITY = builder
                .comment("Allow shift-right-click rotation to enable gravity-changing portal travel.")
                .define("canRotateGravity", true);
        CAN_LEAP_SOURCEBLOCKS = builder
                .comment("Allow Leap to remove and replace tracked source-stone frame blocks.")
                .define("canLeapSourceblocks", true);
        IMMERSIVE_PORTAL_INTEGRATION = builder
                .comment("Use Immersive Portals for normally thrown Double-Sided Stable Warp Scrolls",
                        "when Immersive Portals is installed. Sneak-throwing always creates regular Ars portals.")
                .define("immersivePortalIntegration", true);
        builder.pop();
        SPEC = builder.build();
    }

    private PortalConfig() {
    }
}
