/*
 * Receives server recipe data in numbered chunks over a custom payload and joins them into
 * gzip-compressed JSON. It resolves item markers to stacks and registers the result with JEI as
 * one category per machine type, plus crafting recipes. The packet receiver stores the parsed JSON
 * in roh and sets bald; the client-tick hook then calls versuchen, which resolves roh into a
 * Daten, caches the type list and either restarts JEI or adds the recipes. STUECKE is also the
 * lock that guards roh. typenFuerStart supplies the category list from the current Daten, or from
 * the cache file when there is none.
 */
package de.garbenia.loraplex;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.common.Internal;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * LoraTech-Server-Rezepte empfangen, aufloesen und als eigene Kategorien
 * (plus Werkbankrezepte) bei JEI eintragen.
 *
 * Die Rezepte kommen in Bruchstuecken ueber "loratech:rezepte" und werden
 * gzip-komprimiertes JSON zusammengesetzt. Je Maschinenart entsteht eine
 * JEI-Kategorie; die Typ-Liste wird fuer den naechsten Start zwischengespeichert.
 */
final class Rezepte {

    /** Ofen-Kategorie. */
    static final String OFEN = "loraplex:ofen";

    /** Hinweis-Kategorie. */
    static final String HINWEIS = "loraplex:hinweis";
    /** Titel der Hinweis-Kategorie, frisch aufgeloest wie aus dem Cache. */
    private static final String HINWEIS_TITEL = "Hinweis (LoraTech)";

    /** Empfangene Stuecke bis zum vollen Satz. */
    private static final Map<Integer, byte[]> STUECKE = new HashMap<>();
    /** Roh zusammengesetzte Gabe, zum Nachziehen. */
    private static JsonObject roh;

    /** Aufgeloeste Gabe. */
    static volatile Daten daten;
    /** Gabe, die als Kategorie/Rezepte schon bei JEI liegt (null = noch keine). */
    static Daten imStart;

    /** Maschinenkategorien nach Typ-Id. */
    static final Map<String, MaschinenKategorie> KATEGORIEN = new LinkedHashMap<>();

    /** Gabe, fuer die JEI schon neu gestartet wurde. */
    private static Daten neustartFuer;
    /**
     * Request flag for the tick hook to run versuchen. It is volatile so that a write from
     * whichever thread calls empfangen, itemsDa or laufzeitDa is seen by the tick handler.
     */
    private static volatile boolean bald;

    private Rezepte() {
    }

