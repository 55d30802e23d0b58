// Stand-in for Minecraft's creative tab list: rebuilds the contents when the display parameters change.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    /**
     * Kept out of the registry, so tabs() leaves it out, where Minecraft registers its search tab
     * like any other tab.
     */
    private static final CreativeModeTab SUCHE = new CreativeModeTab(Component.literal("Search Items"), () -> new ItemStack(Items.PAPER));
    private static ItemDisplayParameters CACHED_PARAMETERS;

    private CreativeModeTabs() {}

    /** Each tab's contents come from its modify-output event; the search tab holds them all. */
    public static boolean tryRebuildTabContents(Set<String> features, boolean operator, Registry<Item> items) {
        ItemDisplayParameters neu = new ItemDisplayParameters(features, operator, items);
        if (neu.equals(CACHED_PARAMETERS)) return false;
        CACHED_PARAMETERS = neu;
        List<ItemStack> alle = new ArrayList<>();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.inhalt = new ArrayList<>();
            // Fills each tab only through the Fabric event, without the tab's own generator that
            // Minecraft runs.
            CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                    BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab))).invoker().modifyOutput(tab.inhalt::add);
            alle.addAll(tab.inhalt);
        }
        SUCHE.inhalt = alle;
        return true;
    }

    public static CreativeModeTab searchTab() {
        return SUCHE;
    }

    public static List<CreativeModeTab> tabs() {
        List<CreativeModeTab> tabs = new ArrayList<>();
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tabs::add);
        return tabs;
    }

    private record ItemDisplayParameters(Set<String> features, boolean operator, Registry<Item> items) {}
}
