// Stand-in for the Minecraft client: player, connection, open screen and the client thread's task queue.
package net.minecraft.client;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;

public final class Minecraft {
    private static final Minecraft INSTANZ = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final Player player = new Player(new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private volatile ClientPacketListener verbindung;
    private final Queue<Runnable> aufgaben = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        return INSTANZ;
    }

    public ClientPacketListener getConnection() {
        return verbindung;
    }

    public void setConnection(ClientPacketListener verbindung) {
        this.verbindung = verbindung;
    }

    public boolean hasSingleplayerServer() {
        return false;
    }

    /** Queues a task for the client thread. */
    public void execute(Runnable aufgabe) {
        aufgaben.add(aufgabe);
    }

    /** Runs the queued tasks, and those they queue, on the calling (client) thread. */
    public void runTasks() {
        for (Runnable r; (r = aufgaben.poll()) != null; ) r.run();
    }

    /** Closes the open screen (its menu gives the grid back) and opens the new one, or none. */
    public void setScreen(Screen screen) {
        if (gui.screen instanceof AbstractContainerScreen<?> alt) alt.getMenu().removed(player);
        player.containerMenu = screen instanceof AbstractContainerScreen<?> neu ? neu.getMenu() : player.inventoryMenu;
        gui.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public static final class Gui {
        private Screen screen;

        public Screen screen() {
            return screen;
        }
    }

    public static final class Options {
        public boolean operatorItems;

        public Supplier<Boolean> operatorItemsTab() {
            return () -> operatorItems;
        }
    }
}
