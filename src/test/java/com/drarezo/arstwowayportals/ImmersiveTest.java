/*
 * Runs the pair-building script with Immersive Portals loaded and checks what replaces the Ars
 * Nouveau portal blocks: tagged Portal entities in the Overworld. Tests break, set or remove frame
 * blocks, use the Dominion Wand or throw the nullify scroll. They then inspect the entities'
 * count, tags, axes and links, and which positions the mod treats as frame. Both frames of every
 * pair here lie in the Overworld, at 0 0 0 and 10 0 0.
 */
package com.drarezo.arstwowayportals;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import qouteall.imm_ptl.core.portal.Portal;
import qouteall.imm_ptl.core.portal.PortalExtension;

class ImmersiveTest extends ServerTest {
    @BeforeAll
    static void loadServer() throws Exception {
        load(Dist.DEDICATED_SERVER, true);
    }

    private List<Portal> portals() {
        // Reads every Portal entity in the Overworld anew on each call, so counts reflect any
        // removal since the last call.
        return level("overworld").getAllEntities().stream().filter(Portal.class::isInstance).map(Portal.class::cast).toList();
    }

    /** How far the first portal's destination side has turned from the given width axis: 1 none, 0 a quarter, -1 a half. */
    private double turned(Vec3 axis) {
        // Uses whichever portal the level lists first.
        return Math.round(axis.dot(portals().get(0).getAxisW()));
    }

    private boolean tracked(int x, int y, int z) {
        return PortalPairService.isTrackedFrame(level("overworld"), new BlockPos(x, y, z));
    }

    @Test
    void convertsANormalThrowIntoFourTaggedPortals() {
        run(pair("overworld", "x 2 3"));
        // The thrown scroll leaves no Ars Nouveau portal tile at either frame; the entities take
        // their place.
        assertNull(tile("overworld", 10, 0, 0));
        assertNull(tile("overworld", 0, 0, 0));
        String tag = portals().get(0).portalTag;
        assertTrue(tag.startsWith("ars_two_way_portals:v6:"));
        assertEquals(4, portals().stream().filter(portal -> portal.portalTag.equals(tag)
                && portal.getPersistentData().getString("ars_two_way_portals.frame_axis").equals("x")).count());
        // Two of the four stand at the frame at 0 0 0, so each frame holds two.
        assertEquals(2, portals().stream().filter(portal -> portal.getX() < 5).count());
    }

    @Test
    void sneakThrowOrDisabledIntegrationMakesRegularPortals() throws Exception {
        String[] sneaking = pair("overworld", "x 2 3");
        // Index 6 normally releases sneak before the throw; replacing it keeps alice sneaking
        // while she throws.
        sneaking[6] = "sneak alice on";
        run(sneaking);
        assertNotNull(tile("overworld", 10, 0, 0));
        config("immersivePortalIntegration = false");
        run(pair("overworld", "x 2 3"));
        assertNotNull(tile("overworld", 10, 0, 0));
        // With the integration off, the second pair also opens ordinary tiles, and neither throw
        // leaves any Portal entity.
        assertTrue(portals().isEmpty());
    }

    @Test
    void frameBlocksKeepOrDiscardThePair() {
        run(pair("overworld", "x 2 3"));
        run("give alice minecraft:diamond_pickaxe", "break alice 9 1 0");
        assertTrue(portals().isEmpty());
        run(pair("overworld", "x 2 3"));
        // A silk touch break, then a Source Stone set back in the gap 20 ticks later, keeps all
        // four entities.
        run("give alice minecraft:diamond_pickaxe silk_touch", "break alice 9 1 0", "tick 20", "set overworld 9 1 0 ars_nouveau:sourcestone", "tick 20");
        assertEquals(4, portals().size());
        // Setting the restored block to air by command removes the pair within 10 ticks.
        run("set overworld 9 1 0 minecraft:air", "tick 10");
        assertTrue(portals().isEmpty());
    }

