// Ars Nouveau stand-in.
package com.hollingsworth.arsnouveau.common.datagen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class BlockTagProvider {
    public static final TagKey<Block> DECORATIVE_AN =
            TagKey.create(Registries.BLOCK, new ResourceLocation("ars_nouveau", "an_decorative"));

    private BlockTagProvider() {
    }
}
