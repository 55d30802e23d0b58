// Stand-in for Minecraft's menu slot: one place in a list of stacks.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class Slot {
    private final List<ItemStack> lager;
    private final int index;

    Slot(List<ItemStack> lager, int index) {
        this.lager = lager;
        this.index = index;
    }

    public ItemStack getItem() {
        return lager.get(index);
    }

    public void set(ItemStack stack) {
        lager.set(index, stack.isEmpty() ? ItemStack.EMPTY : stack);
    }
}
