// Stand-in for JEI's transfer handler helper: makes the transfer errors.
package mezz.jei.api.recipe.transfer;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import net.minecraft.network.chat.Component;

public interface IRecipeTransferHandlerHelper {
    IRecipeTransferError createInternalError();

    IRecipeTransferError createUserErrorWithTooltip(Component tooltipMessage);

    IRecipeTransferError createUserErrorForMissingSlots(Component tooltipMessage, List<IRecipeSlotView> missingItemSlots);
}
