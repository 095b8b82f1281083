// Minecraft stand-in: the particle types in use (the stand-in has no renderer, so a type is its id).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final String REVERSE_PORTAL = "minecraft:reverse_portal";

    private ParticleTypes() {
    }
}
