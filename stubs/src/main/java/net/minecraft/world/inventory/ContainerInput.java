// Stand-in for Minecraft's kinds of container clicks.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, QUICK_MOVE, QUICK_CRAFT, PICKUP_ALL }
