/*
 * Loads the mod on the client side and reads the two scrolls' tooltips through the tooltip console
 * command, with and without Shift held.
 */
package com.drarezo.arstwowayportals;

import static org.junit.jupiter.api.Assertions.*;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TooltipTest extends ServerTest {
    @BeforeAll
    static void loadClient() throws Exception {
        load(Dist.CLIENT, false);
    }

    @Test
    void showsDetailsOnlyWithShift() {
        String plain = run("tooltip ars_two_way_portals:double_sided_stable_warp_scroll");
        assertTrue(plain.startsWith("Double-Sided Stable Warp Scroll\n  Sneak-use to record your location."), plain);
        assertTrue(plain.endsWith("  Hold Shift for details. [DARK_GRAY]\n"), plain);
        String shift = run("tooltip ars_two_way_portals:double_sided_stable_warp_scroll shift");
        // The name line plus 2 and then 5 more lines, 8 lines in all.
        assertEquals(1 + 2 + 5, shift.lines().count(), shift);
        assertTrue(shift.contains("Silk Touch, Extract or Leap"), shift);
        String nullify = run("tooltip ars_two_way_portals:portal_nullify_scroll");
        assertTrue(nullify.contains("Throw into one side of a two-way portal"), nullify);
        // No raw translation key may show, and the Immersive Portals line must be absent because
        // that mod is not loaded.
        assertFalse((plain + shift + nullify).contains("tooltip.") || shift.contains("Immersive Portals:"), shift);
    }
}
