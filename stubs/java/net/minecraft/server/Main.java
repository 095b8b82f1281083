// Minecraft stand-in: the dedicated server's entry point. It boots Mixin first, then hands over to the
// server by name, so that no class a mixin targets is loaded before then.
package net.minecraft.server;

import net.neoforged.fml.loading.MixinHost;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MixinHost.boot();
        Class.forName("net.minecraft.server.dedicated.DedicatedServer").getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
