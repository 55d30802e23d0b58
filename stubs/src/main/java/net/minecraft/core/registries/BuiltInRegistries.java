// Stand-in for Minecraft's built-in registries: items, creative tabs and recipe serializers.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Holds only the items declared in Items and two recipe serializers, where Minecraft registers
 * every vanilla item and serializer.
 */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>();
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>();

    static {
        Items.bootstrap();
        RECIPE_SERIALIZER.register(Identifier.withDefaultNamespace("crafting_shaped"), new RecipeSerializer<>());
        RECIPE_SERIALIZER.register(Identifier.withDefaultNamespace("crafting_shapeless"), new RecipeSerializer<>());
    }

    private BuiltInRegistries() {}
}
