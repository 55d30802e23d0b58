/*
 * A JEI plugin that, while JEI starts, registers the machine categories, the crafting extension,
 * the "+" transfer handlers, the stations and the server recipes, and later adds the server items
 * to JEI's ingredient list at runtime. Items that arrive before a runtime exists wait in WARTEND.
 * onRuntimeAvailable takes those, or else the ones already in LoraplexClient.ITEMS. DRIN remembers
 * which markers were already added for the current runtime, so a list sent again adds only new
 * markers. The runtime is handed to LoraplexClient for click handling and cleared when JEI reports
 * it unavailable.
 */
package de.garbenia.loraplex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.common.Internal;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeMap;

/**
 * LoraPlex Items in JEI: die Server-Items in der Item-Uebersicht, Maschinen
 * als Kategorien und die Server-Rezepte.
 */
public final class LoraplexJei implements IModPlugin {

    /** Items, die auf die JEI-Laufzeit warten. */
    private static final List<ItemStack> WARTEND = new ArrayList<>();
    /**
     * Makes sure the item count is logged only once per game session.
     */
    private static boolean gemeldet;
    // Die Marker der bereits eingetragenen Items pro Laufzeit, damit eine
    // erneut geschickte Liste nichts doppelt eintraegt. Eine neue Runtime
    // setzt die Menge zurueck.
    private static final Set<String> DRIN = new HashSet<>();
    /**
     * The runtime that DRIN belongs to; when it differs, DRIN is reset.
     */
    private static IJeiRuntime drinFuer;
    private static boolean meldungGemeldet;

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("loraplex", "items");
    }

    /** Alle Server-Items sind Papier: erst der Marker unterscheidet sie fuer JEI. */
    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // All server items are paper, so the marker serves as the subtype; stacks with different
        // markers then count as different items in JEI.
        registration.registerSubtypeInterpreter(Items.PAPER,
                (stack, context) -> LoraplexClient.marker(stack));
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Categories are rebuilt on each registration. imStart is reset so the recipes count as
        // not yet in JEI until registerRecipes sets it again.
        Rezepte.KATEGORIEN.clear();
        Rezepte.imStart = null;
        try {
            for (Rezepte.Typ typ : Rezepte.typenFuerStart().values()) {
                MaschinenKategorie kategorie = new MaschinenKategorie(
                        registration.getJeiHelpers().getGuiHelper(), typ);
                registration.addRecipeCategories(kategorie);
                // Kept by type id, so registerRecipes and registerRecipeCatalysts can find the
                // category for each machine list.
                Rezepte.KATEGORIEN.put(typ.id(), kategorie);
            }
        } catch (RuntimeException e) {
            System.err.println("[LoraPlex Items] JEI-Kategorien: " + e);
        }
    }

    /** Werkbank-Rezepte kommen in JEIs Werkbank-Kategorie. */
    @Override
    public void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
        registration.getCraftingCategory().addExtension(LoraWerkbank.class, new LoraWerkbank.Erweiterung());
    }

    /** JEIs "+": die Zutaten ins Crafting-Feld legen. */
    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        try {
            // If the helper or either handler throws, the error is logged and any remaining
            // handler is skipped.
            var transferHelper = registration.getTransferHelper();
            // Die Werkbank und das Inventar anbieten.
            registration.addRecipeTransferHandler(
                    new Uebertragen<>(CraftingMenu.class, MenuType.CRAFTING, 1, 3, 10, 46, transferHelper),
                    RecipeTypes.CRAFTING);
            registration.addRecipeTransferHandler(
                    new Uebertragen<>(InventoryMenu.class, null, 1, 2, 9, 45, transferHelper),
                    RecipeTypes.CRAFTING);
        } catch (RuntimeException e) {
            System.err.println("[LoraPlex Items] Items-einlegen („+“): " + e);
        }
    }

    /** Katalysatoren je Maschinen-Kategorie. */
    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        for (MaschinenKategorie kategorie : Rezepte.KATEGORIEN.values()) {
            try {
                // A hint category whose symbol carries no marker gets no station.
                if (Rezepte.HINWEIS.equals(kategorie.typ().id())
                        && LoraplexClient.marker(kategorie.symbol()) == null) {
                    continue;
                }
                // Die Ofen-Kategorie zeigt die Vanilla-Oefen als Stationen.
                if (Rezepte.OFEN.equals(kategorie.typ().id())) {
                    // The furnace category gets the vanilla furnace and blast furnace as stations
                    // instead of its symbol.
                    registration.addCraftingStation(kategorie.getRecipeType(),
                            new ItemStack(Items.FURNACE), new ItemStack(Items.BLAST_FURNACE));
                    continue;
                }
                // Nur echte Items oder Server-Items mit Marker werden Station.
                if (!kategorie.symbol().isEmpty() && kategorie.symbol().getItem() != Items.PAPER
                        || LoraplexClient.marker(kategorie.symbol()) != null) {
                    // Reached when the symbol is a non-empty item other than paper, or any stack
                    // with a marker; plain paper without a marker never becomes a station.
                    registration.addCraftingStation(kategorie.getRecipeType(), kategorie.symbol());
                }
            } catch (RuntimeException e) {
                // Each category is guarded on its own, so one failure does not stop the others.
                System.err.println("[LoraPlex Items] Katalysator " + kategorie.typ().id() + ": " + e);
            }
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        Rezepte.Daten daten = Rezepte.daten;
        // Without received recipe data, nothing is registered and imStart stays null.
        if (daten == null) return;
        try {
            for (Map.Entry<String, List<Rezepte.Maschine>> eintrag : daten.maschinen().entrySet()) {
                MaschinenKategorie kategorie = Rezepte.KATEGORIEN.get(eintrag.getKey());
                // Types that have no registered category, or no recipes, are skipped.
                if (kategorie == null || eintrag.getValue().isEmpty()) continue;
                registration.addRecipes(kategorie.getRecipeType(), eintrag.getValue());
            }
            if (!daten.werkbank().isEmpty()) {
                registration.addRecipes(RecipeTypes.CRAFTING, daten.werkbank());
            }
            // Only set after every addRecipes call succeeded; an exception leaves it null.
            Rezepte.imStart = daten; // ab jetzt stehen die Rezepte in JEI
            System.out.println("[LoraPlex Items] " + daten.anzahl() + " Server-Rezepte beim JEI-Start eingetragen");
        } catch (RuntimeException e) {
            System.err.println("[LoraPlex Items] Server-Rezepte beim Start: " + e);
        }
    }

    /** JEIs Rezept-Meldung „The server does not provide recipes" abschalten. */
    private static void meldungAus() {
        try {
            var minecraft = Minecraft.getInstance();
            // Nothing to do in singleplayer, or when JEI already has synced recipes.
            if (minecraft.hasSingleplayerServer()
                    || Internal.hasClientSyncedRecipes()) return;
            // Die vorhandenen Rezepte als vom Server synchronisiert eintragen.
            RecipeMap karte = Internal.getClientSyncedRecipes();
            if (karte == null || karte.values().isEmpty()) return;
            // Hands the client's existing recipe map back to setClientSyncedRecipes; a missing or
            // empty map is left alone.
            Internal.setClientSyncedRecipes(karte);
            if (!meldungGemeldet) {
                meldungGemeldet = true;
                System.out.println("[LoraPlex Items] JEI-Hinweis „server does not provide recipes“ aus — Rezepte kommen vom LoraTech-Server");
            }
        } catch (Throwable t) {
            System.err.println("[LoraPlex Items] JEI-Hinweis nicht abstellbar: " + t);
        }
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        LoraplexClient.runtime = runtime;
        // The runtime is published first, so clicks and hinzufuegen calls made from here on can
        // use it.
        meldungAus();
        Rezepte.laufzeitDa();
        // Wartende Items eintragen, sonst die schon empfangenen aus ITEMS.
        List<ItemStack> jetzt;
        // Copied and cleared under the lock, so each waiting list is added once.
        synchronized (WARTEND) { jetzt = List.copyOf(WARTEND); WARTEND.clear(); }
        if (jetzt.isEmpty()) {
            // With nothing waiting, the list already received falls back to ITEMS, which matters
            // when a runtime is rebuilt after the list came in.
            synchronized (LoraplexClient.ITEMS) { jetzt = List.copyOf(LoraplexClient.ITEMS); }
        }
        if (!jetzt.isEmpty()) eintragen(runtime, jetzt);
    }

    @Override
    public void onRuntimeUnavailable() {
        LoraplexClient.runtime = null;
        // Once the runtime is gone the recipes are no longer in JEI, so imStart is cleared.
        Rezepte.imStart = null;
    }

    // ---- Items ----

    static void hinzufuegen(List<ItemStack> items) {
        // Runs on the client thread through Minecraft.execute, which is where the runtime check
        // and eintragen then take place.
        Minecraft.getInstance().execute(() -> {
            IJeiRuntime jei = LoraplexClient.runtime;
            if (jei == null) {
                // Noch keine Laufzeit: merken, onRuntimeAvailable holt es nach
                synchronized (WARTEND) { WARTEND.clear(); WARTEND.addAll(items); }
                return;
            }
            eintragen(jei, items);
        });
    }

    private static void eintragen(
            IJeiRuntime jei,
            List<ItemStack> items) {
        // Neue Laufzeit: alte Marker zaehlen nicht mehr
        if (drinFuer != jei) {
            drinFuer = jei;
            DRIN.clear();
        }
        List<ItemStack> neu = new ArrayList<>();
        for (ItemStack item : items) {
            String marker = LoraplexClient.marker(item);
            // Stacks without a marker are skipped, and DRIN.add returns false for markers already
            // added. If A was added before, a list of A and B adds only B.
            if (marker != null && DRIN.add(marker)) neu.add(item);
        }
        if (neu.isEmpty()) return;
        try {
            jei.getIngredientManager()
                    .addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, neu);
            if (!gemeldet) {
                gemeldet = true;
                // Logs only the first batch's size; later batches are added silently.
                System.out.println("[LoraPlex Items] " + neu.size() + " Server-Items in JEI eingetragen");
            }
        } catch (RuntimeException e) {
            // The markers were already put into DRIN, so for this runtime these items are not
            // offered to JEI again.
            System.err.println("[LoraPlex Items] JEI nimmt die Items nicht: " + e);
        }
    }
}
