/*
 * Checks how server recipes show up in JEI: one category per machine type with its size, icon,
 * catalysts and drawn text, plus the stored type file that Spiel.neu() deletes. On the first
 * connection JEI restarts once for the new types; later starts read the stored types and register
 * the categories ahead of the recipes. The second test sends recipe pieces in reverse order and
 * checks how many slots and text rows one page holds.
 */
package de.garbenia.loraplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.LoraTechServer;

class RezepteTest {

    @BeforeEach
    void neu() {
        Spiel.neu();
    }

    @Test
    void maschinenKategorienUndGemerkteTypen() throws Exception {
        String aus = Spiel.befehl("connect", "jei");
        // Splitting with limit -1 gives exactly 2 parts only when the restart message appears
        // exactly once.
        assertTrue(aus.split("JEI startet einmal neu", -1).length == 2, aus);
        // Numbers use German style; 900 EU over 15,0 s, that is 300 ticks at 20 per second, gives
        // 3 EU/t.
        for (String teil : List.of("Category loraplex:m/lt/zerkleinerer \"Zerkleinerer\" 150x30",
                "Category loraplex:m/lt/kompressor \"Kompressor · Kompressor\"", "Category loraplex:m/lt/presse \"Kompressor · Presse\"",
                "Category loraplex:m/lt/kessel \"Kessel\" 150x50 icon 1 minecraft:paper \"Paper\" @0,0 catalysts []",
                "  Recipe 0 lt:zerkleinern/kupfer\n", "draws \"900 EU · 15,0 s · 3 EU/t\" @0,21", "tooltip \"Chance: 10%\"",
                "draws \"10%\" @130,5", "draws \"+ 1.000 mB Wasser\" @0,31", "draws \"→ 12.000 mB Dampf\" @0,41",
                "  Recipe 0 lt:ofen/kupfer\n", "draws \"10,0 s · 0,7 XP\" @0,21", "draws \"10,0 s · auch Hochofen\" @0,21",
                "Category loraplex:m/loraplex/hinweis \"Hinweis (LoraTech)\" 150x50", "draws \"wenn ein Kristall im\" @0,31"))
            assertTrue(aus.contains(teil), teil + "\n" + aus);
        assertFalse(aus.contains("lt:kaputt") || aus.contains("m/lt/leer"), aus);
        // Der naechste Start liest die gemerkten Typen: die Kategorien stehen, bevor die Rezepte kommen.
        aus = Spiel.befehl("disconnect", "connect", "jei");
        assertFalse(aus.contains("startet einmal neu"), aus);
        assertTrue(aus.contains("10 Server-Rezepte in JEI eingetragen (6 Kategorien)"), aus);
        assertTrue(aus.contains("Category loraplex:m/lt/presse \"Kompressor · Presse\" 150x30"), aus);
        assertTrue(aus.contains("Category loraplex:m/loraplex/hinweis \"Hinweis (LoraTech)\" 150x50"), aus);
        // Ein Symbol aus der Registry (ohne Handbuch das Buch) kommt aus den gemerkten Typen wieder, samt Station.
        Spiel.daten(Spiel.ITEMS, Files.readString(Spiel.ITEMS).replace("lt:handbuch", "lt:ohne"));
        // The kessel type now names a blast furnace as its station; its title, icon and catalyst
        // are expected to follow it.
        Spiel.daten(Spiel.REZEPTE, Files.readString(Spiel.REZEPTE).replace("{\"id\": \"lt:kessel\"}",
                "{\"id\": \"lt:kessel\", \"s\": \"minecraft:blast_furnace\"}"));
        // The checked output comes from the start after the second reconnect, one start after the
        // changed data was first received.
        aus = Spiel.befehl("disconnect", "connect", "disconnect", "connect", "jei");
        assertTrue(aus.contains("Category loraplex:m/lt/kessel \"Blast Furnace\" 150x50 icon 1 minecraft:blast_furnace \"Blast Furnace\""
                + " @0,0 catalysts [1 minecraft:blast_furnace \"Blast Furnace\"]"), aus);
        assertTrue(aus.contains("Category loraplex:m/loraplex/hinweis \"Hinweis (LoraTech)\" 150x50 icon 1 minecraft:book"), aus);
    }

