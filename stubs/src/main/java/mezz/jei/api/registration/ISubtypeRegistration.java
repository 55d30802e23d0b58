// Stand-in for JEI's subtype registration: tells stacks of one item apart.
package mezz.jei.api.registration;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface ISubtypeRegistration {
    void registerSubtypeInterpreter(Item item, ISubtypeInterpreter interpreter);

    interface ISubtypeInterpreter {
        Object apply(ItemStack stack, UidContext context);
    }

    enum UidContext {
        Ingredient
    }
}
