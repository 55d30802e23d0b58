// Stand-in for Minecraft's crafting grid contents.
package net.minecraft.world.item.crafting;

public final class CraftingInput {}
