/*
 * Checks the sort buttons on container screens. Opening the device screen while connected shows
 * three, each sending its own word to the server on the sortieren channel, while a chest gets them
 * only after an offen message from the server. A second offen must not double the buttons on an
 * open screen, and an offen followed by a disconnect gives none.
 */
package de.garbenia.loraplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.LoraTechServer;

class SortierTest {

    @BeforeEach
    void neu() {
        Spiel.neu();
    }

    @Test
    void knoepfeImGeraetSchickenIhreBefehle() {
        // 427 x 240 Bildschirm, 176 x 166 Bild: leftPos 125, topPos 37.
        String aus = Spiel.befehl("connect", "open device");
        assertTrue(aus.contains("screen device: 3 widgets\n"
                + "  0 \"⇅\" @264,41 14x12 tooltip \"Kiste sortieren\"\n"
                + "  1 \"⇩\" @279,41 14x12 tooltip \"In die Kiste einlagern\"\n"
                + "  2 \"⇅\" @280,107 14x12 tooltip \"Inventar sortieren\"\n"), aus);
        aus = Spiel.befehl("press 0", "press 1", "press 2");
        assertTrue(aus.contains("[Server] loraplex:sortieren: kiste\n[Server] loraplex:sortieren: einlagern\n"
                + "[Server] loraplex:sortieren: inventar\n"), aus);
        // A chest opened later without a new offen gets no buttons.
        assertTrue(Spiel.befehl("open chest").contains("screen chest: 0 widgets"));
    }

    @Test
    void nichtDoppeltFruehGemeldetUndOhneKanal() {
        Spiel.befehl("connect", "open device");
        // A second offen while the device screen is open must not add a second set, so the count
        // stays at 3.
        offen();
        assertEquals(3, Screens.getWidgets(Minecraft.getInstance().gui.screen()).size());
        // Eine Meldung vor dem Screen: der naechste Behaelter-Screen binnen 2 s bekommt die Knoepfe.
        Spiel.befehl("close");
        offen();
        assertTrue(Spiel.befehl("open chest").contains("screen chest: 3 widgets"));
        // Ohne Verbindung nimmt niemand den Kanal an: keine Knoepfe.
        Spiel.befehl("close");
        offen();
        Spiel.befehl("disconnect");
        assertTrue(Spiel.befehl("open chest").contains("screen chest: 0 widgets"));
    }

    /**
     * Feeds offen in as if it came from the server, then runs an empty command line, as the other
     * tests do after direct receives.
     */
    private static void offen() {
        ClientPlayNetworking.receive(LoraTechServer.SORTIEREN, "offen".getBytes(StandardCharsets.UTF_8));
        Spiel.befehl("");
    }
}
