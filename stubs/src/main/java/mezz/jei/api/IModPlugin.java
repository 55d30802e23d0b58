// Stand-in for JEI's plugin interface: the hooks JEI calls on each jei_mod_plugin entrypoint.
package mezz.jei.api;

import mezz.jei.api.registration.*;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    default void registerItemSubtypes(ISubtypeRegistration registration) {}

    default void registerCategories(IRecipeCategoryRegistration registration) {}

    default void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {}

    default void registerRecipes(IRecipeRegistration registration) {}

    default void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {}

    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {}

    default void onRuntimeAvailable(IJeiRuntime runtime) {}

    default void onRuntimeUnavailable() {}
}
