// Stand-in for Minecraft 1.21.1: the type of a data component held by an item stack.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
