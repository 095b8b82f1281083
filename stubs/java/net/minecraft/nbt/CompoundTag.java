// Minecraft stand-in.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag {
    private final Map<String, Object> values = new TreeMap<>();

    public boolean contains(String key) { return values.containsKey(key); }

    public void put(String key, CompoundTag value) { values.put(key, value); }

    public void putString(String key, String value) { values.put(key, value); }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putLong(String key, long value) { values.put(key, value); }

    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public String getString(String key) { return values.get(key) instanceof String value ? value : ""; }

    /**
     * Only an int stored with putInt is read back; the game's getInt also converts any other
     * stored number, where this stub gives 0.
     */
    public int getInt(String key) { return values.get(key) instanceof Integer value ? value : 0; }

    public long getLong(String key) { return values.get(key) instanceof Long value ? value : 0L; }

    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean value && value; }

    @Override
    public String toString() { return values.toString(); }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag stored ? stored : new CompoundTag();
    }
}
