// Minecraft stand-in.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Map<ResourceLocation, Block> BLOCK = new LinkedHashMap<>();
    public static final Map<ResourceLocation, Item> ITEM = new LinkedHashMap<>();

    private BuiltInRegistries() {
    }

    public static <T> ResourceLocation getKey(Map<ResourceLocation, T> registry, T value) {
        // An unregistered value throws NoSuchElementException here, while Minecraft's item and
        // block registries give their default key, air.
        return registry.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElseThrow();
    }
}
