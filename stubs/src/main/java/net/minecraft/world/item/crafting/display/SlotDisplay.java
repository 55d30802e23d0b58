// Stand-in for Minecraft's slot displays: what a recipe slot shows.
package net.minecraft.world.item.crafting.display;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.world.item.ItemStackTemplate;

/**
 * These toString overrides print bare contents; Minecraft's slot displays keep default toString.
 */
public interface SlotDisplay {

    record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {
        @Override
        public String toString() {
            return stack.toString();
        }
    }

    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
        @Override
        public String toString() {
            return contents.stream().map(Object::toString).collect(Collectors.joining(" | "));
        }
    }

    enum Empty implements SlotDisplay {
        INSTANCE;

        @Override
        public String toString() {
            return "-";
        }
    }
}
