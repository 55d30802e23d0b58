// Stand-in for Minecraft's menu types.
package net.minecraft.world.inventory;

/**
 * Holds only a name, where Minecraft's menu type also builds its menu.
 */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>("crafting");
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>("generic_9x3");

    private final String name;

    private MenuType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
