package de.garbenia.loraplex;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Die eigenen Creative-Reiter, ein Reiter je Namensraum.
 *
 * Befuellt werden sie zur Laufzeit ueber setzen(); die Gegenstaende landen anhand des
 * Namensraums ihrer Markierung im passenden Reiter.
 */
final class Reiter {

    /** Alle Namensraeume mit eigenem Reiter. */
    static final String[] NAMENSRAEUME = {
        "lt", "lt_ic2", "lt_ae2", "lt_bc", "lt_tic", "lt_tc", "lt_bo",
        "lt_ee", "lt_ma", "lt_sp", "lt_dr", "lt_qu", "lt_lb", "lt_bi",
        "lt_st", "lt_di", "lt_kern",
    };

    /** Gegenstaende je Namensraum. */
    private static final Map<String, List<ItemStack>> JE_NS = new LinkedHashMap<>();

    /** Die registrierten Reiter je Namensraum. */
    private static final Map<String, CreativeModeTab> TABS = new LinkedHashMap<>();

    /**
     * Keeps only the first error from filling any tab, for the rebuild log. It is volatile because
     * the tab events write it and neuAufbauen reads it.
     */
    private static volatile String ersterFehler;

    private Reiter() {}

    /** Registriert die Reiter und haengt beim Aufbau ihren Inhalt an. */
    static void anmelden() {
        // Each namespace gets the tab id "loraplex:<ns>" and the title key
        // "itemGroup.loraplex.<ns>".
        for (String ns : NAMENSRAEUME) {
            CreativeModeTab tab = FabricCreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.loraplex." + ns))
                    .icon(() -> symbol(ns))
                    .build();
            ResourceKey<CreativeModeTab> key =
                    ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("loraplex", ns));
            Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, tab);
            // TABS is only read again for the count line in neuAufbauen.
            TABS.put(ns, tab);

            /* Inhalt beim Aufbau des Reiters aus JE_NS anhaengen. */
            CreativeModeTabEvents.modifyOutputEvent(key).register(output -> {
                List<ItemStack> liste;
                synchronized (JE_NS) {
                    // Copies under the lock, so a concurrent setzen() cannot change the list while
                    // it is iterated. The lock is not held during accept().
                    liste = new ArrayList<>(JE_NS.getOrDefault(ns, List.of()));
                }
                /* Je Geraet isoliert: ein kaputter Stack kapert nicht den ganzen Reiter. */
                for (ItemStack stack : liste) {
                    try {
                        // A copy is passed, so the tab never shares stack instances with JE_NS.
                        output.accept(stack.copy());
                    } catch (RuntimeException e) {
                        if (ersterFehler == null) {
                            ersterFehler = ns + ": " + e;
                        }
                    }
                }
            });
        }
        System.out.println("[LoraPlex Items] " + TABS.size() + " Creative-Reiter angemeldet");
    }

    /** Das Symbol des ersten Gegenstands (sonst ein Papier). */
    private static ItemStack symbol(String ns) {
        synchronized (JE_NS) {
            List<ItemStack> liste = JE_NS.get(ns);
            if (liste != null && !liste.isEmpty()) {
                return liste.get(0).copy();
            }
        }
        return new ItemStack(Items.PAPER);
    }

    /** Ordnet die Gegenstaende nach dem Namensraum ihrer Markierung und baut die Reiter neu auf. */
    static void setzen(List<ItemStack> items) {
        synchronized (JE_NS) {
            // Each call replaces all earlier contents. Stacks without a marker are dropped.
            JE_NS.clear();
            for (ItemStack stack : items) {
                String marke = LoraplexClient.marker(stack);
                if (marke == null) {
                    continue;
                }
                /* Namensraum = Teil vor dem ':' (leer ohne ':'). */
                String ns = marke.substring(0, Math.max(0, marke.indexOf(':')));
                JE_NS.computeIfAbsent(ns, k -> new ArrayList<>()).add(stack);
            }
        }
        // The rebuild always runs on the client thread, whichever thread calls setzen().
        Minecraft.getInstance().execute(Reiter::neuAufbauen);
    }

    /** Leert die Reiter. */
    static void leeren() {
        synchronized (JE_NS) {
            JE_NS.clear();
        }
        Minecraft.getInstance().execute(Reiter::neuAufbauen);
    }

    /** Verwirft den Zwischenspeicher der Creative-Inhalte, baut sie neu auf und
     *  aktualisiert bei Aenderung die Creative-Suche. */
    private static void neuAufbauen() {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener verbindung = mc.getConnection();
        /* Zwischenspeicher per Reflection verwerfen, damit der Neuaufbau nicht uebersprungen wird. */
        try {
            // Looked up by name. If the runtime field is named differently, the rebuild aborts and
            // only logs.
            Field zwischenspeicher =
                    CreativeModeTabs.class.getDeclaredField("CACHED_PARAMETERS");
            zwischenspeicher.setAccessible(true);
            zwischenspeicher.set(null, null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            /* Ohne Neuaufbau des Zwischenspeichers wuerden Reiter mit neuen Inhalten uebersprungen. */
            System.err.println("[LoraPlex Items] Creative-Reiter nicht neu baubar: " + e);
            return;
        }
        // Without a connection or player the cache is still cleared, but the contents are not
        // rebuilt here.
        if (verbindung != null && mc.player != null) {
            try {
                /* Operator-Reiter nur, wenn eingeschaltet und fuer den Spieler erlaubt. */
                boolean operator = mc.options.operatorItemsTab().get()
                        && mc.player.canUseGameMasterBlocks();
                /* 'neu' ist false, wenn nichts neu aufgebaut wurde; dann bleibt die Suche unveraendert. */
                boolean neu = CreativeModeTabs.tryRebuildTabContents(
                        verbindung.enabledFeatures(), operator, verbindung.registryAccess());
                if (neu) {
                    // The search trees get a fixed copy of the rebuilt search tab contents.
                    List<ItemStack> voll = List.copyOf(CreativeModeTabs.searchTab().getDisplayItems());
                    verbindung.searchTrees().updateCreativeTooltips(verbindung.registryAccess(), voll);
                    verbindung.searchTrees().updateCreativeTags(voll);
                }
                /* Protokollzeile: je Reiter angezeigte/eigene Anzahl. */
                StringBuilder beleg = new StringBuilder("[LoraPlex Items] Creative neu=" + neu + ":");
                int sichtbar = 0;
                for (var eintrag : TABS.entrySet()) {
                    int anzahl = eintrag.getValue().getDisplayItems().size();
                    int mine;
                    synchronized (JE_NS) {
                        mine = JE_NS.getOrDefault(eintrag.getKey(), List.of()).size();
                    }
                    // Logs "ns=shown/own" only for tabs with content on either side.
                    if (mine > 0 || anzahl > 0) {
                        beleg.append(' ').append(eintrag.getKey()).append('=')
                                .append(anzahl).append('/').append(mine);
                    }
                    if (eintrag.getValue().shouldDisplay()) {
                        sichtbar++;
                    }
                }
                beleg.append(" · sichtbar ").append(sichtbar)
                        .append(" · Reiter gesamt ").append(CreativeModeTabs.tabs().size());
                if (ersterFehler != null) {
                    beleg.append(" · erster Fehler: ").append(ersterFehler);
                }
                System.out.println(beleg);
            } catch (RuntimeException e) {
                System.err.println("[LoraPlex Items] Creative-Suche nicht aktualisiert: " + e);
            }
        }
    }
}
