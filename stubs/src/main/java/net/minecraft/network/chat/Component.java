// Stand-in for Minecraft's text components: literal or translated text, with siblings and formats.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

/**
 * Translated text resolves only through en_us.json files, whatever language the game would have
 * selected.
 */
public final class Component implements FormattedText {
    private static Map<String, String> sprache;

    private final String text;
    private final String schluessel;
    private final List<Component> geschwister = new ArrayList<>();
    private final EnumSet<ChatFormatting> stil = EnumSet.noneOf(ChatFormatting.class);

    private Component(String text, String schluessel) {
        this.text = text;
        this.schluessel = schluessel;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key) {
        return new Component(null, key);
    }

    public static Component empty() {
        return literal("");
    }

    public Component copy() {
        Component kopie = new Component(text, schluessel);
        kopie.geschwister.addAll(geschwister);
        kopie.stil.addAll(stil);
        return kopie;
    }

    public Component append(String text) {
        return append(literal(text));
    }

    public Component append(Component sibling) {
        geschwister.add(sibling);
        return this;
    }

    public Component withStyle(ChatFormatting... formats) {
        Collections.addAll(stil, formats);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder s = new StringBuilder(schluessel == null ? text : sprache().getOrDefault(schluessel, schluessel));
        geschwister.forEach(g -> s.append(g.getString()));
        return s.toString();
    }

    /** The en_us.json files of every assets/NAMESPACE/lang folder on the classpath. */
    private static synchronized Map<String, String> sprache() {
        if (sprache != null) return sprache;
        sprache = new HashMap<>();
        try {
            for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                // Only assets folders that are plain directories are read, so language files
                // inside jars are skipped, unlike the game's resource loading.
                if (!"file".equals(url.getProtocol())) continue;
                try (DirectoryStream<Path> namensraeume = Files.newDirectoryStream(Path.of(url.toURI()))) {
                    for (Path ns : namensraeume) {
                        Path datei = ns.resolve("lang/en_us.json");
                        if (!Files.isRegularFile(datei)) continue;
                        try (Reader r = Files.newBufferedReader(datei)) {
                            JsonParser.parseReader(r).getAsJsonObject().entrySet()
                                    .forEach(e -> sprache.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            System.err.println("[Minecraft] language files unreadable: " + e);
        }
        return sprache;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component c && Objects.equals(c.text, text) && Objects.equals(c.schluessel, schluessel)
                && c.geschwister.equals(geschwister) && c.stil.equals(stil);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, schluessel, geschwister, stil);
    }

    @Override
    public String toString() {
        return getString();
    }
}
