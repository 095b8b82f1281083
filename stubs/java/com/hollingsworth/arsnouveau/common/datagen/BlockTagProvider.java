// Stand-in for Ars Nouveau 5.x (1.21.1): the block tags in use.
package com.hollingsworth.arsnouveau.common.datagen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class BlockTagProvider {
    /** Ars's decorative blocks, Source Stone among them: what a portal frame is built of. */
    public static final TagKey<Block> DECORATIVE_AN =
            TagKey.create(Registries.BLOCK, new ResourceLocation("ars_nouveau", "an_decorative"));

    private BlockTagProvider() {
    }
}
