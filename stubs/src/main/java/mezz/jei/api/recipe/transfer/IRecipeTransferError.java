// Stand-in for JEI's recipe transfer error: what a transfer handler returns when it cannot transfer.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {}
