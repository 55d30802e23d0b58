// Stand-in for JEI's recipe transfer result.
package mezz.jei.api.recipe.transfer;

public enum RecipeTransferResult {
    SUCCESS, REJECTED
}
