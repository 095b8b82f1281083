/*
 * Declares the mod's two items on a deferred register keyed by the mod id. ArsTwoWayPortals
 * attaches ITEMS to the mod bus, and each item is built from its supplier at registration with a
 * stack size of one.
 */
package com.drarezo.arstwowayportals;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ArsTwoWayPortals.MOD_ID);

    public static final DeferredItem<DoubleSidedStableWarpScroll> DOUBLE_SIDED_STABLE_WARP_SCROLL =
            ITEMS.register("double_sided_stable_warp_scroll", () -> new DoubleSidedStableWarpScroll(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<PortalNullifyScroll> PORTAL_NULLIFY_SCROLL =
            ITEMS.register("portal_nullify_scroll", () -> new PortalNullifyScroll(new Item.Properties().stacksTo(1)));

    private ModItems() {
    }
}
