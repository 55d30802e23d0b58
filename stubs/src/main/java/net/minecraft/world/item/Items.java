// Stand-in for Minecraft's item list: the items the mod and the sample data name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Declares only twelve items, where Minecraft's Items lists every vanilla item.
 */
public final class Items {
    public static final Item AIR = item("air", "Air", 64);
    public static final Item PAPER = item("paper", "Paper", 64);
    public static final Item BOOK = item("book", "Book", 64);
    public static final Item FURNACE = item("furnace", "Furnace", 64);
    public static final Item BLAST_FURNACE = item("blast_furnace", "Blast Furnace", 64);
    public static final Item CRAFTING_TABLE = item("crafting_table", "Crafting Table", 64);
    public static final Item IRON_INGOT = item("iron_ingot", "Iron Ingot", 64);
    public static final Item COPPER_INGOT = item("copper_ingot", "Copper Ingot", 64);
    public static final Item REDSTONE = item("redstone", "Redstone Dust", 64);
    public static final Item STICK = item("stick", "Stick", 64);
    public static final Item COAL = item("coal", "Coal", 64);
    public static final Item WATER_BUCKET = item("water_bucket", "Water Bucket", 1);

    private Items() {}

    private static Item item(String id, String name, int max) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), new Item(name, max));
    }

    public static void bootstrap() {
        // Loading this class registers the items.
    }
}
