// Stand-in for JEI's recipe transfer context: what a "+" click is about.
package mezz.jei.api.recipe.transfer;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferContext<R, C extends AbstractContainerMenu> {
    C getContainer();

    IRecipeSlotsView getRecipeSlots();

    Player getPlayer();

    boolean isMaxTransfer();

    void completeRecipeTransfer(RecipeTransferResult result);
}
