// Stand-in for Minecraft's recipe interface.
package net.minecraft.world.item.crafting;

public interface Recipe<I> {}
