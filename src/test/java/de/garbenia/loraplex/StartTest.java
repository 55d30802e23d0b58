/*
 * Checks the start: 17 creative tabs reported, a tab under loraplex for each namespace in
 * Reiter.NAMENSRAEUME, and JEI's furnace category with furnace and blast furnace as catalysts.
 */
package de.garbenia.loraplex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

class StartTest {

    @Test
    void startAusFabricModJsonMitReiternUndOfenKategorie() {
        // This class has no @BeforeEach, so the reset is called directly.
        Spiel.neu();
        assertTrue(Spiel.START.contains("[LoraPlex Items] 17 Creative-Reiter angemeldet"), Spiel.START);
        for (String ns : Reiter.NAMENSRAEUME)
            assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("loraplex", ns)), ns);
        String jei = Spiel.befehl("connect", "jei");
        assertTrue(jei.contains("Category loraplex:m/loraplex/ofen \"Ofen (LoraTech)\" 150x30 icon 1 minecraft:furnace \"Furnace\" @0,0"
                + " catalysts [1 minecraft:furnace \"Furnace\", 1 minecraft:blast_furnace \"Blast Furnace\"]"), jei);
    }
}
