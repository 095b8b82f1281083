// Stand-in for Minecraft 1.21.1: the result of a use.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
