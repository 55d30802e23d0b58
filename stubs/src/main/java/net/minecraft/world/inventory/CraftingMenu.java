// Stand-in for Minecraft's crafting table menu: 0 result, 1-9 grid, 10-45 inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public class CraftingMenu extends AbstractContainerMenu {
    public CraftingMenu(int containerId, Player spieler) {
        super(MenuType.CRAFTING, containerId);
        eigene(1);
        raster = eigene(9);
        inventar(spieler, 0, 36);
    }
}
