// Stand-in for the LoraTech server: serves an item list and recipes from JSON files, takes commands.
package net.minecraft.client.main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class LoraTechServer {
    public static final Identifier ITEMS = Identifier.fromNamespaceAndPath("loratech", "items");
    public static final Identifier REZEPTE = Identifier.fromNamespaceAndPath("loratech", "rezepte");
    public static final Identifier SORTIEREN = Identifier.fromNamespaceAndPath("loraplex", "sortieren");

    private final Path itemsDatei, rezepteDatei;

    public LoraTechServer(Path itemsDatei, Path rezepteDatei) {
        this.itemsDatei = itemsDatei;
        this.rezepteDatei = rezepteDatei;
    }

    /** A player joined: the item list, then the recipes. */
    public void join() throws IOException {
        for (byte[] teil : itemTeile()) ClientPlayNetworking.receive(ITEMS, teil);
        for (byte[] stueck : rezeptStuecke()) ClientPlayNetworking.receive(REZEPTE, stueck);
    }

    /** The item list as gzip JSON parts {"teil", "von", "darf", "items"}, two or more. */
    public List<byte[]> itemTeile() throws IOException {
        JsonObject datei = JsonParser.parseString(Files.readString(itemsDatei)).getAsJsonObject();
        JsonArray items = datei.getAsJsonArray("items");
        int von = Math.max(2, (items.size() + 49) / 50);
        List<byte[]> teile = new ArrayList<>();
        for (int teil = 0; teil < von; teil++) {
            JsonObject paket = new JsonObject();
            paket.addProperty("teil", teil);
            paket.addProperty("von", von);
            paket.add("darf", datei.get("darf"));
            JsonArray auswahl = new JsonArray();
            for (int i = teil * items.size() / von; i < (teil + 1) * items.size() / von; i++) auswahl.add(items.get(i));
            paket.add("items", auswahl);
            teile.add(gzip(paket.toString().getBytes(StandardCharsets.UTF_8)));
        }
        return teile;
    }

    /** The gzip of the recipe JSON cut into two or more pieces, each behind piece number and count (2 bytes each). */
    public List<byte[]> rezeptStuecke() throws IOException {
        byte[] alles = gzip(Files.readAllBytes(rezepteDatei));
        int anzahl = Math.max(2, (alles.length + 4095) / 4096);
        List<byte[]> stuecke = new ArrayList<>();
        for (int nr = 0; nr < anzahl; nr++) {
            byte[] teil = Arrays.copyOfRange(alles, nr * alles.length / anzahl, (nr + 1) * alles.length / anzahl);
            byte[] stueck = new byte[teil.length + 4];
            stueck[0] = (byte) (nr >> 8);
            stueck[1] = (byte) nr;
            stueck[2] = (byte) (anzahl >> 8);
            stueck[3] = (byte) anzahl;
            System.arraycopy(teil, 0, stueck, 4, teil.length);
            stuecke.add(stueck);
        }
        return stuecke;
    }

    private static byte[] gzip(byte[] daten) throws IOException {
        ByteArrayOutputStream aus = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(aus)) {
            z.write(daten);
        }
        return aus.toByteArray();
    }

    public boolean accepts(Identifier kanal) {
        return SORTIEREN.equals(kanal);
    }

    public void receive(Identifier kanal, byte[] daten) {
        System.out.println("[Server] " + kanal + ": " + new String(daten, StandardCharsets.UTF_8));
    }

    /** The client opened one of the server's devices. */
    public void deviceOpened() {
        ClientPlayNetworking.receive(SORTIEREN, "offen".getBytes(StandardCharsets.UTF_8));
    }

    public void command(String befehl) {
        System.out.println("[Server] command: /" + befehl);
        String[] teile = befehl.split(" ");
        if (teile.length != 5 || !befehl.startsWith("lt give ")) return;
        var spieler = Minecraft.getInstance().player;
        if (!spieler.getGameProfile().name().equals(teile[2])) {
            System.out.println("[Server] no player " + teile[2]);
            return;
        }
        ItemStack stack = stack(teile[3]);
        if (stack.isEmpty()) {
            System.out.println("[Server] unknown item " + teile[3]);
            return;
        }
        stack.setCount(Integer.parseInt(teile[4]));
        ItemStack rest = spieler.getInventory().add(stack);
        System.out.println("[Server] gave " + (stack.getCount() - rest.getCount()) + " " + teile[3] + " to " + teile[2]);
    }

    /** A server item is paper with its id under PublicBukkitValues "lt:id", else the registry item. */
    private ItemStack stack(String key) {
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(itemsDatei)).getAsJsonObject().getAsJsonArray("items")) {
                JsonObject eintrag = e.getAsJsonObject();
                if (!eintrag.has("k") || !eintrag.get("k").getAsString().equals(key)) continue;
                ItemStack stack = new ItemStack(Items.PAPER);
                CompoundTag werte = new CompoundTag();
                werte.putString("lt:id", key);
                CompoundTag daten = new CompoundTag();
                daten.put("PublicBukkitValues", werte);
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(daten));
                stack.set(DataComponents.ITEM_MODEL, Identifier.tryParse(eintrag.get("m").getAsString()));
                if (eintrag.has("n")) stack.set(DataComponents.ITEM_NAME, ComponentSerialization.CODEC
                        .parse(JsonOps.INSTANCE, eintrag.get("n")).result().orElse(Component.literal(key)));
                return stack;
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[Server] items unreadable: " + e);
        }
        Identifier id = Identifier.tryParse(key);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }
}
