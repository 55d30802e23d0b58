// Stand-in for Minecraft's recipe serializers; the registry names them.
package net.minecraft.world.item.crafting;

public final class RecipeSerializer<T extends Recipe<?>> {}
