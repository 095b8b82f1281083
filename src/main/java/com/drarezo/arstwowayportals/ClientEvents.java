package com.drarezo.arstwowayportals;

import net.neoforged.bus.api.IEventBus;

/**
 * Client-only setup on the mod bus.  The tooltips come from the items themselves and the models and
 * texts from the resources, so nothing of the client needs a listener yet.
 */
final class ClientEvents {
    private ClientEvents() {
    }

    static void register(IEventBus modBus) {
    }
}
