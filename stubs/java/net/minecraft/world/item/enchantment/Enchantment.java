// Minecraft stand-in.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceKey;

public record Enchantment(ResourceKey<Enchantment> key) {
}
