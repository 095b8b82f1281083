// Minecraft stand-in: a player's use of an item on a block (passed on unread here).
package net.minecraft.world.item.context;

public class UseOnContext {
}