    @Test
    void checksTheBoundaryOfFlatAndVerticalFrames() {
        // The flat 2 by 2 interior spans x 10 to 11 and z 0 to 1 at y 0, so its frame runs along x
        // 9 and 12 and along z -1 and 2.
        run(pair("overworld", "y 2 2"));
        assertTrue(tracked(12, 0, 1) && tracked(11, 0, -1));
        // The corner 12 0 2 and the block above the frame at 12 1 1 are not frame positions.
        assertFalse(tracked(12, 0, 2) || tracked(12, 1, 1));
        run("set overworld 12 0 1 minecraft:air", "tick 10");
        assertTrue(portals().isEmpty());
        run(pair("overworld", "x 2 3"));
        assertTrue(tracked(12, 2, 0));
        // For the vertical 2 by 3 interior, 12 3 0 is a top corner, so removing it keeps the four
        // portals; 11 3 0 on the top edge does not.
        assertFalse(tracked(12, 3, 0));
        run("set overworld 12 3 0 minecraft:air", "tick 10");
        assertEquals(4, portals().size());
        run("set overworld 11 3 0 minecraft:air", "tick 10");
        assertTrue(portals().isEmpty());
    }

    @Test
    void dominionWandTurnsASquarePortalAndSwitchesGravity() {
        run(pair("overworld", "x 2 2"));
        Vec3 axis = portals().get(0).getAxisW();
        run("give alice ars_nouveau:dominion_wand", "use alice");
        // Each use turns the square portal a further quarter: 1 before, 0 after this use, -1 after
        // the next, and 0 again after the third.
        assertEquals(0, turned(axis));
        // The second and third uses, on a block while sneaking and on an entity while not, also
        // switch gravity on and then off.
        assertTrue(run("sneak alice on", "use alice block").contains("[chat to alice] Gravity enabled."));
        assertTrue(portals().stream().allMatch(Portal::getTeleportChangesGravity));
        assertEquals(-1, turned(axis));
        assertTrue(run("sneak alice off", "use alice entity").contains("[chat to alice] Gravity disabled."));
        assertEquals(0, turned(axis));
    }

    @Test
    void dominionWandRespectsTheGates() throws Exception {
        run(pair("overworld", "x 2 2"));
        Vec3 axis = portals().get(0).getAxisW();
        // config rewrites the whole file, so the next call drops canRotatePortal and leaves only
        // canRotateGravity false until the file is deleted after the test.
        config("canRotatePortal = false");
        run("give alice ars_nouveau:dominion_wand", "use alice");
        config("canRotateGravity = false");
        run("sneak alice on", "use alice");
        // Neither the plain use under canRotatePortal false nor the sneak use under
        // canRotateGravity false turns the portal.
        assertEquals(1, turned(axis));
        run(pair("overworld", "x 2 3"));
        run("give alice ars_nouveau:dominion_wand", "use alice");
        // After a 2 by 3 pair is added, a further wand use must still leave the first listed
        // portal unturned.
        assertEquals(1, turned(axis));
    }

    @Test
    void nullifyRemovesOneSideAndUnlinksTheRest() {
        run(pair("overworld", "x 2 3"));
        // Alice still stands by the frame at 10 0 0 from the pair script, so the scroll lands on
        // that side.
        run("give alice ars_two_way_portals:portal_nullify_scroll", "throw alice", "tick 10");
        assertEquals(2, portals().size());
        for (Portal survivor : portals()) {
            PortalExtension links = PortalExtension.get(survivor);
            // The two entities at the frame at 0 0 0 keep only their flipped link; their reverse
            // and parallel links are cleared.
            assertTrue(survivor.getX() < 5 && links.reversePortalId == null && links.parallelPortalId == null && links.flippedPortalId != null);
        }
    }

    @Test
    void refusesALegacyPortalAndClearsItsArsBlocks() {
        // A Portal whose tag lacks the v6 prefix is refused when it appears, and the Ars Nouveau
        // portal block at its spot is cleared too.
        assertTrue(run("set overworld 50 1 0 ars_nouveau:portal", "portal overworld 50 1 0 ars_two_way_portals:old").contains("[portal] refused"));
        assertTrue(isAir(50, 1, 0));
    }
}
