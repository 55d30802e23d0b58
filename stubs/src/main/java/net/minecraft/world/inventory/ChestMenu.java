// Stand-in for Minecraft's chest menu: 0-26 the chest, 27-62 inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Player spieler) {
        super(MenuType.GENERIC_9x3, containerId);
        eigene(27);
        inventar(spieler, 0, 36);
    }
}
