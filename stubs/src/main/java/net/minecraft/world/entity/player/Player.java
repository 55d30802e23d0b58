// Stand-in for Minecraft's player: profile, 36 inventory slots plus armour and offhand, open menu.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public class Player {
    private final GameProfile profil;
    private final Inventory inventar = new Inventory();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(GameProfile profil) {
        this.profil = profil;
        inventoryMenu = new InventoryMenu(this);
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return profil;
    }

    public Inventory getInventory() {
        return inventar;
    }

    /**
     * Fixed at false here, where Minecraft returns true for an operator in creative mode.
     */
    public boolean canUseGameMasterBlocks() {
        return false;
    }

    /** Slots 0-35 the main inventory, 36-39 armour, 40 the offhand. */
    public static final class Inventory {
        public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));

        /** Fills stacks of the same item first, then empty slots; returns what did not fit. */
        public ItemStack add(ItemStack stack) {
            // Ignores the selected and offhand slots that Minecraft tries first, and returns the
            // remainder rather than shrinking the stack passed in.
            for (int runde = 0; runde < 2; runde++) {
                for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                    ItemStack da = items.get(i);
                    if (runde == 0 ? da.isEmpty() || !ItemStack.isSameItemSameComponents(da, stack) : !da.isEmpty()) continue;
                    int n = Math.min(stack.getCount(), stack.getMaxStackSize() - da.getCount());
                    if (n <= 0) continue;
                    items.set(i, stack.copyWithCount(da.getCount() + n));
                    stack = stack.copyWithCount(stack.getCount() - n);
                }
            }
            return stack;
        }
    }
}
