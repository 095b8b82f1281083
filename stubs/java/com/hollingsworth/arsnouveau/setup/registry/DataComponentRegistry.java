// Ars Nouveau stand-in.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.common.items.data.WarpScrollData;

import net.minecraft.core.component.DataComponentType;

public final class DataComponentRegistry {
    public static final DataComponentType<WarpScrollData> WARP_SCROLL = new DataComponentType<>();

    private DataComponentRegistry() {
    }
}
