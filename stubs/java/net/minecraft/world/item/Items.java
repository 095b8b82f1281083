// Minecraft stand-in.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item DIAMOND_PICKAXE = new Item(new Item.Properties().stacksTo(1));

    static {
        BuiltInRegistries.ITEM.put(ResourceLocation.withDefaultNamespace("diamond_pickaxe"), DIAMOND_PICKAXE);
    }

    private Items() {
    }
}
