// Stand-in for Ars Nouveau 5.x (1.21.1): the data components in use.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.common.items.data.WarpScrollData;

import net.minecraft.core.component.DataComponentType;

public final class DataComponentRegistry {
    public static final DataComponentType<WarpScrollData> WARP_SCROLL = new DataComponentType<>();

    private DataComponentRegistry() {
    }
}
