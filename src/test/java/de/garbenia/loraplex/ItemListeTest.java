/*
 * Checks how the server's item list reaches the client, driving the game through Spiel's text
 * commands and reading the printed JEI list and creative tabs. The first test expects the same
 * list and tabs after each of two reconnects. The second feeds the list in network parts, out of
 * order and with one part twice, and expects the old list to stay until all parts are in. The
 * third turns single JSON entries into stacks.
 */
package de.garbenia.loraplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.LoraTechServer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

class ItemListeTest {

    @BeforeEach
    void neu() {
        Spiel.neu();
    }

    @Test
    void listeInJeiUndReiternAuchNachNeuemVerbinden() {
        Spiel.befehl("connect");
        // The second round runs after the reconnect at the loop's end, so a list that only came
        // through on the first connection fails here.
        for (int runde = 0; runde < 2; runde++) {
            String jei = Spiel.befehl("jei"), tabs = Spiel.befehl("tabs");
            assertTrue(jei.contains("Ingredients: 22"), jei);
            // The newline right after the marker means no further component may follow it on that
            // line.
            assertTrue(jei.contains(" minecraft:paper name=Kupferbarren lore=[Frisch gegossen | LoraTech] model=lt:item/kupferbarren"
                    + " marker={PublicBukkitValues:{loraplex:key:\"lt:kupferbarren\"}}\n"), jei);
            assertTrue(jei.contains(" name=LoraTech-Handbuch lore=[LoraTech] rarity=rare glint model=lt:item/handbuch"), jei);
            assertTrue(jei.contains(" name=Certus-Quarzkristall lore=[LoraTech AE2] rarity=epic"), jei);
            assertFalse(jei.contains("lt:kaputt"), jei);
            assertTrue(tabs.contains("loraplex:lt \"LoraTech\" icon Kupferbarren: Kupferbarren, Zinnbarren, Bronzebarren, Kupferstaub, Zinnstaub, LoraTech-Handbuch\n"), tabs);
            assertTrue(tabs.contains("loraplex:lt_ic2 \"LoraTech · IC2\" icon Zerkleinerer: Zerkleinerer, Kompressor, Kupferkabel\n"), tabs);
            // The BC tab gets no items, so it shows a Paper icon and nothing after the colon.
            assertTrue(tabs.contains("loraplex:lt_ae2 \"LoraTech · AE2\" icon Certus-Quarzkristall: Certus-Quarzkristall, Quarzblock\nloraplex:lt_bc \"LoraTech · BC\" icon Paper: \n"), tabs);
            // 11 matches the tabs above: 6 in lt, 3 in lt_ic2 and 2 in lt_ae2.
            assertTrue(tabs.contains("search: 11 items, search trees: 11"), tabs);
            // Getrennt: JEIs Liste und die Reiter sind leer, bis eine neue Liste kommt.
            Spiel.befehl("disconnect");
            assertTrue(Spiel.befehl("jei").contains("JEI is not running."));
            assertTrue(Spiel.befehl("tabs").contains("loraplex:lt \"LoraTech\" icon Paper: \n"));
            Spiel.befehl("connect");
        }
    }

    @Test
    void teileUngeordnetDoppeltUndNeuGeschickt() throws Exception {
        Spiel.befehl("connect");
        Spiel.daten(Spiel.ITEMS, """
                {"darf": true, "items": [{"k": "lt:kupferbarren", "m": "lt:a"}, {"k": "lt:neu", "m": "lt:b", "n": "Neu"},
                 {"k": "lt_ae2:quarzblock", "m": "lt:c"}]}""");
        List<byte[]> teile = new LoraTechServer(Spiel.ITEMS, Spiel.REZEPTE).itemTeile();
        ClientPlayNetworking.receive(LoraTechServer.ITEMS, teile.get(1));
        ClientPlayNetworking.receive(LoraTechServer.ITEMS, teile.get(1));
        Spiel.befehl("");
        // The second part alone, even when received twice, leaves the earlier 11-item list in
        // place.
        assertEquals(11, LoraplexClient.ITEMS.size());
        ClientPlayNetworking.receive(LoraTechServer.ITEMS, teile.get(0));
        Spiel.befehl("");
        // With the first part in too, the list holds the three sent keys once each, in the sent
        // order.
        assertEquals(List.of("lt:kupferbarren", "lt:neu", "lt_ae2:quarzblock"), LoraplexClient.ITEMS.stream().map(LoraplexClient::marker).toList());
        // Die neue Liste ersetzt die alte; JEI startet fuer die neu aufgeloesten Rezepte neu.
        String jei = Spiel.befehl("jei");
        // Before, 22 ingredients included the 11 list items; the 3 new ones make 14, so the other
        // 11 ingredients stay.
        assertTrue(jei.contains("Ingredients: 14\n") && jei.contains(" name=Neu model=lt:b"), jei);
        // lt:kupferbarren was sent without n, so it shows as Paper and, being first, is the tab's
        // icon.
        assertTrue(Spiel.befehl("tabs").contains("loraplex:lt \"LoraTech\" icon Paper: Paper, Neu\n"));
        // Dieselbe Liste noch einmal an dieselbe Laufzeit: nichts kommt doppelt.
        LoraplexJei.hinzufuegen(List.copyOf(LoraplexClient.ITEMS));
        assertTrue(Spiel.befehl("", "jei").contains("Ingredients: 14\n"));
    }

    @Test
    void eintragsRegeln() {
        ItemStack s = LoraplexClient.stapel(JsonParser.parseString(
                "{\"k\": \"lt:x\", \"m\": \"lt:item/x\", \"r\": \"legendaer\", \"l\": [\"a\", {\"b\": 1}], \"mod\": \"Mod\"}").getAsJsonObject());
        // The unknown rarity legendaer sets no rarity at all.
        assertNull(s.get(DataComponents.RARITY));
        // A non-string lore element becomes an empty line, and the mod name is added as the last
        // line.
        assertEquals(List.of("a", "", "Mod"), s.get(DataComponents.LORE).lines().stream().map(Component::getString).toList());
        // An entry without a stack size records 64 for its key.
        assertEquals(64, LoraplexClient.STAPEL.get("lt:x"));
        assertEquals("Paper", s.getHoverName().getString());
        // An upper-case model id, which Minecraft identifiers do not allow, makes the entry null;
        // so does a missing k below.
        assertNull(LoraplexClient.stapel(JsonParser.parseString("{\"k\": \"lt:y\", \"m\": \"LT:Y\"}").getAsJsonObject()));
        assertNull(LoraplexClient.stapel(JsonParser.parseString("{\"m\": \"lt:y\"}").getAsJsonObject()));
    }
}