    /**
     * The payload type and codec are registered before the receiver so that incoming
     * "loratech:rezepte" packets can be decoded into Paket.
     */
    static void anmelden() {
        PayloadTypeRegistry.clientboundPlay().register(Paket.TYP, Paket.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(Paket.TYP,
                (paket, ctx) -> empfangen(paket.daten()));
        // Vorgemerktes Eintragen am Ende des Client-Takts nachholen.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            if (bald) {
                // The flag is cleared before the attempt, so a request raised while versuchen runs
                // is kept and handled on the next tick.
                bald = false;
                versuchen();
            }
        });
    }

    /**
     * Resets chunks, raw JSON, the resolved Daten and the JEI bookkeeping. KATEGORIEN is left
     * untouched, so the categories already registered stay known to versuchen.
     */
    static void leeren() {
        synchronized (STUECKE) {
            STUECKE.clear();
            roh = null;
        }
        daten = null;
        imStart = null;
        neustartFuer = null;
    }

    /**
     * Die Item-Quelle ist voll. Liegen schon Rezepte vor, werden sie im
     * naechsten Takt neu aufgeloest.
     */
    static void itemsDa() {
        synchronized (STUECKE) {
            // Without raw data there is nothing to resolve again; the received recipes trigger
            // their own attempt.
            if (roh == null) return;
        }
        // Dropping daten makes versuchen run aufloesen again against the new, complete item map.
        daten = null;
        bald = true;
    }

    /**
     * Die JEI-Laufzeit ist da: im naechsten Takt eintragen.
     */
    static void laufzeitDa() {
        bald = true;
    }

    // ===================================================================
    //  Empfangen
    // ===================================================================

    private static void empfangen(byte[] bytes) {
        try {
            // Each chunk starts with a 4-byte header: a big-endian chunk index, then a big-endian
            // total count. For example, 00 02 00 05 means chunk 2 of 5. Anything shorter than the
            // header is ignored.
            if (bytes.length < 4) return;
            int nr = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            int gesamt = ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
            byte[] zusammen;
            synchronized (STUECKE) {
                byte[] stueck = new byte[bytes.length - 4];
                System.arraycopy(bytes, 4, stueck, 0, stueck.length);
                // A repeated index overwrites the earlier chunk, so duplicates do not raise the
                // count.
                STUECKE.put(nr, stueck);
                // Assembly is attempted only once as many distinct indices as the announced total
                // have arrived.
                if (STUECKE.size() < gesamt) return;

                // Stuecke der Reihe nach zusammensetzen; fehlt eines, weiter warten.
                var strom = new ByteArrayOutputStream();
                // Chunks are concatenated in index order 0 to gesamt-1. If any index in that range
                // is missing, the method returns and keeps the stored chunks for later packets.
                for (int i = 0; i < gesamt; i++) {
                    byte[] s = STUECKE.get(i);
                    if (s == null) return;
                    strom.write(s);
                }
                // The map is emptied before parsing, so the next transmission starts fresh even
                // when this one turns out unreadable.
                STUECKE.clear();
                zusammen = strom.toByteArray();
            }
            JsonObject obj;
            // Decompression and parsing run outside the lock. The top-level JSON must be an
            // object, otherwise getAsJsonObject throws.
            try (var lesen = new InputStreamReader(
                    new GZIPInputStream(
                            new ByteArrayInputStream(zusammen)),
                    StandardCharsets.UTF_8)) {
                obj = JsonParser.parseReader(lesen).getAsJsonObject();
            }
            synchronized (STUECKE) {
                roh = obj;
            }
            // A new raw set invalidates the resolved Daten and schedules an attempt on the next
            // tick.
            daten = null;
            bald = true;
        } catch (Exception e) {
            // Corrupt gzip or invalid JSON is only logged; the previous roh stays in place.
            System.err.println("[LoraPlex Items] Rezepte unlesbar: " + e);
        }
    }

    /** Gabe aufloesen und bei JEI eintragen, sobald die Laufzeit da ist. */
    static void versuchen() {
        try {
            // Resolving happens only when no Daten is present. An empty item map means items are
            // not loaded yet, so the method returns, and itemsDa triggers a retry later.
            Daten d = daten;
            if (d == null) {
                JsonObject r;
                synchronized (STUECKE) {
                    r = roh;
                }
                if (r == null) return;
                Map<String, ItemStack> karte = itemKarte();
                if (karte.isEmpty()) return;
                d = aufloesen(r, karte);
                daten = d;
                // The type list is written to disk right after resolving, so a later start can
                // register these categories before any packet arrives.
                cacheSchreiben(d);
            }

            var laufzeit = LoraplexClient.runtime;
            // Nothing to do without a JEI runtime, or when this exact Daten is already registered.
            if (laufzeit == null || imStart == d) return;

            // Fehlt eine Kategorie oder ist sie zu klein (oder lag schon eine
            // aeltere Gabe bei JEI), JEI einmal je Gabe neu starten.
            boolean neu = imStart != null;
            for (var typ : d.typen().values()) {
                var vorher = KATEGORIEN.get(typ.id());
                boolean da = vorher != null
                        && vorher.typ().zeilen() >= typ.zeilen()
                        && vorher.typ().text() >= typ.text();
                if (!da) neu = true;
            }
            // neustartFuer limits restarts to one per Daten. After a successful restart the method
            // returns without adding recipes.
            if (neu && neustartFuer != d) {
                neustartFuer = d;
                try {
                    System.out.println("[LoraPlex Items] neue Maschinen-Kategorien → " +
                            "JEI startet einmal neu");
                    Internal.restartJei();
                    return;
                } catch (Throwable t) {
                    System.err.println("[LoraPlex Items] JEI-Neustart nicht moeglich: " + t);
                }
            }
            // Liegt schon eine aeltere Gabe bei JEI, wird nichts nachgetragen.
            if (imStart != null) return;

            IRecipeManager verwaltung = laufzeit.getRecipeManager();
            int anzahl = 0;
            for (var eintrag : d.maschinen().entrySet()) {
                MaschinenKategorie kat = KATEGORIEN.get(eintrag.getKey());
                // Recipe lists whose type has no registered category, and empty lists, are
                // skipped.
                if (kat == null || eintrag.getValue().isEmpty()) continue;
                verwaltung.addRecipes(kat.getRecipeType(), eintrag.getValue());
                anzahl += eintrag.getValue().size();
            }
            if (!d.werkbank().isEmpty()) {
                verwaltung.addRecipes(RecipeTypes.CRAFTING, d.werkbank());
                anzahl += d.werkbank().size();
            }
            // Recording the registered Daten makes the check above stop further attempts for the
            // same data.
            imStart = d;
            System.out.println("[LoraPlex Items] " + anzahl
                    + " Server-Rezepte in JEI eingetragen (" + KATEGORIEN.size() + " Kategorien)");
        } catch (RuntimeException e) {
            System.err.println("[LoraPlex Items] Rezepte nicht in JEI: " + e);
        }
    }

    // ===================================================================
    //  Fuer die Registrierung
    // ===================================================================

    /**
     * Maschinenarten fuer die Registrierung: die aktuelle Gabe, sonst der Stand
     * aus dem Cache. Der Ofen ist immer dabei.
     */
    static Map<String, Typ> typenFuerStart() {
        // Insertion order follows the current Daten or the cache file. The furnace type is
        // appended only when neither already contains it.
        Map<String, Typ> typen = new LinkedHashMap<>();
        Daten d = daten;
        if (d != null) typen.putAll(d.typen());
        else typen.putAll(cacheLesen());
        typen.putIfAbsent(OFEN, ofenTyp());
        return typen;
    }

    // ===================================================================
    //  Aufloesen
    // ===================================================================

    private static Typ ofenTyp() {
        // The furnace type has an empty suffix, no raw symbol, one row of slots and one text line.
        return new Typ(OFEN, Component.literal("Ofen (LoraTech)"),
                "", new ItemStack(Items.FURNACE), null, 1, 1);
    }

    /** Markierung -> Item. */
    private static Map<String, ItemStack> itemKarte() {
        // Builds a marker-to-stack map from LoraplexClient.ITEMS while holding its lock. Stacks
        // without a marker are skipped, and for a repeated marker the later stack wins.
        Map<String, ItemStack> karte = new HashMap<>();
        synchronized (LoraplexClient.ITEMS) {
            for (ItemStack s : LoraplexClient.ITEMS) {
                String m = LoraplexClient.marker(s);
                if (m != null) karte.put(m, s);
            }
        }
        return karte;
    }

    static Daten aufloesen(JsonObject r, Map<String, ItemStack> karte) {
        // Maps fluid markers to display names; fluidListe falls back to schoen for markers missing
        // here.
        Map<String, String> fluide = new HashMap<>();
        if (r.has("fluide"))
            for (var e : r.getAsJsonObject("fluide").entrySet())
                fluide.put(e.getKey(), e.getValue().getAsString());

        Map<String, List<Maschine>> maschinen = new LinkedHashMap<>();
        if (r.has("maschinen"))
            for (JsonElement el : r.getAsJsonArray("maschinen")) {
                try {
                    // A machine entry has type "t", key "k", ingredients "z" (each with
                    // alternatives "i" and amount "n"), outputs "e" (item "i", count "n", chance
                    // "c" defaulting to 1.0), fluids "fz"/"fe", and energy "eu" and duration "d",
                    // both defaulting to 0.
                    JsonObject m = el.getAsJsonObject();
                    String typ = m.get("t").getAsString();

                    List<List<ItemStack>> ein = new ArrayList<>();
                    if (m.has("z")) for (JsonElement z : m.getAsJsonArray("z"))
                        ein.add(zutat(z.getAsJsonObject(), karte, true));

                    List<Ausgabe> aus = new ArrayList<>();
                    if (m.has("e")) for (JsonElement e : m.getAsJsonArray("e")) {
                        JsonObject eo = e.getAsJsonObject();
                        ItemStack s = stack(eo.get("i").getAsString(),
                                eo.has("n") ? eo.get("n").getAsInt() : 1, karte);
                        if (!s.isEmpty()) aus.add(new Ausgabe(s,
                                eo.has("c") ? eo.get("c").getAsDouble() : 1.0));
                    }

                    List<Fluid> fzu = fluidListe(m, "fz", fluide);
                    List<Fluid> fab = fluidListe(m, "fe", fluide);

                    // Entries with neither item nor fluid input, or neither item nor fluid output,
                    // are dropped. Unresolved items have already been removed by zutat and stack.
                    if ((ein.isEmpty() && fzu.isEmpty())
                            || (aus.isEmpty() && fab.isEmpty())) continue;

                    // A missing "t" or "k" throws, and the catch below skips just that entry.
                    maschinen.computeIfAbsent(typ, k -> new ArrayList<>()).add(new Maschine(
                            m.get("k").getAsString(), typ, ein, fzu, aus, fab,
                            m.has("eu") ? m.get("eu").getAsLong() : 0,
                            m.has("d") ? m.get("d").getAsInt() : 0,
                            0, false, null));
                } catch (RuntimeException ignoriert) {
                    // ein verkorkstes Rezept reisst die uebrigen nicht mit
                }
            }

        // Ofenrezepte: eine Zutat, eine Ausgabe, dazu Zeit, Erfahrung und Hochofen.
        List<Maschine> ofen = new ArrayList<>();
        // A furnace entry has a single ingredient without amount, cook time "t" defaulting to 200,
        // experience "xp" and the blast-furnace flag "b".
        if (r.has("ofen")) for (JsonElement el : r.getAsJsonArray("ofen")) {
            try {
                JsonObject m = el.getAsJsonObject();
                List<ItemStack> ein = zutat(m.getAsJsonObject("z"), karte, false);
                JsonObject eo = m.getAsJsonObject("e");
                ItemStack aus = stack(eo.get("i").getAsString(),
                        eo.has("n") ? eo.get("n").getAsInt() : 1, karte);
                if (ein.isEmpty() || aus.isEmpty()) continue;
                ofen.add(new Maschine(m.get("k").getAsString(), OFEN, List.of(ein),
                        List.of(), List.of(new Ausgabe(aus, 1)), List.of(), 0,
                        m.has("t") ? m.get("t").getAsInt() : 200,
                        m.has("xp") ? m.get("xp").getAsFloat() : 0,
                        m.has("b") && m.get("b").getAsBoolean(), null));
            } catch (RuntimeException ignoriert) {
                // ein verkorkstes Rezept reisst die uebrigen nicht mit
            }
        }

        // Nur Typen mit Rezepten; dabei zaehlen, wie viele sich ein Symbol teilen.
        Map<String, Typ> typen = new LinkedHashMap<>();
        Map<String, Integer> symbolZahl = new HashMap<>();
        List<String[]> offeneTypen = new ArrayList<>();
        // This first pass keeps only types that have machine recipes and counts how many kept
        // types use each symbol; titles are built in a second pass once the counts are complete.
        if (r.has("typen")) for (JsonElement el : r.getAsJsonArray("typen")) {
            JsonObject t = el.getAsJsonObject();
            String id = t.get("id").getAsString();
            if (!maschinen.containsKey(id)) continue;
            String symbol = t.has("s") ? t.get("s").getAsString() : null;
            if (symbol != null) symbolZahl.merge(symbol, 1, Integer::sum);
            offeneTypen.add(new String[]{id, symbol});
        }
        for (String[] offen : offeneTypen) {
            String id = offen[0];
            String symbol = offen[1];
            ItemStack symStack = symbol == null ? ItemStack.EMPTY : stack(symbol, 1, karte);
            // Teilen sich mehrere Maschinenarten das Symbol, traegt der Titel
            // den Typnamen mit.
            String zusatz = symbol != null && !symStack.isEmpty()
                    && symbolZahl.getOrDefault(symbol, 0) > 1 ? " \u00b7 " + schoen(id) : "";
            // Roh-Stapel des Symbols, damit der Cache es wieder aufbauen kann.
            JsonObject symRoh = symbol == null ? null : LoraplexClient.ROH.get(symbol);

            // Slots are laid out as three input columns and two output columns, so rows =
            // max(ceil(inputs/3), ceil(outputs/2)). Seven inputs and three outputs give max(3, 2)
            // = 3. Text lines are 1 plus the number of fluid inputs and outputs.
            int zeilen = 1, text = 1;
            for (Maschine m : maschinen.get(id)) {
                zeilen = Math.max(zeilen, Math.max((m.ein().size() + 2) / 3, (m.aus().size() + 1) / 2));
                text = Math.max(text, 1 + m.fluidEin().size() + m.fluidAus().size());
            }
            // Rows are capped at 3 and text lines at 5, and paper stands in when the symbol does
            // not resolve.
            typen.put(id, new Typ(id, titel(symStack, !symStack.isEmpty(), id, zusatz),
                    zusatz, symStack.isEmpty() ? new ItemStack(Items.PAPER) : symStack,
                    symRoh, Math.min(3, zeilen), Math.min(5, text)));
        }
        // The furnace type exists only with at least one furnace recipe, and its list replaces
        // anything stored under OFEN.
        if (!ofen.isEmpty()) {
            typen.put(OFEN, ofenTyp());
            maschinen.put(OFEN, ofen);
        }

        // Die Hinweiskategorie: Eingaben, Ausgaben und ein optionaler Text.
        List<Maschine> hinweise = new ArrayList<>();
        int hinweisZeilen = 1, hinweisText = 1;
        if (r.has("hinweise")) for (JsonElement el : r.getAsJsonArray("hinweise")) {
            try {
                JsonObject h = el.getAsJsonObject();
                List<List<ItemStack>> ein = new ArrayList<>();
                // Hint inputs are single stacks with no alternatives, and hint outputs always have
                // chance 1. Entries without a resolvable output are dropped.
                if (h.has("z")) for (JsonElement z : h.getAsJsonArray("z")) {
                    JsonObject zo = z.getAsJsonObject();
                    ItemStack s = stack(zo.get("i").getAsString(),
                            zo.has("n") ? zo.get("n").getAsInt() : 1, karte);
                    if (!s.isEmpty()) ein.add(List.of(s));
                }
                List<Ausgabe> aus = new ArrayList<>();
                if (h.has("e")) for (JsonElement e : h.getAsJsonArray("e")) {
                    JsonObject eo = e.getAsJsonObject();
                    ItemStack s = stack(eo.get("i").getAsString(),
                            eo.has("n") ? eo.get("n").getAsInt() : 1, karte);
                    if (!s.isEmpty()) aus.add(new Ausgabe(s, 1));
                }
                if (aus.isEmpty()) continue;
                String text = h.has("text") ? h.get("text").getAsString() : null;
                // Rows are counted for at most 9 inputs and 6 outputs. Text lines are 1 per
                // started 24 characters of text, up to 4; a 60-character text gives 1 + 2 = 3
                // lines.
                hinweisZeilen = Math.max(hinweisZeilen, Math.max(
                        (Math.min(9, ein.size()) + 2) / 3,
                        (Math.min(6, aus.size()) + 1) / 2));
                if (text != null) hinweisText = Math.max(hinweisText,
                        Math.min(4, 1 + text.length() / 24));
                hinweise.add(new Maschine(h.get("k").getAsString(), HINWEIS, ein, List.of(),
                        aus, List.of(), 0, 0, 0, false, text));
            } catch (RuntimeException ignoriert) {
                // ein verkorkstes Rezept reisst die uebrigen nicht mit
            }
        }
        if (!hinweise.isEmpty()) {
            // The handbook item serves as the symbol, with a book as fallback. Its raw form is
            // kept so the cache can rebuild it.
            ItemStack handbuch = stack("lt:handbuch", 1, karte);
            typen.put(HINWEIS, new Typ(HINWEIS, Component.literal(HINWEIS_TITEL), "",
                    handbuch.isEmpty() ? new ItemStack(Items.BOOK) : handbuch,
                    LoraplexClient.ROH.get("lt:handbuch"),
                    Math.min(3, hinweisZeilen), hinweisText));
            maschinen.put(HINWEIS, hinweise);
        }

        List<RecipeHolder<CraftingRecipe>> werkbank = new ArrayList<>();
        if (r.has("werkbank")) for (JsonElement el : r.getAsJsonArray("werkbank")) {
            try {
                // The current list size is the fallback number, and failed entries are not added,
                // so fallback ids stay consecutive.
                var holder = werkbank(el.getAsJsonObject(), karte, werkbank.size());
                if (holder != null) werkbank.add(holder);
            } catch (RuntimeException ignoriert) {
                // ein verkorkstes Rezept reisst die uebrigen nicht mit
            }
        }

        return new Daten(typen, maschinen, werkbank);
    }

    /**
     * Ein Werkbankrezept: geformt ueber "f" (Zeilen) und "z" (Zeichen -> Zutat)
     * oder formlos ueber die Zutatenliste "l". Groesser als 3x3 gibt null.
     */
    private static RecipeHolder<CraftingRecipe> werkbank(
            JsonObject w, Map<String, ItemStack> karte, int nummer) {
        // Without a resolvable output "e" the recipe is dropped.
        JsonObject eo = w.getAsJsonObject("e");
        ItemStack ausgabe = stack(eo.get("i").getAsString(),
                eo.has("n") ? eo.get("n").getAsInt() : 1, karte);
        if (ausgabe.isEmpty()) return null;

        List<List<ItemStack>> platz = new ArrayList<>();
        boolean formlos = !w.has("f");
        int breite, hoehe;
        if (formlos) {
            if (w.has("l")) for (JsonElement z : w.getAsJsonArray("l"))
                platz.add(zutat(z.getAsJsonObject(), karte, false));
            // Formlos: das Raster ergibt sich allein aus der Zahl der Zutaten.
            int zahl = platz.size();
            // Shapeless grids take their width from the ingredient count (1 gives 1, 2 to 4 give
            // 2, more give 3) and their height by rounding up. Five ingredients give 3 by 2; ten
            // give 3 by 4 and are rejected below.
            breite = zahl <= 1 ? 1 : zahl <= 4 ? 2 : 3;
            hoehe = Math.max(1, (zahl + breite - 1) / breite);
        } else {
            JsonArray f = w.getAsJsonArray("f");
            JsonObject z = w.has("z") ? w.getAsJsonObject("z") : new JsonObject();
            // Shaped grids are as tall as the row count and as wide as the longest row. Shorter
            // rows are padded with blanks, and only the first character of each key in "z" counts.
            hoehe = f.size();
            breite = 0;
            for (JsonElement zeile : f) breite = Math.max(breite, zeile.getAsString().length());
            Map<Character, List<ItemStack>> muster = new HashMap<>();
            for (var e : z.entrySet()) if (!e.getKey().isEmpty())
                muster.put(e.getKey().charAt(0),
                        zutat(e.getValue().getAsJsonObject(), karte, false));
            for (JsonElement zeile : f) {
                String zen = zeile.getAsString();
                for (int x = 0; x < breite; x++) {
                    char c = x < zen.length() ? zen.charAt(x) : ' ';
                    // A blank or an unknown character leaves that slot empty.
                    platz.add(c == ' ' ? List.of() : muster.getOrDefault(c, List.of()));
                }
            }
        }
        // Empty grids, and grids wider or taller than 3, return null.
        if (platz.isEmpty() || breite > 3 || hoehe > 3) return null;

        // The recipe key is lowercased before parsing; an unparseable key falls back to
        // loraplex:werkbank/<nummer>.
        Identifier kid = Identifier.tryParse(
                w.get("k").getAsString().toLowerCase(Locale.ROOT));
        if (kid == null) kid = Identifier.fromNamespaceAndPath(
                "loraplex", "werkbank/" + nummer);
        return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, kid),
                new LoraWerkbank(platz, breite, hoehe, ausgabe, formlos));
    }

    /**
     * Eine Zutat: alle passenden Stapel aus "i", mit der Menge "n" nur wenn
     * mitMenge gesetzt ist.
     */
    private static List<ItemStack> zutat(JsonObject z, Map<String, ItemStack> karte,
                                         boolean mitMenge) {
        // The amount is at least 1 and is applied only when mitMenge is set. Ids that do not
        // resolve are left out, so the result may be empty.
        int n = mitMenge && z.has("n") ? Math.max(1, z.get("n").getAsInt()) : 1;
        List<ItemStack> stoffe = new ArrayList<>();
        if (z.has("i")) for (JsonElement id : z.getAsJsonArray("i")) {
            ItemStack s = stack(id.getAsString(), n, karte);
            if (!s.isEmpty()) stoffe.add(s);
        }
        return stoffe;
    }

    private static List<Fluid> fluidListe(JsonObject m, String feld,
                                          Map<String, String> fluide) {
        if (!m.has(feld)) return List.of();
        List<Fluid> liste = new ArrayList<>();
        for (JsonElement el : m.getAsJsonArray(feld)) {
            JsonObject fl = el.getAsJsonObject();
            String markierung = fl.get("f").getAsString();
            // A fluid without "n" gets 0 mB, and an unknown marker is shown under its schoen name.
            liste.add(new Fluid(fluide.getOrDefault(markierung, schoen(markierung)),
                    fl.has("n") ? fl.get("n").getAsInt() : 0));
        }
        return liste;
    }

    /** Stapel zur Markierung - aus der Item-Karte, hilfsweise aus der Registry. */
    static ItemStack stack(String markierung, int n, Map<String, ItemStack> karte) {
        // The item map wins and yields a copy with at least count 1. Otherwise the marker is
        // looked up in the item registry, with "minecraft:" added when there is no namespace, so
        // "iron_ingot" becomes minecraft:iron_ingot. Unknown ids and air give EMPTY.
        ItemStack s = karte.get(markierung);
        if (s != null) return s.copyWithCount(Math.max(1, n));
        Identifier id = Identifier.tryParse(markierung.indexOf(':') < 0
                ? "minecraft:" + markierung : markierung);
        if (id == null) return ItemStack.EMPTY;
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        return item == null || item == Items.AIR
                ? ItemStack.EMPTY : new ItemStack(item, Math.max(1, n));
    }

    /** Notfallname aus der Id. */
    static String schoen(String id) {
        // The namespace is dropped, underscores and slashes become spaces, and the first letter is
        // capitalized, so "x:heavy_press" gives "Heavy press". An empty path returns the id
        // unchanged.
        String teil = id.substring(id.indexOf(':') + 1)
                .replace('_', ' ').replace('/', ' ');
        return teil.isEmpty() ? id : Character.toUpperCase(teil.charAt(0)) + teil.substring(1);
    }

    /** Titel der Seite: Name des Symbols oder aus der Id, samt Zusatz. */
    static Component titel(ItemStack s, boolean importiert, String id, String zusatz) {
        // The hover name is copied so that appending the suffix leaves the stack's own name
        // untouched.
        Component basis = importiert ? s.getHoverName().copy() : Component.literal(schoen(id));
        return zusatz == null || zusatz.isEmpty()
                ? basis : basis.copy().append(zusatz);
    }

    // ===================================================================
    //  Zwischenspeicher der Typ-Liste
    // ===================================================================

    private static Path cacheDatei() {
        return FabricLoader.getInstance().getConfigDir().resolve("loraplex-jei-typen.json");
    }

    private static void cacheSchreiben(Daten d) {
        try {
            JsonArray arr = new JsonArray();
            // Titles are not stored; cacheLesen rebuilds them. The furnace is left out because
            // typenFuerStart adds it anyway.
            for (Typ t : d.typen().values()) {
                if (OFEN.equals(t.id())) continue;   // kommt beim Start ohnehin dazu
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id());
                o.addProperty("zusatz", t.zusatz());
                o.addProperty("zeilen", t.zeilen());
                o.addProperty("text", t.text());
                // Symbol roh mitschreiben, damit es beim Start wieder aufgebaut wird.
                if (t.symbolRoh() != null) o.add("symbol", t.symbolRoh());
                // A registry item as symbol is kept by its id.
                else if (t.symbol().getItem() != Items.PAPER)
                    o.addProperty("item", BuiltInRegistries.ITEM.getKey(t.symbol().getItem()).toString());
                arr.add(o);
            }
            Files.createDirectories(cacheDatei().getParent());
            Files.writeString(cacheDatei(), new Gson().toJson(arr),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("[LoraPlex Items] JEI-Typen nicht gemerkt: " + e);
        }
    }

    private static Map<String, Typ> cacheLesen() {
        Map<String, Typ> typen = new LinkedHashMap<>();
        try {
            Path datei = cacheDatei();
            // Without a cache file the result is empty. A read or parse error stops the loop, but
            // the types read so far are still returned.
            if (!Files.isRegularFile(datei)) return typen;
            Set<String> gesehen = new HashSet<>();
            for (JsonElement el : JsonParser.parseString(
                    Files.readString(datei, StandardCharsets.UTF_8))
                    .getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                String id = o.get("id").getAsString();
                // For a repeated id only the first entry counts.
                if (!gesehen.add(id)) continue;
                ItemStack s = ItemStack.EMPTY;
                JsonObject roh = o.has("symbol") ? o.getAsJsonObject("symbol") : null;
                if (roh != null) {
                    // A raw symbol that cannot be parsed leaves the stack empty, which later turns
                    // into paper with a title built from the id.
                    ItemStack geparst = LoraplexClient.stapel(roh);
                    if (geparst != null) s = geparst;
                } else if (o.has("item")) {
                    s = stack(o.get("item").getAsString(), 1, Map.of());
                }
                String zusatz = o.has("zusatz") ? o.get("zusatz").getAsString() : "";
                // The hint type keeps its own title, as in aufloesen.
                typen.put(id, new Typ(id, HINWEIS.equals(id) ? Component.literal(HINWEIS_TITEL)
                        : titel(s, !s.isEmpty(), id, zusatz), zusatz,
                        s.isEmpty() ? new ItemStack(Items.PAPER) : s, roh,
                        Math.max(1, Math.min(3, o.get("zeilen").getAsInt())),
                        Math.max(1, Math.min(5, o.get("text").getAsInt()))));
            }
        } catch (Exception e) {
            System.err.println("[LoraPlex Items] gemerkte JEI-Typen unlesbar: " + e);
        }
        return typen;
    }

    // ===================================================================
    //  Aufgeloeste Gabe
    // ===================================================================

    /** Eine Maschinenart mit dem, was ihre Kategorie braucht. */
    record Typ(String id, Component titel, String zusatz, ItemStack symbol,
               JsonObject symbolRoh, int zeilen, int text) {
    }

    record Fluid(String name, int mb) {
    }

    /**
     * A chance of 1.0 is the default; furnace and hint outputs always use 1.
     */
    record Ausgabe(ItemStack stack, double chance) {
    }

    /** Eine Rezeptzeile einer Maschinenart. */
    record Maschine(String key, String typ, List<List<ItemStack>> ein, List<Fluid> fluidEin,
                    List<Ausgabe> aus, List<Fluid> fluidAus, long eu, int ticks, float xp,
                    boolean hochofen, String text) {
    }

    record Daten(Map<String, Typ> typen, Map<String, List<Maschine>> maschinen,
                 List<RecipeHolder<CraftingRecipe>> werkbank) {
        /**
         * Counts the crafting recipes plus every recipe in every type list.
         */
        int anzahl() {
            int n = werkbank.size();
            for (var eintrag : maschinen.values()) n += eintrag.size();
            return n;
        }
    }

    // ===================================================================
    //  Paket
    // ===================================================================

    record Paket(byte[] daten) implements CustomPacketPayload {
        static final CustomPacketPayload.Type<Paket> TYP = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("loratech", "rezepte"));
        /**
         * There is no length prefix: the writer sends the raw bytes, and the reader takes every
         * remaining readable byte of the buffer as the chunk.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, Paket> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeBytes(p.daten()),
                buf -> {
                    byte[] rest = new byte[buf.readableBytes()];
                    buf.readBytes(rest);
                    return new Paket(rest);
                });

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYP;
        }
    }
}
