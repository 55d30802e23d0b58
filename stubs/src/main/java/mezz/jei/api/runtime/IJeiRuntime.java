// Stand-in for JEI's runtime: the overlays and managers of a running JEI.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IIngredientListOverlay getIngredientListOverlay();

    IBookmarkOverlay getBookmarkOverlay();

    IIngredientManager getIngredientManager();

    IRecipeManager getRecipeManager();

    interface IIngredientListOverlay {
        boolean isListDisplayed();

        <T> T getIngredientUnderMouse(IIngredientType<T> type);
    }

    interface IBookmarkOverlay {
        <T> T getIngredientUnderMouse(IIngredientType<T> type);
    }

    interface IIngredientManager {
        <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients);
    }
}
