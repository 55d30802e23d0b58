/*
 * Receives the server's item list as gzip-compressed JSON in one or more numbered parts over a
 * custom payload. Once every part has arrived, it rebuilds each entry as a paper stack with a
 * marker key and hands the list to JEI, the tab and the recipe code. ITEMS, STAPEL and ROH hold
 * the stacks, their give amounts and the raw entries per marker; TEILE buffers the parts until the
 * count is reached. Screen clicks are caught in an early phase, so that with server permission a
 * middle-click or shift-click on a JEI item sends a give command. Disconnecting clears all of this
 * state.
 */
package de.garbenia.loraplex;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.runtime.IJeiRuntime;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/** LoraPlex Items: Server-Item-Liste in JEI. */
public final class LoraplexClient implements ClientModInitializer {

    /** Marker in den Custom-Daten jedes Listen-Eintrags (JEIs Item-Vergleich). */
    public static final String MARKER = "loraplex:key";

    /** Eigene Phase vor der Standard-Phase, damit unser Blocker die JEI-Klicks zuerst sieht. */
    static final Identifier VORHER = Identifier.fromNamespaceAndPath("loraplex", "vor_jei");

    /** Der Server erlaubt das Holen von Items per Klick. */
    static volatile boolean darf;

    /** Die JEI-Laufzeit (fuer Klicks auf Items in der Uebersicht). */
    static volatile IJeiRuntime runtime;

    /** Alle Server-Items. */
    static final List<ItemStack> ITEMS = new ArrayList<>();
    /** Stapelgroesse je Marker — fuer Klicks in JEI. */
    static final Map<String, Integer> STAPEL = new HashMap<>();
    /** Rohdaten je Marker. */
    static final Map<String, JsonObject> ROH = new ConcurrentHashMap<>();

    /**
     * Received parts by index until all "von" parts are in; only touched while holding the ITEMS
     * lock.
     */
    private static final Map<Integer, JsonArray> TEILE = new HashMap<>();
    private static boolean inJei;

    @Override
    public void onInitializeClient() {
        // The payload type has to be registered before a receiver for it can be added on the next
        // line.
        PayloadTypeRegistry.clientboundPlay().register(ItemListe.TYP, ItemListe.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(ItemListe.TYP, (payload, context) -> empfangen(payload.daten()));

        Rezepte.anmelden();
        Sortierknoepfe.anmelden();

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // The ITEMS lock also guards STAPEL and TEILE, because empfangen changes all three
            // together under it; ROH is a concurrent map and is cleared outside the lock.
            synchronized (ITEMS) { ITEMS.clear(); STAPEL.clear(); TEILE.clear(); inJei = false; }
            ROH.clear();
            Rezepte.leeren();
            darf = false;
            Reiter.leeren();
        });

