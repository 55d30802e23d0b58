// Stand-in for JEI's crafting grid helper: lays a recipe out on the 3 x 3 grid.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import net.minecraft.world.item.ItemStack;

public interface ICraftingGridHelper {
    void createAndSetOutputs(IRecipeLayoutBuilder builder, List<ItemStack> outputs);

    void createAndSetInputs(IRecipeLayoutBuilder builder, List<List<ItemStack>> inputs, int width, int height);
}
