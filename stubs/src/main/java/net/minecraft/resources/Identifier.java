// Stand-in for Minecraft's Identifier: "namespace:path" with the game's character rules.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {

    /**
     * Bad characters throw IllegalArgumentException here, whereas the game throws its own
     * identifier exception.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!namespace.chars().allMatch(c -> erlaubt((char) c, false)) || !path.chars().allMatch(c -> erlaubt((char) c, true)))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static Identifier parse(String text) {
        int i = text.indexOf(':');
        return i < 0 ? withDefaultNamespace(text)
                : fromNamespaceAndPath(i == 0 ? "minecraft" : text.substring(0, i), text.substring(i + 1));
    }

    public static Identifier tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean erlaubt(char c, boolean pfad) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || pfad && c == '/';
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
