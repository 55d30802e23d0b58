// Stand-in for JEI's internal access: restarting JEI and the recipes the server synced.
package mezz.jei.common;

import mezz.jei.library.Jei;
import net.minecraft.world.item.crafting.RecipeMap;

public final class Internal {
    private static boolean synced;
    private static RecipeMap recipes;

    public static void restartJei() {
        Jei.stop();
        Jei.start();
    }

    public static boolean hasClientSyncedRecipes() {
        return synced;
    }

    public static RecipeMap getClientSyncedRecipes() {
        return recipes;
    }

    public static void setClientSyncedRecipes(RecipeMap map) {
        recipes = map;
        synced = true;
    }
}