        ScreenEvents.AFTER_INIT.register((client, screen, breite, hoehe) -> {
            Event<ScreenMouseEvents.AllowMouseClick> klicks = ScreenMouseEvents.allowMouseClick(screen);
            // Orders the VORHER phase before the default phase, so this listener sees a click
            // before listeners registered in the default phase.
            klicks.addPhaseOrdering(VORHER, Event.DEFAULT_PHASE);
            // allowMouseClick cancels the click when a listener returns false, so a click that
            // klick handled is not passed on to JEI or the screen.
            klicks.register(VORHER, (w, e) ->
                    !klick(e.button(), e.hasShiftDown()));
        });
    }

    private static void empfangen(byte[] daten) {
        try {
            JsonObject obj;
            // Decompresses the payload and parses it as one JSON object; any failure here or below
            // goes to the outer catch, which logs it and drops the part.
            try (InputStreamReader in = new InputStreamReader(
                    new GZIPInputStream(new ByteArrayInputStream(daten)), StandardCharsets.UTF_8)) {
                obj = JsonParser.parseReader(in).getAsJsonObject();
            }
            int teil = obj.get("teil").getAsInt();
            int von = obj.get("von").getAsInt();
            // Permission is re-read from every part, and a missing "darf" field means no
            // permission.
            darf = obj.has("darf") && obj.get("darf").getAsBoolean();

            List<ItemStack> alle;
            synchronized (ITEMS) {
                TEILE.put(teil, obj.getAsJsonArray("items"));
                // Completion is counted by stored part indices. With von = 3 and parts 0 and 2
                // received, the size is 2 and the method waits; a repeated index only overwrites
                // its earlier part.
                if (TEILE.size() < von) return;          // noch nicht alle Teile da
                ITEMS.clear();
                STAPEL.clear();
                for (int i = 0; i < von; i++) {
                    JsonArray teilArray = TEILE.get(i);
                    // A missing index is skipped instead of failing, so the parts that did arrive
                    // are still used.
                    if (teilArray == null) continue;
                    for (JsonElement element : teilArray) {
                        JsonObject eintrag = element.getAsJsonObject();
                        ItemStack item = stapel(eintrag);
                        if (item != null) {
                            ITEMS.add(item);
                            // ROH only gets entries that produced a stack. It is not cleared here,
                            // so keys from an earlier list stay until disconnect.
                            if (eintrag.has("k")) ROH.put(eintrag.get("k").getAsString(), eintrag);
                        }
                    }
                }
                TEILE.clear();
                // The snapshot is taken inside the lock, so the consumers below work on an
                // unmodifiable list while ITEMS may be refilled.
                alle = List.copyOf(ITEMS);
            }
            LoraplexJei.hinzufuegen(alle);
            Reiter.setzen(alle);
            Rezepte.itemsDa();
        } catch (Exception e) {
            System.err.println("[LoraPlex Items] Item-Liste unlesbar: " + e);
        }
    }

    /** Baut einen Listen-Eintrag als PAPER-Stapel mit Name, Lore und Marker; null bei kaputten Daten. */
    static ItemStack stapel(JsonObject eintrag) {
        try {
            String key = eintrag.get("k").getAsString();
            // Every entry becomes paper whose look comes from the "m" model id. A missing "k" or
            // "m" field, or a bad id, throws and makes the method return null.
            ItemStack item = new ItemStack(Items.PAPER);
            item.set(DataComponents.ITEM_MODEL, Identifier.parse(eintrag.get("m").getAsString()));

            if (eintrag.has("n")) {
                // The key is the fallback name when "n" cannot be parsed as a text component.
                item.set(DataComponents.ITEM_NAME, text(eintrag.get("n"), Component.literal(key)));
            }
            List<Component> lore = new ArrayList<>();
            if (eintrag.has("l")) {
                for (JsonElement zeile : eintrag.getAsJsonArray("l")) {
                    lore.add(text(zeile, Component.empty()));
                }
            }
            if (eintrag.has("mod")) {
                // The "mod" text is always the last lore line, in blue italics.
                lore.add(Component.literal(eintrag.get("mod").getAsString())
                        .withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
            }
            // Lore is always set, even when it is empty.
            item.set(DataComponents.LORE, new ItemLore(lore));

            if (eintrag.has("r")) {
                try {
                    // For example, "rare" becomes RARE; a name that Rarity does not know leaves
                    // the default rarity.
                    item.set(DataComponents.RARITY, Rarity.valueOf(eintrag.get("r").getAsString().toUpperCase(Locale.ROOT)));
                } catch (IllegalArgumentException ignoriert) { /* unbekannte Seltenheit */ }
            }
            if (eintrag.has("g")) {
                item.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
            }

            CompoundTag bukkit = new CompoundTag();
            bukkit.putString(MARKER, key);
            CompoundTag daten = new CompoundTag();
            // The marker sits under the PublicBukkitValues compound, which is the same path
            // marker() reads it back from.
            daten.put("PublicBukkitValues", bukkit);
            item.set(DataComponents.CUSTOM_DATA, CustomData.of(daten));

            // A side effect on STAPEL: the amount a click gives for this key, 64 when "s" is
            // missing.
            STAPEL.put(key, eintrag.has("s") ? eintrag.get("s").getAsInt() : 64);
            return item;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Component text(JsonElement element, Component standard) {
        // Falls back to the given default when the codec rejects the JSON.
        return ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, element).result().orElse(standard);
    }

    /** Der Marker eines Stapels, oder null. */
    static String marker(ItemStack item) {
        CustomData daten = item.get(DataComponents.CUSTOM_DATA);
        // Null when the stack has no custom data or no marker string under PublicBukkitValues.
        return daten == null ? null : daten.copyTag().getCompoundOrEmpty("PublicBukkitValues").getStringOr(MARKER, null);
    }

    /** Mittelklick oder Shift-Klick auf ein JEI-Item: den Stapel per Befehl holen. */
    private static boolean klick(int button, boolean shift) {
        if (!darf) return false;                                   // ohne Erlaubnis: JEI wie immer
        // Only a middle-click (2), or a shift-click with the left (0) or right (1) button, is
        // handled; any other click passes through.
        if (!(button == 2 || (shift && (button == 0 || button == 1)))) return false;
        IJeiRuntime jei = runtime;
        Minecraft minecraft = Minecraft.getInstance();
        if (jei == null || minecraft.player == null || minecraft.getConnection() == null) return false;

        ItemStack angeklickt = null;
        try {
            // The ingredient list is checked first when it is shown, then the bookmark overlay.
            if (jei.getIngredientListOverlay().isListDisplayed())
                angeklickt = jei.getIngredientListOverlay().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
            if (angeklickt == null)
                angeklickt = jei.getBookmarkOverlay().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
        } catch (RuntimeException ignoriert) { return false; }
        if (angeklickt == null || angeklickt.isEmpty()) return false;

        String key = marker(angeklickt);
        int menge;
        if (key != null) {
            // Rechtsklick: nur eines, sonst ein ganzer Stapel.
            menge = button == 1 ? 1 : STAPEL.getOrDefault(key, 64);
        } else {
            // A plain item that has no marker is given by its registry id, and the amount is
            // either one or the item's own max stack size.
            key = BuiltInRegistries.ITEM.getKey(angeklickt.getItem()).toString();
            menge = button == 1 ? 1 : angeklickt.getMaxStackSize();
        }
        // Sends a command such as "lt give <player name> <key> 64"; returning true then cancels
        // the click for JEI.
        minecraft.getConnection().sendCommand("lt give " + minecraft.player.getGameProfile().name() + " " + key + " " + menge);
        return true;
    }

    /** Die Item-Liste (gzip-JSON) eines LoraTech-Servers. */
    public record ItemListe(byte[] daten) implements CustomPacketPayload {
        public static final Type<ItemListe> TYP =
                new Type<>(Identifier.fromNamespaceAndPath("loratech", "items"));
        /**
         * The codec writes the raw bytes, and on reading it takes every remaining readable byte,
         * so the payload is the whole buffer.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ItemListe> CODEC = StreamCodec.of(
                (buf, payload) -> buf.writeBytes(payload.daten()),
                buf -> { byte[] daten = new byte[buf.readableBytes()]; buf.readBytes(daten); return new ItemListe(daten); });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYP;
        }
    }
}
