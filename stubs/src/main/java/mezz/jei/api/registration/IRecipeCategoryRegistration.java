// Stand-in for JEI's category registration.
package mezz.jei.api.registration;

import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeCategoryRegistration {
    IJeiHelpers getJeiHelpers();

    void addRecipeCategories(IRecipeCategory<?>... categories);

    /**
     * JEI's real IJeiHelpers is a separate interface in its helpers package and offers far more
     * than the GUI helper.
     */
    interface IJeiHelpers {
        IGuiHelper getGuiHelper();
    }
}
