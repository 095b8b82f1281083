/*
 * Wires the mod into the loader at construction. It registers the item register and a creative-tab
 * listener on the mod bus, then the common config, and client events only on a physical client. It
 * then registers the frame-break hook and the regular portal integration, and adds the Immersive
 * Portals integration only when that mod is loaded.
 */
package com.drarezo.arstwowayportals;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@Mod(ArsTwoWayPortals.MOD_ID)
public final class ArsTwoWayPortals {
    public static final String MOD_ID = "ars_two_way_portals";

    public ArsTwoWayPortals(IEventBus modBus, ModContainer container) {
        ModItems.ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        container.registerConfig(ModConfig.Type.COMMON, PortalConfig.SPEC);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientEvents.register(modBus);
        }
        PortalFrameHooks.register();
        RegularPortalIntegration.register();
        // The loaded-mod check guards every use of ImmersivePortalIntegration, so that class is
        // only reached when Immersive Portals is present.
        if (ModList.get().isLoaded("immersive_portals_core")) {
            ImmersivePortalIntegration.register();
        }
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.DOUBLE_SIDED_STABLE_WARP_SCROLL);
            event.accept(ModItems.PORTAL_NULLIFY_SCROLL);
        }
    }
}
