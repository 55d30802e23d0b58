// Stand-in for Minecraft's inventory menu: 0 result, 1-4 grid, 5-8 armour, 9-44 inventory, 45 offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Player spieler) {
        super(null, 0);
        eigene(1);
        raster = eigene(4);
        inventar(spieler, 36, 40);
        inventar(spieler, 0, 36);
        inventar(spieler, 40, 41);
    }
}
