/*
 * Loads the mod on a dedicated server without Immersive Portals and checks what it registers. The
 * tests cover the creative tab contents, the item list the server reports, the Mixins merged into
 * Ars Nouveau classes, and a setting read from a config file written on disk.
 */
package com.drarezo.arstwowayportals;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;
import org.spongepowered.asm.service.MixinService;

class LoadTest extends ServerTest {
    @BeforeAll
    static void loadServer() throws Exception {
        load(Dist.DEDICATED_SERVER, false);
    }

    @Test
    void loadsItemsTabAndMixinsWithoutImmersivePortals() throws Exception {
        // The tab must hold exactly these two items, in this order.
        assertEquals(List.of(ModItems.DOUBLE_SIDED_STABLE_WARP_SCROLL.get(), ModItems.PORTAL_NULLIFY_SCROLL.get()),
                ModLoader.getTabContents().get(CreativeModeTabs.TOOLS_AND_UTILITIES));
        assertTrue(run("mods").contains("ars_two_way_portals:double_sided_stable_warp_scroll, ars_two_way_portals:portal_nullify_scroll]"));
        Set<String> applied = new HashSet<>();
        for (String target : List.of("api.util.BlockUtil", "common.spell.effect.EffectBreak", "common.spell.effect.EffectLeap",
                "common.block.PortalBlock", "common.block.tile.PortalTile", "common.items.StableWarpScroll")) {
            // Mixin marks each method it merges with MixinMerged, naming the mixin class.
            // Collecting those names across the six targets counts distinct mixins, not methods.
            for (Method method : Class.forName("com.hollingsworth.arsnouveau." + target).getDeclaredMethods()) {
                if (method.getAnnotation(MixinMerged.class) != null) {
                    applied.add(method.getAnnotation(MixinMerged.class).mixin());
                }
            }
        }
        assertEquals(6, applied.size());
        // The integration class must stay unloaded while Immersive Portals is absent.
        assertFalse(MixinService.getService().getClassTracker().isClassLoaded("com.drarezo.arstwowayportals.ImmersivePortalIntegration"));
    }

    @Test
    void readsTheConfigFile() throws Exception {
        assertTrue(PortalConfig.CAN_ROTATE_GRAVITY.get());
        config("canRotateGravity = false");
        // The mods command is expected to print the value read from the file.
        assertTrue(run("mods").contains("config portal_features.canRotateGravity = false"));
    }
}
