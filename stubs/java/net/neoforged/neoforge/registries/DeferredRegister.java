// Stand-in for NeoForge 21.1: registers a mod's entries when the mod hands it its bus.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister {
    private DeferredRegister() {
    }

    public static Items createItems(String modId) {
        return new Items(modId);
    }

    public static final class Items {
        private final String modId;
        private final Map<DeferredItem<?>, Supplier<? extends Item>> entries = new LinkedHashMap<>();

        private Items(String modId) {
            this.modId = modId;
        }

        public <T extends Item> DeferredItem<T> register(String name, Supplier<T> factory) {
            DeferredItem<T> item = new DeferredItem<>(new ResourceLocation(modId, name));
            entries.put(item, factory);
            return item;
        }

        /** The entries are created and registered when the loader posts the RegisterEvent on this bus. */
        @SuppressWarnings("unchecked")
        public void register(IEventBus modBus) {
            modBus.addListener(RegisterEvent.class, event -> entries.forEach((item, factory) ->
                    ((DeferredItem<Item>) item).value = Registry.register(BuiltInRegistries.ITEM, item.getId(), factory.get())));
        }
    }
}
