// Minecraft stand-in: a chat or tooltip text, literal or translated
// through the language files (assets/<mod id>/lang/en_us.json) of the loaded mods.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import net.minecraft.ChatFormatting;
import net.neoforged.fml.ModList;

public class Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translatable;
    private ChatFormatting style;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) { return new Component(text, false); }

    public static Component translatable(String key) { return new Component(key, true); }

    public Component withStyle(ChatFormatting style) {
        // Replaces any earlier formatting, whereas Minecraft merges each call's formatting into
        // the existing style.
        this.style = style;
        return this;
    }

    public ChatFormatting getStyle() { return style; }

    public String getString() { return translatable ? language().getOrDefault(text, text) : text; }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String modId : ModList.get().getModIds()) {
                InputStream file = Component.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json");
                if (file != null) {
                    language.putAll(new Gson().fromJson(new InputStreamReader(file, StandardCharsets.UTF_8), Map.class));
                }
            }
        }
        return language;
    }
}
