// Stand-in for Minecraft's container menus: slots, the carried stack and plain container clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Handles only the four click kinds in ContainerInput, and the result slot acts as an ordinary
 * slot, so no recipe fills it or uses up the grid.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final int containerId;
    private final MenuType<?> typ;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** The crafting grid (null without one) and the range of the player's inventory slots. */
    protected List<ItemStack> raster;
    protected int invVon, invBis;
    private Player spieler;
    private int zieheArt;
    private final List<Slot> gezogen = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> typ, int containerId) {
        this.typ = typ;
        this.containerId = containerId;
    }

    protected List<ItemStack> eigene(int n) {
        List<ItemStack> lager = new ArrayList<>(Collections.nCopies(n, ItemStack.EMPTY));
        for (int i = 0; i < n; i++) slots.add(new Slot(lager, i));
        return lager;
    }

    protected void inventar(Player spieler, int von, int bis) {
        this.spieler = spieler;
        if (von == 0) invVon = slots.size();
        for (int i = von; i < bis; i++) slots.add(new Slot(spieler.getInventory().items, i));
        if (bis == 36) invBis = slots.size();
    }

    public MenuType<?> getType() {
        return typ;
    }

    public Slot getSlot(int i) {
        return slots.get(i);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public static int getQuickcraftMask(int status, int type) {
        return status & 3 | (type & 3) << 2;
    }

    public void clicked(int slot, int button, ContainerInput input, Player spieler) {
        switch (input) {
            case PICKUP -> {
                if (slot == SLOT_CLICKED_OUTSIDE) {
                    carried = ItemStack.EMPTY;
                    return;
                }
                Slot s = getSlot(slot);
                ItemStack da = s.getItem();
                if (carried.isEmpty()) {
                    int n = button == 0 ? da.getCount() : (da.getCount() + 1) / 2;
                    carried = da.copyWithCount(n);
                    s.set(da.copyWithCount(da.getCount() - n));
                } else if (da.isEmpty() || ItemStack.isSameItemSameComponents(da, carried)) {
                    ablegen(s, button == 0 ? carried.getCount() : 1);
                } else if (button == 0) {
                    s.set(carried);
                    carried = da;
                }
            }
            case QUICK_MOVE -> {
                // Moves stacks only out of non-inventory slots into the player's inventory, where
                // Minecraft's per-menu quickMoveStack also moves inventory stacks into the
                // container.
                if (slot < invVon || slot >= invBis) getSlot(slot).set(insInventar(getSlot(slot).getItem()));
            }
            case PICKUP_ALL -> {
                // Gathers in a single pass, where Minecraft takes partial stacks before full ones.
                for (int i = 0; i < slots.size() && !carried.isEmpty(); i++) {
                    ItemStack da = getSlot(i).getItem();
                    if (i == ergebnis() || da.isEmpty() || !ItemStack.isSameItemSameComponents(da, carried)) continue;
                    int n = Math.min(da.getCount(), carried.getMaxStackSize() - carried.getCount());
                    carried = carried.copyWithCount(carried.getCount() + n);
                    getSlot(i).set(da.copyWithCount(da.getCount() - n));
                }
            }
            case QUICK_CRAFT -> {
                int status = button & 3;
                if (status == 0) {
                    zieheArt = button >> 2 & 3;
                    gezogen.clear();
                } else if (status == 1) {
                    Slot s = getSlot(slot);
                    if ((s.getItem().isEmpty() || ItemStack.isSameItemSameComponents(s.getItem(), carried))
                            && carried.getCount() > gezogen.size() && !gezogen.contains(s)) gezogen.add(s);
                } else {
                    // Type 0 spreads the carried stack evenly, type 1 puts one in each slot.
                    int je = gezogen.isEmpty() ? 0 : zieheArt == 0 ? carried.getCount() / gezogen.size() : 1;
                    // Drag type 2 also places one item per slot here, where Minecraft's creative
                    // drag fills each slot with a full stack.
                    for (Slot s : gezogen) ablegen(s, je);
                    gezogen.clear();
                }
            }
        }
    }

    private int ergebnis() {
        return raster == null ? -1 : 0;
    }

    private void ablegen(Slot s, int n) {
        ItemStack da = s.getItem();
        n = Math.min(Math.min(n, carried.getCount()), carried.getMaxStackSize() - da.getCount());
        if (n <= 0) return;
        s.set(carried.copyWithCount(da.getCount() + n));
        carried = carried.copyWithCount(carried.getCount() - n);
    }

    private ItemStack insInventar(ItemStack stack) {
        return spieler.getInventory().add(stack);
    }

    /** Closing the menu: the grid and the carried stack go back into the inventory. */
    public void removed(Player spieler) {
        if (raster != null) for (int i = 0; i < raster.size(); i++) raster.set(i, insInventar(raster.get(i)));
        carried = insInventar(carried);
    }

    public String describe() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < slots.size(); i++)
            if (!getSlot(i).getItem().isEmpty()) s.append("slot ").append(i).append(": ").append(getSlot(i).getItem()).append('\n');
        if (!carried.isEmpty()) s.append("carried: ").append(carried).append('\n');
        return s.toString();
    }
}
