// Stand-in for Minecraft's map of the recipes the server synced.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;

public record RecipeMap(List<RecipeHolder<?>> rezepte) {
    public Collection<RecipeHolder<?>> values() {
        return rezepte;
    }
}
