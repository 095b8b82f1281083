// NeoForge stand-in.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister {
    private DeferredRegister() {
    }

    public static Items createItems(String modId) { return new Items(modId); }

    public static final class Items {
        private final String modId;
        private final Map<DeferredItem<?>, Supplier<? extends Item>> entries = new LinkedHashMap<>();

        private Items(String modId) { this.modId = modId; }

        public <T extends Item> DeferredItem<T> register(String name, Supplier<T> factory) {
            DeferredItem<T> item = new DeferredItem<>(new ResourceLocation(modId, name));
            // A repeated name is kept as a second entry, and its item later replaces the first in
            // the item map; NeoForge throws on a duplicate registration.
            entries.put(item, factory);
            return item;
        }

        /** Creates and registers the entries (NeoForge does it once the registries are filled). */
        @SuppressWarnings("unchecked")
        public void register(IEventBus modBus) {
            entries.forEach((item, factory) -> {
                ((DeferredItem<Item>) item).value = factory.get();
                BuiltInRegistries.ITEM.put(item.getId(), item.get());
            });
        }
    }
}
