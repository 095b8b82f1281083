// Stand-in for Minecraft 1.21.1 (client): reports the stand-in client's shift key.
package net.minecraft.client.gui.screens;

public abstract class Screen {
    /** Whether the stand-in client holds shift down; set by the client's console. */
    public static boolean shiftDown;

    public static boolean hasShiftDown() {
        return shiftDown;
    }
}
