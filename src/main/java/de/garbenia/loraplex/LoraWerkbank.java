/*
 * Wraps a crafting recipe received from the server as a record that JEI's crafting category can
 * show but that never matches a real grid. The record holds the input slot groups, the grid size,
 * the result and a shapeless flag. The nested extension reads these back for JEI: it turns each
 * slot group into a SlotDisplay, reports the grid size, and lays out inputs and output on JEI's
 * crafting grid.
 */
package de.garbenia.loraplex;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

/**
 * Ein Werkbank-Rezept vom Server fuer JEIs Werkbank-Kategorie. Ergebnis und
 * Eingangsfelder stammen vom Server; auf ein echtes Crafting-Feld passt es nie.
 */
record LoraWerkbank(List<List<ItemStack>> eingaben, int breite, int hoehe,
                    ItemStack ergebnis, boolean formlos) implements CraftingRecipe {

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Always false, so the game never treats this display-only recipe as craftable from a real
        // crafting input.
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // Returns a copy, so a caller that changes the returned stack leaves the record's ergebnis
        // as it was.
        return ergebnis.copy();
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public PlacementInfo placementInfo() {
        // NOT_PLACEABLE keeps the recipe book from trying to place ingredients for a recipe that
        // has no real ingredient matching.
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecipeSerializer<? extends CraftingRecipe> getSerializer() {
        String id = formlos ? "crafting_shapeless" : "crafting_shaped";
        // Picks the vanilla shaped or shapeless serializer by its id in the default namespace; the
        // unchecked cast relies on that registry entry being a crafting serializer.
        return (RecipeSerializer<? extends CraftingRecipe>) BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.withDefaultNamespace(id));
    }

    /** JEIs Erweiterung: liefert Form, Eingaben und Ergebnis aus dem Server. */
    static final class Erweiterung implements ICraftingCategoryExtension<LoraWerkbank> {

        @Override
        public List<SlotDisplay> getIngredients(RecipeHolder<LoraWerkbank> rezept) {
            // One SlotDisplay per input group, in the same order as eingaben, so positions line up
            // with the grid width and height below.
            List<SlotDisplay> feld = new ArrayList<>();
            for (List<ItemStack> gruppe : rezept.value().eingaben()) {
                List<SlotDisplay> t = new ArrayList<>();
                for (ItemStack stack : gruppe) {
                    // Empty stacks are dropped because ItemStackTemplate.fromNonEmptyStack only
                    // takes non-empty stacks.
                    if (!stack.isEmpty()) t.add(new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(stack)));
                }
                // No stacks left gives Empty, one gives that stack's display, and more become a
                // Composite of alternatives; for example, a group of an empty stack and iron ends
                // up as a single iron display.
                feld.add(t.isEmpty() ? SlotDisplay.Empty.INSTANCE : t.size() == 1 ? t.get(0) : new SlotDisplay.Composite(t));
            }
            return feld;
        }

        @Override
        public int getWidth(RecipeHolder<LoraWerkbank> rezept) {
            // Shapeless recipes report width 0 (height below likewise), so only shaped recipes
            // give JEI a fixed layout.
            return rezept.value().formlos() ? 0 : rezept.value().breite();
        }

        @Override
        public int getHeight(RecipeHolder<LoraWerkbank> rezept) {
            return rezept.value().formlos() ? 0 : rezept.value().hoehe();
        }

        @Override
        public void setRecipe(RecipeHolder<LoraWerkbank> rezept, IRecipeLayoutBuilder builder, ICraftingGridHelper grid, IFocusGroup focuses) {
            LoraWerkbank werkbank = rezept.value();
            grid.createAndSetOutputs(builder, List.of(werkbank.ergebnis()));
            // Inputs are always laid out with the stored breite and hoehe; for shapeless recipes
            // the call on the next line then marks the layout as shapeless.
            grid.createAndSetInputs(builder, werkbank.eingaben(), werkbank.breite(), werkbank.hoehe());
            if (werkbank.formlos()) builder.setShapeless();
        }
    }
}
