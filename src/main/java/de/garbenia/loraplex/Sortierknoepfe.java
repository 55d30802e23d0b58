package de.garbenia.loraplex;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Die Sortier-Knoepfe in LoraPlex-Geraeten.
 *
 * Drei 14x12 Knoepfe: zwei zum Sortieren (-> kiste bzw. inventar), einer zum Einlagern
 * (-> einlagern). Jeder Klick schickt ein kleines Paket an den Server.
 */
final class Sortierknoepfe {

    private Sortierknoepfe() {}

    /** Container-ID des als sortierbar gemeldeten Menues; -1 = keines. */
    private static volatile int sortierbar = -1;

    /** Zeitpunkt der letzten Meldung, die noch keinen offenen Behaelter-Screen fand. */
    private static volatile long wartetSeit;

    /** Der Screen, auf dem die Knoepfe zuletzt gesetzt wurden. */
    private static Screen mitKnoepfen;

    /** Anmelden + Klick-Weiterleitung + Knoepfe einblenden. */
    static void anmelden() {
        /* Paket in beide Richtungen registrieren. */
        PayloadTypeRegistry.clientboundPlay().register(Paket.TYP, Paket.CODEC);
        // The same type and codec are registered in both directions: commands go to the server,
        // "offen..." messages come back.
        PayloadTypeRegistry.serverboundPlay().register(Paket.TYP, Paket.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(Paket.TYP, (paket, kontext) -> {
            /* Nur 'offen...'-Meldungen sind relevant. */
            String text = new String(paket.daten(), StandardCharsets.UTF_8);
            if (!text.startsWith("offen")) {
                return;
            }
            // Screen access only happens on the client thread.
            kontext.client().execute(() -> {
                if (kontext.client().gui.screen() instanceof AbstractContainerScreen<?> screen) {
                    sortierbar = screen.getMenu().containerId;
                    knoepfe(screen);
                } else {
                    // The message came before the screen. AFTER_INIT adopts the next container
                    // screen within 2 s.
                    sortierbar = -1;
                    /* Screen noch nicht offen: merken, AFTER_INIT uebernimmt. */
                    wartetSeit = System.currentTimeMillis();
                }
            });
        });

        /* Beim Aufbau eines Behaelter-Screens pruefen, ob er Knoepfe bekommt. */
        ScreenEvents.AFTER_INIT.register((minecraft, screen, breite, hoehe) -> {
            if (!(screen instanceof AbstractContainerScreen<?> behaeltnis)) {
                return;
            }
            int menueId = behaeltnis.getMenu().containerId;
            /* Meldung kam hoechstens 2 s vor dem Oeffnen: dieses Menue uebernehmen. */
            if (sortierbar < 0 && System.currentTimeMillis() - wartetSeit < 2000) {
                sortierbar = menueId;
                wartetSeit = 0;
            }
            // Buttons appear only on the reported menu. Any other container clears the marking.
            if (menueId == sortierbar) {
                knoepfe(behaeltnis);
            } else {
                /* Anderes Menue: Markierung verwerfen. */
                sortierbar = -1;
            }
        });
    }

    /** Setzt die Knoepfe; Fehler werden nur gemeldet. */
    private static void knoepfe(AbstractContainerScreen<?> screen) {
        try {
            knoepfeSetzen(screen);
        } catch (RuntimeException | LinkageError e) {
            /* Die Knoepfe sind Komfort, kein Muss. */
            System.err.println("[LoraPlex Items] Sortier-Knoepfe: " + e);
        }
    }

    private static void knoepfeSetzen(AbstractContainerScreen<?> screen) {
        // No buttons if the server does not accept the channel.
        if (!ClientPlayNetworking.canSend(Paket.TYP)) {
            return;
        }
        List<AbstractWidget> widgets = Screens.getWidgets(screen);
        /* Nicht doppelt setzen (das Menue kann neu aufgebaut werden). */
        if (mitKnoepfen == screen && widgets.stream().anyMatch(b -> b.getMessage().getString().equals("⇅"))) {
            return;
        }
        mitKnoepfen = screen;
        // Private screen fields are read by name. A failed read gives -1, and a width of 0 or less
        // adds no buttons.
        int links = zahl(screen, "leftPos");
        int oben = zahl(screen, "topPos");
        int breite = zahl(screen, "imageWidth");
        int hoehe = zahl(screen, "imageHeight");
        if (breite <= 0) {
            return;
        }
        // 7 px inside the right edge. Both top buttons are 14 px wide, spaced 15 px apart.
        int rechts = links + breite - 7;
        /* Oben rechts: Kiste sortieren und Einlagern. */
        widgets.add(knopf(rechts - 30, oben + 4, "⇅", "kiste"));
        widgets.add(knopf(rechts - 15, oben + 4, "⇩", "einlagern"));
        /* Rechts ueber dem Spielerinventar: Inventar sortieren. */
        int x = rechts - 14;
        // 96 px above the bottom edge. Example: imageHeight 166 puts the button 70 px below the
        // top.
        int y = oben + hoehe - 96;
        widgets.add(knopf(x, y, "⇅", "inventar"));
    }

    private static Button knopf(int x, int y, String zeichen, String befehl) {
        return Button.builder(Component.literal(zeichen), knopf -> senden(befehl))
                .bounds(x, y, 14, 12)
                .tooltip(Tooltip.create(Component.translatable("loraplex.sortieren." + befehl)))
                .build();
    }

    private static void senden(String befehl) {
        if (Minecraft.getInstance().getConnection() != null && ClientPlayNetworking.canSend(Paket.TYP)) {
            ClientPlayNetworking.send(new Paket(befehl.getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static int zahl(AbstractContainerScreen<?> screen, String feld) {
        try {
            Field f = AbstractContainerScreen.class.getDeclaredField(feld);
            f.setAccessible(true);
            return f.getInt(screen);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    /** Das Sortier-Paket: der Befehl als UTF-8-Bytes (loraplex:sortieren). */
    record Paket(byte[] daten) implements CustomPacketPayload {
        static final Type<Paket> TYP =
                new Type<>(Identifier.fromNamespaceAndPath("loraplex", "sortieren"));
        static final StreamCodec<RegistryFriendlyByteBuf, Paket> CODEC =
                StreamCodec.of(
                        (buf, paket) -> buf.writeBytes(paket.daten()),
                        buf -> {
                            byte[] bytes = new byte[buf.readableBytes()];
                            buf.readBytes(bytes);
                            return new Paket(bytes);
                        });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYP;
        }
    }
}
