// Stand-in for Minecraft's Item: a name and a default stack size.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
    private final String name;
    private final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }
}
