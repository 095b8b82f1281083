package com.drarezo.arstwowayportals;

import net.neoforged.bus.api.IEventBus;

/** Client-only setup on the mod bus: tooltips come from the items, models and texts from the resources. */
final class ClientEvents {
    private ClientEvents() {
    }

    static void register(IEventBus modBus) {
    }
}
