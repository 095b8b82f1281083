// Stand-in for Minecraft 1.21.1: an enchantment, known by its key.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceKey;

public record Enchantment(ResourceKey<Enchantment> key) {
}
