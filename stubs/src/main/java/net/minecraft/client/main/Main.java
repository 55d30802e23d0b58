// Stand-in for the game: plays Fabric Loader's part, then runs the commands of standard input, one client tick after each.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import mezz.jei.library.Jei;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

public final class Main {
    private static LoraTechServer server;
    private static int naechsteId = 1;

    private Main() {}

    /**
     * Unlike the game's main, which parses launch options and runs the client loop, this takes an
     * items file and a recipes file as its first two arguments, falling back to the paths under
     * stubs/server, then runs one command per line of standard input until input ends or a line
     * reads quit.
     */
    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 ? args[0] : "stubs/server/items.json"),
                Path.of(args.length > 1 ? args[1] : "stubs/server/rezepte.json"));
        BufferedReader ein = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String zeile; (zeile = ein.readLine()) != null && !zeile.trim().equals("quit"); ) befehl(zeile.trim());
    }

    /** Fabric Loader's part: the main entrypoints, then the client ones; then JEI's own client start. */
    public static void start(Path items, Path rezepte) {
        server = new LoraTechServer(items, rezepte);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Jei.init();
    }

    /** One command, then one client tick. */
    public static void befehl(String zeile) {
        String[] w = zeile.split("\\s+");
        Minecraft mc = Minecraft.getInstance();
        try {
            switch (w[0]) {
                case "connect" -> {
                    mc.setConnection(new ClientPacketListener(server));
                    Jei.start();
                    server.join();
                }
                case "disconnect" -> {
                    mc.setScreen(null);
                    ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.getConnection(), mc);
                    mc.setConnection(null);
                    Jei.stop();
                }
                case "jei" -> Jei.print();
                case "tabs" -> tabs(mc);
                case "open" -> {
                    AbstractContainerMenu menu = switch (w[1]) {
                        case "inventory" -> mc.player.inventoryMenu;
                        case "crafting" -> new CraftingMenu(naechsteId++, mc.player);
                        case "chest", "device" -> new ChestMenu(naechsteId++, mc.player);
                        default -> throw new IllegalArgumentException("open inventory|crafting|chest|device");
                    };
                    mc.setScreen(new AbstractContainerScreen<>(menu, 176, 166) {});
                    if (w[1].equals("device")) server.deviceOpened();
                    mc.runTasks();
                    List<AbstractWidget> widgets = Screens.getWidgets(mc.gui.screen());
                    System.out.println("screen " + w[1] + ": " + widgets.size() + " widgets");
                    for (int i = 0; i < widgets.size(); i++) System.out.println("  " + i + " " + widgets.get(i));
                }
                case "close" -> mc.setScreen(null);
                case "bookmark" -> Jei.bookmark(Integer.parseInt(w[1]));
                case "click" -> Jei.click(w[1].equals("bookmarks"), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                        w.length > 4 && w[4].equals("shift"));
                case "press" -> Screens.getWidgets(mc.gui.screen()).get(Integer.parseInt(w[1])).onPress();
                case "transfer" -> Jei.transfer(Integer.parseInt(w[1]), w.length > 2 && w[2].equals("max"));
                case "inventory" -> System.out.print(mc.player.containerMenu.describe());
                case "" -> { }
                default -> System.out.println("unknown command: " + zeile);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("error: " + e);
        }
        tick();
    }

    /** One client tick: the queued tasks, then END_CLIENT_TICK. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        mc.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    /** Opens the creative inventory as the game does, then prints each tab and the search tab's count. */
    private static void tabs(Minecraft mc) {
        ClientPacketListener c = mc.getConnection() != null ? mc.getConnection() : new ClientPacketListener(server);
        CreativeModeTabs.tryRebuildTabContents(c.enabledFeatures(), mc.options.operatorItemsTab().get(), c.registryAccess());
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            System.out.println(BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + " \"" + tab.getDisplayName().getString() + "\" icon "
                    + tab.getIconItem().getHoverName().getString() + ": "
                    + tab.getDisplayItems().stream().map(s -> s.getHoverName().getString()).collect(Collectors.joining(", ")));
        }
        System.out.println("search: " + CreativeModeTabs.searchTab().getDisplayItems().size() + " items, search trees: " + c.searchTrees().size());
    }
}
