// Stand-in for Minecraft's recipe placement info.
package net.minecraft.world.item.crafting;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo();

    private PlacementInfo() {}
}
