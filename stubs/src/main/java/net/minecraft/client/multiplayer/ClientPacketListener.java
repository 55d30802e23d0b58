// Stand-in for Minecraft's client connection to a server, with the creative search trees.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Set;

import net.minecraft.client.main.LoraTechServer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ClientPacketListener {
    private final LoraTechServer server;
    private final SearchTrees suche = new SearchTrees();

    public ClientPacketListener(LoraTechServer server) {
        this.server = server;
    }

    public LoraTechServer server() {
        return server;
    }

    public void sendCommand(String befehl) {
        server.command(befehl);
    }

    public Set<String> enabledFeatures() {
        // Fixed to the vanilla feature here; the game uses the features the server enabled.
        return Set.of("minecraft:vanilla");
    }

    public Registry<Item> registryAccess() {
        // This is only the item registry, not access to every registry.
        return BuiltInRegistries.ITEM;
    }

    public SearchTrees searchTrees() {
        return suche;
    }

    /** What the creative search finds: the search tab's items by name and by tag. */
    public static final class SearchTrees {
        private List<ItemStack> namen = List.of(), tags = List.of();

        public void updateCreativeTooltips(Registry<Item> items, List<ItemStack> stacks) {
            namen = List.copyOf(stacks);
        }

        public void updateCreativeTags(List<ItemStack> stacks) {
            tags = List.copyOf(stacks);
        }

        public int size() {
            return Math.max(namen.size(), tags.size());
        }
    }
}
