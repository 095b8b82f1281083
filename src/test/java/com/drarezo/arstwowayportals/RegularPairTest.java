/*
 * Checks the ordinary Ars Nouveau portal pair that the two-way scroll builds when Immersive
 * Portals is absent. It covers where each side warps to, the shared pair id, refusal for
 * mismatched frames or for a target inside the same frame, the teleport cooldown, and the nullify
 * scroll.
 */
package com.drarezo.arstwowayportals;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.common.block.tile.PortalTile;

import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegularPairTest extends ServerTest {
    @BeforeAll
    static void loadServer() throws Exception {
        load(Dist.DEDICATED_SERVER, false);
    }

    private boolean lies(String item) {
        // Matches on an entity's text form, so a dropped scroll is found by part of its item id.
        return level("overworld").getAllEntities().stream().anyMatch(entity -> entity.toString().contains(item));
    }

    @Test
    void linksFramesAcrossDimensions() {
        run(pair("the_nether", "x 2 3"));
        PortalTile first = tile("the_nether", 0, 2, 0);
        PortalTile second = tile("overworld", 11, 0, 0);
        // Each side warps to one block past the other frame's interior origin along x and z, at
        // floor height: the Overworld origin 10 0 0 gives 11 0 1.
        assertEquals("minecraft:overworld (11, 0, 1)", first.dimID + " " + first.warpPos);
        assertEquals("minecraft:the_nether (1, 0, 1)", second.dimID + " " + second.warpPos);
        String pairId = first.getPersistentData().getString("ars_two_way_portals.regular_pair");
        assertTrue(pairId.startsWith("ars_two_way_portals:regular:") && pairId.equals(second.getPersistentData().getString("ars_two_way_portals.regular_pair")));
    }

    @Test
    void linksFlatFrames() {
        run(pair("overworld", "y 2 2"));
        // A flat frame's target sits one block higher: the origin 10 0 0 gives 11 1 1.
        assertEquals(new BlockPos(11, 1, 1), tile("overworld", 0, 0, 0).warpPos);
        assertEquals(new BlockPos(1, 1, 1), tile("overworld", 11, 0, 1).warpPos);
    }

    @Test
    void keepsTheScrollWhenTheFramesDoNotMatch() {
        String[] lines = pair("overworld", "x 2 3");
        // Index 1 builds the second frame 3 wide instead of 2.
        lines[1] = "frame overworld 10 0 0 x 3 3";
        assertTrue(run(lines).contains("[chat to alice] Two-way portal frames must have matching interior dimensions."));
        assertNull(tile("overworld", 10, 0, 0));
        // The scroll is left lying as an item entity rather than used up.
        assertTrue(lies("double_sided"));
    }

    @Test
    void opensNothingInItsOwnSpot() {
        String[] lines = pair("overworld", "x 1 3");
        // Alice records a spot inside the first frame, at 0 1 0, then, through index 7, throws
        // into that same frame.
        lines[2] = "player alice overworld 0.5 1 0.5";
        lines[7] = "player alice overworld 0.5 0 0.5";
        run(lines);
        assertNull(tile("overworld", 0, 1, 0));
    }

    @Test
    void sendsPlayersThroughWithACooldown() {
        run(pair("overworld", "x 2 3"));
        // One tick carries bob from the first frame to 11 0 1.
        run("player bob overworld 0.5 0 0.5", "tick");
        assertEquals(new BlockPos(11, 0, 1), server.player("bob").blockPosition());
        // Moved into the other frame, bob stays there for 59 ticks and crosses on the 60th.
        run("player bob overworld 10.5 0 0.5", "tick 59");
        assertEquals(new BlockPos(10, 0, 0), server.player("bob").blockPosition());
        run("tick");
        assertEquals(new BlockPos(1, 0, 1), server.player("bob").blockPosition());
    }

    @Test
    void nullifiesOneEndpoint() {
        run(pair("overworld", "x 2 3"));
        String printed = run("give alice ars_two_way_portals:portal_nullify_scroll", "throw alice", "tick 10");
        // The removal shows 32 reverse portal particles and a sound; the printed text also serves
        // as the failure message.
        assertTrue(printed.contains("[particles] 32 x minecraft:reverse_portal") && printed.contains("[sound]"), printed);
        assertNull(tile("overworld", 10, 0, 0));
        assertNotNull(tile("overworld", 0, 0, 0));
        assertFalse(lies("nullify"));
        // Thrown at 30.5 0 0.5, away from any portal, the nullify scroll stays on the ground.
        run("give alice ars_two_way_portals:portal_nullify_scroll", "player alice overworld 30.5 0 0.5", "throw alice", "tick 10");
        assertTrue(lies("nullify"));
    }
}
