// Minecraft stand-in.
package net.minecraft.world.item;

import java.util.*;

import net.minecraft.core.Holder;
import net.minecraft.core.component.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private int count = 1;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return item; }

    public int getCount() { return count; }

    public boolean isEmpty() { return item == null || count <= 0; }

    public void shrink(int amount) { count -= amount; }

    public boolean is(Item other) { return !isEmpty() && item == other; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    public Component getHoverName() {
        return has(DataComponents.CUSTOM_NAME) ? get(DataComponents.CUSTOM_NAME) : item.getName(this);
    }

    /**
     * Enchantments go to a separate map here, not into the enchantments data component as in
     * Minecraft, so get and has never see them.
     */
    public void enchant(Holder<Enchantment> enchantment, int level) { enchantments.put(enchantment.value(), level); }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment.value(), 0);
    }

    @Override
    public String toString() {
        return isEmpty() ? "nothing" : count + " " + item + (enchantments.isEmpty() ? "" : " " + enchantments.keySet());
    }
}
