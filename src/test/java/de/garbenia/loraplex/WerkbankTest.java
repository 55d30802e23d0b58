/*
 * Checks crafting-table recipes from the server in JEI: how they are listed, how Rezepte.aufloesen
 * reads shapes and sizes, and JEI's transfer into the crafting grid. Items come from /lt give
 * commands sent over the client connection. Transfers are judged by the printed slots, where slots
 * 1 to 9 are the crafting grid and slot 10 the first inventory slot.
 */
package de.garbenia.loraplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.SlotDisplay;

class WerkbankTest {
    /**
     * One copper bar as the grid slots print it; given items carry lt:id, unlike the loraplex:key
     * marker on JEI's list entries.
     */
    private static final String KUPFER = "1 minecraft:paper \"Kupferbarren\" {PublicBukkitValues:{lt:id:\"lt:kupferbarren\"}}";

    @BeforeEach
    void neu() {
        Spiel.neu();
    }

    private static void geben(String... was) {
        for (String w : was) Minecraft.getInstance().getConnection().sendCommand("lt give Dev " + w);
    }

    @Test
    void plusLegtDieZutatenInsRaster() {
        String jei = Spiel.befehl("connect", "jei");
        assertTrue(jei.contains("  Recipe 0 lt:werkbank/kompressor 3x3 ingredients ["), jei);
        // A shapeless recipe is listed as 0x0, with its alternatives joined by |.
        assertTrue(jei.contains("  Recipe 2 lt:werkbank/handbuch 0x0 ingredients [1 minecraft:book \"Book\", 1 minecraft:paper \"Kupferbarren\""
                + " {PublicBukkitValues:{loraplex:key:\"lt:kupferbarren\"}} | 1 minecraft:paper \"Zinnbarren\""), jei);
        assertTrue(jei.contains("{PublicBukkitValues:{loraplex:key:\"lt:zinnbarren\"}}] shapeless\n"), jei);
        assertFalse(jei.contains("riesig"), jei);
        geben("lt:kupferbarren 64", "minecraft:redstone 1");
        String aus = Spiel.befehl("open crafting", "transfer 0");
        assertTrue(aus.contains("Transfer result: SUCCESS\n"), aus);
        // Eight copper bars sit around the redstone in slot 5, and 64 - 8 = 56 stay in slot 10.
        for (int slot : new int[]{1, 2, 3, 4, 6, 7, 8, 9}) assertTrue(aus.contains("slot " + slot + ": " + KUPFER + "\n"), aus);
        assertTrue(aus.contains("slot 5: 1 minecraft:redstone") && aus.contains("slot 10: 56 minecraft:paper \"Kupferbarren\""), aus);
    }

    @Test
    void formenUndGroessen() {
        // Four entries: a shaped from SS and S, b shapeless with five inputs, c a row four wide,
        // and d with the result nichts.
        var daten = Rezepte.aufloesen(JsonParser.parseString("""
                {"werkbank": [{"k": "a", "f": ["SS", "S"], "z": {"S": {"i": ["stick"]}}, "e": {"i": "stick"}},
                 {"k": "b", "l": [{"i": ["stick"]}, {"i": ["stick"]}, {"i": ["stick"]}, {"i": ["stick"]}, {"i": ["coal"]}], "e": {"i": "stick"}},
                 {"k": "c", "f": ["SSSS"], "z": {"S": {"i": ["stick"]}}, "e": {"i": "stick"}},
                 {"k": "d", "l": [{"i": ["stick"]}], "e": {"i": "nichts"}}]}""").getAsJsonObject(), Map.of());
        // Only two remain; the sizes below show they are a and b, so c and d are dropped.
        assertEquals(2, daten.werkbank().size());
        LoraWerkbank.Erweiterung erweiterung = new LoraWerkbank.Erweiterung();
        RecipeHolder<LoraWerkbank> geformt = (RecipeHolder) daten.werkbank().get(0), formlos = (RecipeHolder) daten.werkbank().get(1);
        // The short second row is padded, so 2 x 2 makes 4 inputs.
        assertEquals(List.of(2, 2, 4, false), List.of(geformt.value().breite(), geformt.value().hoehe(),
                geformt.value().eingaben().size(), geformt.value().formlos()));
        // The missing bottom-right cell is an empty slot display.
        assertEquals(SlotDisplay.Empty.INSTANCE, erweiterung.getIngredients(geformt).get(3));
        // Five shapeless inputs are stored as 3 x 2, yet the extension reports 0 x 0 for them, as
        // in the 0x0 listing above.
        assertEquals(List.of(3, 2, 0, 0, true), List.of(formlos.value().breite(), formlos.value().hoehe(),
                erweiterung.getWidth(formlos), erweiterung.getHeight(formlos), formlos.value().formlos()));
    }

    @Test
    void fehlendZuGrossMaximalUndImRaster() {
        Spiel.befehl("connect");
        geben("lt:kupferbarren 64", "lt:zinnbarren 2");
        String aus = Spiel.befehl("open crafting", "transfer 0");
        // With no redstone, the missing input is the centre cell at 18,18.
        assertTrue(aus.contains("Transfer error: jei.tooltip.error.recipe.transfer.missing\n  missing input @18,18 [1 minecraft:redstone"), aus);
        // Maximal: alle passenden Items gleichmaessig auf die Felder.
        geben("minecraft:redstone 1");
        aus = Spiel.befehl("transfer 0 max");
        // 64 bars over 8 cells give 8 each, leaving slot 10 empty.
        assertTrue(aus.contains("slot 1: 8 minecraft:paper \"Kupferbarren\"") && aus.contains("slot 9: 8 minecraft:paper") && !aus.contains("slot 10: "), aus);
        // Im Inventar (2 x 2): die 3 x 3 ist zu gross, die 2 x 2 passt.
        aus = Spiel.befehl("open inventory", "transfer 0", "transfer 1");
        assertTrue(aus.contains("Transfer error: jei.tooltip.error.recipe.transfer.too.large.player.inventory\n"), aus);
        assertTrue(aus.contains("slot 1: " + KUPFER + "\nslot 2: 1 minecraft:paper \"Zinnbarren\""), aus);
        // Was schon im Raster liegt, zaehlt mit: 7 im Inventar und eines im Raster reichen fuer acht Felder.
        Spiel.befehl("close");
        java.util.Collections.fill(Minecraft.getInstance().player.getInventory().items, net.minecraft.world.item.ItemStack.EMPTY);
        geben("lt:kupferbarren 8", "minecraft:redstone 1");
        Spiel.befehl("open crafting");
        AbstractContainerMenu menue = Minecraft.getInstance().player.containerMenu;
        // Picks up the 8 bars from slot 10, drops one into grid slot 1 with button 1, and puts the
        // other 7 back into slot 10.
        menue.clicked(10, 0, ContainerInput.PICKUP, null);
        menue.clicked(1, 1, ContainerInput.PICKUP, null);
        menue.clicked(10, 0, ContainerInput.PICKUP, null);
        aus = Spiel.befehl("transfer 0");
        assertTrue(aus.contains("Transfer result: SUCCESS") && aus.contains("slot 9: " + KUPFER), aus);
    }
}
