// Ars Nouveau stand-in.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.common.block.PortalBlock;
import com.hollingsworth.arsnouveau.common.datagen.BlockTagProvider;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public final class BlockRegistry {
    private static final PortalBlock PORTAL = new PortalBlock();
    public static final Supplier<PortalBlock> PORTAL_BLOCK = () -> PORTAL;
    public static final Block SOURCESTONE = new Block("ars_nouveau:sourcestone", true, Set.of(BlockTagProvider.DECORATIVE_AN));

    private BlockRegistry() {
    }
}
