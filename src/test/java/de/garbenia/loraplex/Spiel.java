/*
 * Test harness shared by all test classes: its static block starts the game once per JVM in a
 * fresh temporary game folder with its own item and recipe files. Every test drives the game
 * through text commands and gets their printed output back as one string. neu() restores a known
 * state before each test, and tests call daten() before connecting or before building a
 * LoraTechServer from the file.
 */
package de.garbenia.loraplex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;

/** Das Ersatz-Spiel einmal je Test-JVM gestartet, mit eigenem Spielordner und eigenen Serverdaten. */
final class Spiel {
    static final Path ORDNER, ITEMS, REZEPTE;
    /** Was der Start ausgegeben hat. */
    static final String START;

    static {
        try {
            ORDNER = Files.createTempDirectory("loraplex");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set before Main.start so the start can see this folder.
        System.setProperty("minecraft.gameDir", ORDNER.toString());
        ITEMS = ORDNER.resolve("items.json");
        REZEPTE = ORDNER.resolve("rezepte.json");
        // Everything the start printed is kept for StartTest.
        START = mitschreiben(() -> Main.start(ITEMS, REZEPTE));
    }

    private Spiel() {}

    /** Getrennt, kein Screen, leeres Inventar, kein Typen-Cache und die Beispieldaten des Servers. */
    static void neu() {
        // Runs through befehl, so the output of these steps is captured and dropped.
        befehl("disconnect", "close");
        Collections.fill(Minecraft.getInstance().player.getInventory().items, ItemStack.EMPTY);
        try {
            // Removes the stored JEI types, so each test begins with a first-time JEI start.
            Files.deleteIfExists(ORDNER.resolve("config/loraplex-jei-typen.json"));
            // The source path is relative to the working directory; the copies overwrite any edits
            // a previous test made with daten().
            Files.copy(Path.of("stubs/server/items.json"), ITEMS, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Files.copy(Path.of("stubs/server/rezepte.json"), REZEPTE, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void daten(Path datei, String json) {
        try {
            Files.writeString(datei, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Fuehrt die Befehle aus wie von der Standardeingabe und liefert die Ausgabe. */
    static String befehl(String... zeilen) {
        return mitschreiben(() -> {
            for (String zeile : zeilen) Main.befehl(zeile);
        });
    }

    /**
     * Both streams go into one buffer, so error output keeps its order among normal output;
     * finally restores them even when the task throws.
     */
    static String mitschreiben(Runnable r) {
        PrintStream aus = System.out, err = System.err;
        ByteArrayOutputStream puffer = new ByteArrayOutputStream();
        PrintStream neu = new PrintStream(puffer, true, StandardCharsets.UTF_8);
        System.setOut(neu);
        System.setErr(neu);
        try {
            r.run();
        } finally {
            System.setOut(aus);
            System.setErr(err);
        }
        return puffer.toString(StandardCharsets.UTF_8);
    }

    /** Der Index des Items mit diesem Namen in JEIs Liste. */
    static int index(String name) {
        // A listed item line is two spaces, the index, the id, then name=; requiring a space or
        // line end after the quoted name keeps Kupferbarren from matching a longer name, and the
        // first match wins.
        Matcher m = Pattern.compile("(?m)^  (\\d+) \\S+ name=" + Pattern.quote(name) + "( |$)").matcher(befehl("jei"));
        if (!m.find()) throw new AssertionError("nicht in JEI: " + name);
        return Integer.parseInt(m.group(1));
    }
}
