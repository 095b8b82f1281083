/*
 * Checks, with Immersive Portals absent, how a two-way pair reacts when its Source Stone frame
 * changes. Each test builds the vertical 2 by 3 pair from ServerTest.pair, with one end in the
 * Nether at 0 0 0 and one in the Overworld at 10 0 0, so the Overworld frame's side columns stand
 * at x 9 and 12. Each test then breaks, sets, extracts or launches frame blocks and asks whether
 * both endpoint tiles remain.
 */
package com.drarezo.arstwowayportals;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FrameTest extends ServerTest {
    @BeforeAll
    static void loadServer() throws Exception {
        load(Dist.DEDICATED_SERVER, false);
    }

    /**
     * True while the portal tile at each interior's corner cell exists in both dimensions.
     */
    private boolean paired() {
        return tile("the_nether", 0, 0, 0) != null && tile("overworld", 10, 0, 0) != null;
    }

    @Test
    void breakingAFrameBlockRemovesBothEndpoints() {
        run(pair("the_nether", "x 2 3"));
        // A plain pickaxe break of one Overworld frame block by a player is expected to remove the
        // Nether end as well.
        run("give alice minecraft:diamond_pickaxe", "break alice 9 1 0");
        assertNull(tile("the_nether", 0, 0, 0));
        assertNull(tile("overworld", 10, 0, 0));
    }

    @Test
    void onlyAnUnlinkedPortalCollapsesWhenItsFrameOpens() {
        run(pair("the_nether", "x 2 3"));
        // A block set to air by command, with no player or spell involved, leaves the linked pair
        // standing.
        run("set overworld 9 1 0 minecraft:air");
        assertTrue(paired());
        String[] unlinked = pair("overworld", "x 2 3");
        // Index 3 is the give line, so this throw uses Ars Nouveau's ordinary scroll, and the
        // one-way portal it opens at 10 0 0 must collapse when the same frame block is removed.
        unlinked[3] = "give alice ars_nouveau:stable_warp_scroll";
        run(unlinked);
        run("set overworld 9 1 0 minecraft:air");
        assertNull(tile("overworld", 10, 0, 0));
    }

    @Test
    void silkTouchAndExtractReplaceOneFrameBlock() {
        run(pair("the_nether", "x 2 3"));
        run("give alice minecraft:diamond_pickaxe silk_touch", "break alice 9 1 0", "cast alice extract 12 2 0", "tick");
        assertTrue(isAir(9, 1, 0) && isAir(12, 2, 0) && paired());
        // Once a Source Stone is set back into the gap, it counts as frame again, so a plain
        // pickaxe break then ends the pair.
        run("set overworld 9 1 0 ars_nouveau:sourcestone", "give alice minecraft:diamond_pickaxe", "break alice 9 1 0");
        assertFalse(paired());
    }

    @Test
    void leapKeepsThePairOnlyWhenAllowed() throws Exception {
        run(pair("the_nether", "x 2 3"));
        // With the default config, the Leap at 9 1 0 launches nothing yet leaves air and the pair
        // intact. With the setting false, the block at 9 2 0 flies and the pair ends.
        assertFalse(run("cast alice leap 9 1 0").contains("[leap]"));
        assertTrue(isAir(9, 1, 0) && paired());
        config("canLeapSourceblocks = false");
        assertTrue(run("cast alice leap 9 2 0").contains("[leap] launched ars_nouveau:sourcestone"));
        assertFalse(paired());
    }

    @Test
    void protectsARemovalForOneTickOnly() {
        run(pair("the_nether", "x 2 3"));
        BlockPos frame = new BlockPos(9, 1, 0);
        // Only a frame position of a pair is accepted; 5 1 0 lies between the two frames.
        assertFalse(PortalFrameHooks.prepareExtractClaimCheck(level("overworld"), new BlockPos(5, 1, 0)));
        assertTrue(PortalFrameHooks.prepareExtractClaimCheck(level("overworld"), frame));
        assertTrue(PortalFrameHooks.isProtectedRemoval(level("overworld"), frame));
        // The protection lasts only until the next server tick.
        run("tick");
        assertFalse(PortalFrameHooks.isProtectedRemoval(level("overworld"), frame));
    }
}
