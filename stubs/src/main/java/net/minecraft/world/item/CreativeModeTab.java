// Stand-in for Minecraft's creative tabs: title, icon and the contents of the last rebuild.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component titel;
    private final Supplier<ItemStack> symbol;
    List<ItemStack> inhalt = new ArrayList<>();

    CreativeModeTab(Component titel, Supplier<ItemStack> symbol) {
        this.titel = titel;
        this.symbol = symbol;
    }

    public Component getDisplayName() {
        return titel;
    }

    public ItemStack getIconItem() {
        return symbol.get();
    }

    public Collection<ItemStack> getDisplayItems() {
        return inhalt;
    }

    public boolean shouldDisplay() {
        // Hides any empty tab, where Minecraft hides only empty category tabs.
        return !inhalt.isEmpty();
    }

    public interface Output {
        void accept(ItemStack stack);
    }

    public static class Builder {
        private Component titel = Component.empty();
        private Supplier<ItemStack> symbol = () -> ItemStack.EMPTY;

        public Builder title(Component titel) {
            this.titel = titel;
            return this;
        }

        public Builder icon(Supplier<ItemStack> symbol) {
            this.symbol = symbol;
            return this;
        }

        /**
         * Built tabs have no item generator, so only the modify-output events fill them.
         */
        public CreativeModeTab build() {
            return new CreativeModeTab(titel, symbol);
        }
    }
}
