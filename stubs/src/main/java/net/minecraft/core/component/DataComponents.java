// Stand-in for Minecraft's data component types that the mod sets on stacks.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

public final class DataComponents {
    public static final Type<Identifier> ITEM_MODEL = new Type<>("item_model");
    public static final Type<Component> ITEM_NAME = new Type<>("item_name");
    public static final Type<ItemLore> LORE = new Type<>("lore");
    public static final Type<Rarity> RARITY = new Type<>("rarity");
    public static final Type<Boolean> ENCHANTMENT_GLINT_OVERRIDE = new Type<>("enchantment_glint_override");
    public static final Type<CustomData> CUSTOM_DATA = new Type<>("custom_data");

    private DataComponents() {}

    /** One kind of data a stack can carry. */
    public record Type<T>(String name) {}
}
