// Stand-in for Minecraft's crafting recipe interface.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    boolean matches(CraftingInput input, Level level);

    ItemStack assemble(CraftingInput input);

    boolean showNotification();

    String group();

    PlacementInfo placementInfo();

    CraftingBookCategory category();

    RecipeSerializer<? extends CraftingRecipe> getSerializer();
}
