// Minecraft stand-in.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> RESPAWN_ANCHOR_DEPLETE =
            new Holder<>(new SoundEvent(ResourceLocation.withDefaultNamespace("block.respawn_anchor.deplete")));

    private SoundEvents() {
    }
}
