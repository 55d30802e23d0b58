// Stand-in for Minecraft's ItemStack: an item, a count and data components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponents.Type<?>, Object> daten = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void shrink(int n) {
        setCount(count - n);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponents.Type<T> type) {
        // Returns only components set on this stack, without the item's defaults that Minecraft
        // falls back to.
        return (T) daten.get(type);
    }

    public <T> void set(DataComponents.Type<T> type, T value) {
        daten.put(type, value);
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack kopie = new ItemStack(item, n);
        kopie.daten.putAll(daten);
        return kopie;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public Component getHoverName() {
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName();
    }

    public int getMaxStackSize() {
        // Always uses the item's default size, where Minecraft reads the stack's max-stack-size
        // component.
        return getItem().getDefaultMaxStackSize();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.daten.equals(b.daten));
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()) + " \"" + getHoverName().getString() + "\""
                + (daten.containsKey(DataComponents.CUSTOM_DATA) ? " " + get(DataComponents.CUSTOM_DATA) : "");
    }
}
