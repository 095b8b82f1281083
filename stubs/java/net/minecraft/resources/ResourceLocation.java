// Minecraft stand-in.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation tryParse(String id) {
        String[] parts = id.split(":", -1);
        // Unlike Minecraft, a slash in the namespace is accepted, and ":x" keeps an empty
        // namespace instead of becoming minecraft.
        if (parts.length > 2 || !id.matches("[a-z0-9_.:/-]+")) { return null; }
        return parts.length == 1 ? withDefaultNamespace(id) : new ResourceLocation(parts[0], parts[1]);
    }

    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
