/*
 * Checks which clicks on JEI's item list and bookmarks become a /lt give command to the server and
 * which are passed on to JEI. With the server's darf flag true, a middle click or a shift click
 * fetches a stack; with it false, every click reaches JEI.
 */
package de.garbenia.loraplex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KlickTest {

    @BeforeEach
    void neu() {
        Spiel.neu();
    }

    @Test
    void mittelklickHoltDasItem() {
        Spiel.befehl("connect", "open inventory");
        String aus = Spiel.befehl("click list " + Spiel.index("Kupferbarren") + " 2", "inventory");
        // The middle click fetches a full stack of 64, which lands in slot 9 carrying the lt:id
        // tag.
        assertTrue(aus.contains("[Server] command: /lt give Dev lt:kupferbarren 64\n"), aus);
        assertTrue(aus.contains("slot 9: 64 minecraft:paper \"Kupferbarren\" {PublicBukkitValues:{lt:id:\"lt:kupferbarren\"}}"), aus);
        assertFalse(aus.contains("reached JEI."), aus);
    }

    @Test
    void klickRegeln() {
        Spiel.befehl("connect", "open inventory");
        int zinn = Spiel.index("Zinnbarren");
        // Bookmarking first makes Zinnbarren bookmark 0, which the shift click below uses.
        Spiel.befehl("bookmark " + zinn);
        holt("lt:zinnbarren 32", "click list " + zinn + " 2");
        holt("lt:zinnbarren 32", "click list " + zinn + " 0 shift");
        // Shift with button 1 on a bookmark fetches a single item.
        holt("lt:zinnbarren 1", "click bookmarks 0 1 shift");
        holt("minecraft:paper 64", "click list " + Spiel.index("Paper") + " 2");
        // Vanilla items are fetched too; the water bucket comes as one.
        holt("minecraft:water_bucket 1", "click list " + Spiel.index("Water Bucket") + " 2");
        for (String klick : List.of(" 0", " 1", " 3 shift")) {
            String aus = Spiel.befehl("click list " + zinn + klick);
            assertTrue(aus.contains("The click reached JEI.") && !aus.contains("[Server]"), klick + ": " + aus);
        }
    }

    @Test
    void ohneErlaubnisGehtJederKlickAnJei() throws Exception {
        Spiel.daten(Spiel.ITEMS, Files.readString(Spiel.ITEMS).replace("\"darf\": true", "\"darf\": false"));
        Spiel.befehl("connect", "open inventory", "bookmark 0");
        String aus = Spiel.befehl("click list " + Spiel.index("Kupferbarren") + " 2", "click bookmarks 0 1 shift");
        assertFalse(aus.contains("[Server]"), aus);
        // Both clicks must report reaching JEI, one match each.
        assertTrue(aus.matches("(?s).*reached JEI\\..*reached JEI\\..*"), aus);
    }

    private static void holt(String was, String klick) {
        String aus = Spiel.befehl(klick);
        assertTrue(aus.contains("[Server] command: /lt give Dev " + was + "\n") && !aus.contains("reached JEI."), klick + ": " + aus);
    }
}
