// Stand-in for Minecraft's client game mode: container clicks go to the open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

public final class MultiPlayerGameMode {
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player spieler) {
        if (spieler.containerMenu.containerId == containerId) spieler.containerMenu.clicked(slot, button, input, spieler);
    }
}
