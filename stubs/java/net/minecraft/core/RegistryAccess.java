// Minecraft stand-in.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryAccess {
    public Lookup lookupOrThrow(ResourceKey<Registry<Enchantment>> registry) {
        // Any key gives a new holder here and the registry argument is ignored; Minecraft throws
        // for a key that is not registered.
        return key -> new Holder<>(new Enchantment(key));
    }

    public interface Lookup { Holder<Enchantment> getOrThrow(ResourceKey<Enchantment> key); }
}