    @Test
    void stueckeUngeordnetUndLayout() throws Exception {
        Spiel.befehl("connect");
        // k1 is one kupferbarren input, k the same with a separator, z one zinnbarren output;
        // t:viel gets 11 inputs and 7 outputs, two of them with chances 0.125 and 0.0625, and
        // t:fluid gets 2 inputs, 1 output, three fluid inputs and two fluid outputs.
        String k1 = "{\"i\": [\"lt:kupferbarren\"]}", k = k1 + ", ", z = "{\"i\": \"lt:zinnbarren\"}";
        Spiel.daten(Spiel.REZEPTE, "{\"fluide\": {\"x:c\": \"Kuehlmittelkonzentrat\"}, \"typen\": [{\"id\": \"t:gross\", \"s\": \"lt:kupferbarren\"}],"
                + " \"maschinen\": [{\"k\": \"t:viel\", \"t\": \"t:gross\", \"z\": [" + k.repeat(10) + k1 + "], \"e\": [" + z
                + ", {\"i\": \"lt:zinnbarren\", \"c\": 0.125}, {\"i\": \"lt:zinnbarren\", \"c\": 0.0625}, " + (z + ", ").repeat(3) + z
                + "], \"eu\": 100, \"d\": 300}, {\"k\": \"t:fluid\", \"t\": \"t:gross\", \"z\": [" + k + k1 + "], \"e\": [" + z + "], \"eu\": 50, \"d\": 20,"
                + " \"fz\": [{\"f\": \"x:oel\", \"n\": 1500}, {\"f\": \"x:a\"}, {\"f\": \"x:b\"}], \"fe\": [{\"f\": \"x:c\"}, {\"f\": \"x:d\"}]}]}");
        List<byte[]> stuecke = new LoraTechServer(Spiel.ITEMS, Spiel.REZEPTE).rezeptStuecke();
        // Reversed, the pieces arrive out of order, yet JEI must still show the full recipes.
        Collections.reverse(stuecke);
        stuecke.forEach(s -> ClientPlayNetworking.receive(LoraTechServer.REZEPTE, s));
        String aus = Spiel.befehl("", "jei");
        // Bis 9 Eingaben rechtsbuendig in bis 3 Spalten, bis 6 Ausgaben in 2 Spalten; Hoehe 3 Slotzeilen + 5 Textzeilen.
        String viel = aus.substring(aus.indexOf("Recipe 0 t:viel"), aus.indexOf("Recipe 1 t:fluid"));
        // The 11 inputs are cut to 9 here, and the 7 outputs to 6 below.
        assertEquals(9, viel.split("    input @", -1).length - 1, viel);
        assertEquals(6, viel.split("    output @", -1).length - 1, viel);
        // 0.125 shows as 13% and 0.0625 as 6,3%; the 6,3% chance is expected only as a tooltip,
        // not as drawn text.
        assertFalse(viel.contains("\"6,3%\" @"), viel);
        // d counts ticks, so 300 gives 15,0 s; 100/300 shows as 1 EU/t and 50/20 as 3, so
        // fractions round up. Text rows step 10 from y 57: first the energy, then the fluids, the
        // last shown being the first fluid output, cut to fit.
        for (String teil : List.of("Category loraplex:m/t/gross \"Kupferbarren\" 150x106", "    input @37,37 ", "    output @111,37 ",
                "tooltip \"Chance: 13%\"", "tooltip \"Chance: 6,3%\"", "draws \"13%\" @130,5", "draws \"100 EU · 15,0 s · 1 EU/t\" @0,57",
                "    input @19,19 ", "    input @37,19 ", "    output @93,19 ", "draws \"50 EU · 1,0 s · 3 EU/t\" @0,57",
                "draws \"+ 1.500 mB Oel\" @0,67", "draws \"+ 0 mB B\" @0,87", "draws \"→ 0 mB Kuehlmittelkonzent\" @0,97\n"))
            assertTrue(aus.contains(teil), teil + "\n" + aus);
        // A sixth text row for x:d is not drawn.
        assertFalse(aus.contains("mB D"), aus);
    }
}
