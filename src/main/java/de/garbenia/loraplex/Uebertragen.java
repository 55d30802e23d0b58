/*
 * Places a crafting recipe's ingredients from the player's inventory into a square crafting grid
 * by replaying client container clicks, acting as the recipe browser's transfer handler.
 * uebertragen reads the recipe's input views into Feld entries and checks availability against
 * copies of the inventory and grid stacks. Only when mitKlick is set does it clear the grid, group
 * fields by source slot and spread each group with one quick-craft drag, then fill any still-empty
 * field one item at a time. Every match goes through passtZu and gleich, which compare a custom id
 * from the item's custom data before falling back to the item type.
 */
package de.garbenia.loraplex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferContext;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.RecipeTransferResult;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Legt die Zutaten eines Crafting-Rezepts aus dem Rezept-Browser per Klicks ins Crafting-Raster.
 */
final class Uebertragen<C extends AbstractContainerMenu> implements IRecipeTransferHandler<C, RecipeHolder<CraftingRecipe>> {

    /** Ziel-Slot-Index im Raster, passende Items und Rezept-Ansicht eines Felds */
    private record Feld(int ziel, List<ItemStack> passt, IRecipeSlotView ansicht) {}

    /**
     * Menu class reported to the browser through getContainerClass.
     */
    private final Class<? extends C> klasse;
    /**
     * May be null; getMenuType then reports an empty Optional.
     */
    private final MenuType<C> typ;
    /**
     * Menu slot index of the grid's top-left field; the grid occupies breite * breite consecutive
     * slots from here.
     */
    private final int raster;
    /**
     * Side length of the square grid; used both as row width and as the row and column bound.
     */
    private final int breite;
    /**
     * Half-open slot range [invVon, invBis) searched for ingredients and free space.
     */
    private final int invVon, invBis;
    private final IRecipeTransferHandlerHelper hilfe;

    Uebertragen(Class<? extends C> klasse, MenuType<C> typ, int raster, int breite, int invVon, int invBis, IRecipeTransferHandlerHelper hilfe) {
        this.klasse = klasse;
        this.typ = typ;
        this.raster = raster;
        this.breite = breite;
        this.invVon = invVon;
        this.invBis = invBis;
        this.hilfe = hilfe;
    }

    @Override
    public Class<? extends C> getContainerClass() {
        return klasse;
    }

    @Override
    public Optional<MenuType<C>> getMenuType() {
        return Optional.ofNullable(typ);
    }

    @Override
    public IRecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
        return RecipeTypes.CRAFTING;
    }

    @Override
    public IRecipeTransferError transferRecipe(IRecipeTransferContext<RecipeHolder<CraftingRecipe>, C> ctx, boolean mitKlick) {
        IRecipeTransferError err;
        try {
            // Any RuntimeException from the click sequence is logged and turned into an internal
            // error, so the browser still gets a result.
            err = uebertragen(ctx.getContainer(), ctx.getRecipeSlots(), ctx.getPlayer(), ctx.isMaxTransfer(), mitKlick);
        } catch (RuntimeException ausnahme) {
            System.err.println("[LoraPlex Items] Items einlegen: " + ausnahme);
            err = hilfe.createInternalError();
        }
        // The browser is told about completion only for real transfers, with SUCCESS exactly when
        // no error came back.
        if (mitKlick) ctx.completeRecipeTransfer(err == null ? RecipeTransferResult.SUCCESS : RecipeTransferResult.REJECTED);
        return err;
    }

    @Override
    public IRecipeTransferError transferRecipe(C container, RecipeHolder<CraftingRecipe> rezept, IRecipeSlotsView recipeLayout, Player player, boolean maximal, boolean mitKlick) {
        return uebertragen(container, recipeLayout, player, maximal, mitKlick);
    }

    private IRecipeTransferError uebertragen(C menue, IRecipeSlotsView slots, Player spieler, boolean maximal, boolean mitKlick) {
        // 1) Rezept auslesen: welches Feld hat welche passenden Items?
        List<IRecipeSlotView> eingaben = slots.getSlotViews(RecipeIngredientRole.INPUT);
        List<Feld> felder = new ArrayList<>();
        for (int i = 0; i < eingaben.size(); i++) {
            IRecipeSlotView ansicht = eingaben.get(i);
            List<ItemStack> passt = ansicht.getItemStacks().filter(s -> !s.isEmpty()).toList();
            if (passt.isEmpty()) continue;
            // Nine input views are always read as a 3-wide layout, otherwise as breite-wide; with
            // breite 2 and nine views, i = 2 gives r = 0, c = 2, which fails the bound below.
            int r = eingaben.size() == 9 ? i / 3 : i / breite;
            int c = eingaben.size() == 9 ? i % 3 : i % breite;
            // A recipe needing a row or column beyond the grid is rejected before anything is
            // touched.
            if (r >= breite || c >= breite) {
                return hilfe.createUserErrorWithTooltip(Component.translatable("jei.tooltip.error.recipe.transfer.too.large.player.inventory"));
            }
            // Example: raster 1, breite 3, r = 1, c = 2 gives slot 1 + 3 + 2 = 6.
            felder.add(new Feld(raster + r * breite + c, passt, ansicht));
        }
        // A recipe whose inputs are all empty has nothing to place and counts as an internal
        // error.
        if (felder.isEmpty()) return hilfe.createInternalError();

        // 2) Kopie von Inventar und Raster
        List<ItemStack> kopie = new ArrayList<>();
        // Copies are used so the check below can shrink them freely; grid stacks are included
        // because they are moved back into the inventory before placing.
        for (int s = invVon; s < invBis; s++) {
            kopie.add(menue.getSlot(s).getItem().copy());
        }
        for (int s = raster; s < raster + breite * breite; s++) {
            kopie.add(menue.getSlot(s).getItem().copy());
        }

        // 3) Alles da?
        List<IRecipeSlotView> fehlend = new ArrayList<>();
        // Each field consumes one item from the first matching copy, so two fields needing the
        // same item need two items in total.
        for (Feld f : felder) {
            boolean da = false;
            for (ItemStack s : kopie) {
                if (!s.isEmpty() && passtZu(f.passt(), s)) {
                    s.shrink(1);
                    da = true;
                    break;
                }
            }
            if (!da) fehlend.add(f.ansicht());
        }
        if (!fehlend.isEmpty()) {
            return hilfe.createUserErrorForMissingSlots(Component.translatable("jei.tooltip.error.recipe.transfer.missing"), fehlend);
        }
        // A check-only call returns null to signal that the transfer is possible.
        if (!mitKlick) return null;

        // 4) Einlegen
        Minecraft mc = Minecraft.getInstance();
        // Every click assumes an empty cursor; a carried stack would be swapped or merged by the
        // pickup clicks.
        if (mc.gameMode == null || !menue.getCarried().isEmpty()) return hilfe.createInternalError();

        // Raster für quick-crafting räumen
        for (int s = raster; s < raster + breite * breite; s++) {
            // Quick-move sends each grid stack back into the inventory so the drag starts on empty
            // fields.
            if (!menue.getSlot(s).getItem().isEmpty()) klick(mc, menue, spieler, s, 0, ContainerInput.QUICK_MOVE);
        }
        // Anything still in the grid means the inventory could not take it.
        for (int s = raster; s < raster + breite * breite; s++) {
            if (!menue.getSlot(s).getItem().isEmpty()) {
                return hilfe.createUserErrorWithTooltip(Component.translatable("jei.tooltip.error.recipe.transfer.inventory.full"));
            }
        }

        // Items je Quell-Slot bündeln: ein Griff pro Quelle, ziehen dann alle gleichen Felder
        Map<Integer, List<Feld>> gruppen = new LinkedHashMap<>();
        // A slot already chosen as a group source is tried first, so fields sharing an item share
        // one pickup; otherwise the inventory is searched in order.
        for (Feld f : felder) {
            int quelle = quelle(menue, f.passt(), gruppen.keySet());
            if (quelle < 0) quelle = quelle(menue, f.passt(), Set.of());
            if (quelle < 0) return hilfe.createUserErrorForMissingSlots(Component.translatable("jei.tooltip.error.recipe.transfer.missing"), List.of(f.ansicht()));
            int gleich = -1;
            // Fields are filed under an existing source with the same item and components, the
            // last such key winning; the LinkedHashMap keeps groups in the order of their first
            // field.
            for (int g : gruppen.keySet()) {
                if (ItemStack.isSameItemSameComponents(menue.getSlot(g).getItem(), menue.getSlot(quelle).getItem())) {
                    gleich = g;
                }
            }
            gruppen.computeIfAbsent(gleich >= 0 ? gleich : quelle, schl -> new ArrayList<>()).add(f);
        }
        for (Map.Entry<Integer, List<Feld>> eintrag : gruppen.entrySet()) {
            int quelle = eintrag.getKey();
            List<Feld> ziele = eintrag.getValue();
            // Copied before the pickup empties the slot; an empty source is skipped.
            ItemStack vorlage = menue.getSlot(quelle).getItem().copy();
            if (vorlage.isEmpty()) continue;
            klick(mc, menue, spieler, quelle, 0, ContainerInput.PICKUP); // alles abheben
            // Example: three fields with max stack 64 want 192 in max mode, capped at 64 for the
            // check, or 3 otherwise; carrying fewer triggers PICKUP_ALL to gather matching stacks
            // from other slots.
            int wollen = maximal ? ziele.size() * vorlage.getMaxStackSize() : ziele.size();
            if (menue.getCarried().getCount() < Math.min(wollen, vorlage.getMaxStackSize())) {
                klick(mc, menue, spieler, quelle, 0, ContainerInput.PICKUP_ALL); // Reste einsammeln
            }
            // maximal: links gleichmäßig verteilen, sonst rechts 1 Item pro Feld
            int art = maximal ? 0 : 1;
            // SLOT_CLICKED_OUTSIDE marks the start and end of the quick-craft drag. The middle clicks
            // add each target field.
            klick(mc, menue, spieler, AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, AbstractContainerMenu.getQuickcraftMask(0, art), ContainerInput.QUICK_CRAFT);
            // Stage 1 of the mask adds one target field to the drag.
            for (Feld f : ziele) {
                klick(mc, menue, spieler, f.ziel(), AbstractContainerMenu.getQuickcraftMask(1, art), ContainerInput.QUICK_CRAFT);
            }
            klick(mc, menue, spieler, AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, AbstractContainerMenu.getQuickcraftMask(2, art), ContainerInput.QUICK_CRAFT);
            if (!menue.getCarried().isEmpty()) { // Rest zurück ins Inventar
                // The rest goes back into the source slot if it emptied, else into a slot from
                // freierPlatz.
                klick(mc, menue, spieler, menue.getSlot(quelle).getItem().isEmpty() ? quelle : freierPlatz(menue, quelle), 0, ContainerInput.PICKUP);
            }
        }
        // Noch leere Felder einzeln mit einem Item befüllen
        for (Feld f : felder) {
            // Catches fields the drag left empty, for example when a group carried fewer items
            // than fields.
            if (!menue.getSlot(f.ziel()).getItem().isEmpty()) continue;
            int quelle = quelle(menue, f.passt(), Set.of());
            if (quelle < 0) continue;
            // The whole source stack is picked up, then a right click on the field drops a single
            // item.
            klick(mc, menue, spieler, quelle, 0, ContainerInput.PICKUP);
            klick(mc, menue, spieler, f.ziel(), 1, ContainerInput.PICKUP);
            if (!menue.getCarried().isEmpty()) {
                klick(mc, menue, spieler, menue.getSlot(quelle).getItem().isEmpty() ? quelle : freierPlatz(menue, quelle), 0, ContainerInput.PICKUP);
            }
        }
        return null;
    }

    /**
     * Returns the first preferred slot that still holds a match, else the first matching inventory
     * slot, or -1 when none exists.
     */
    private int quelle(C menue, List<ItemStack> passt, Set<Integer> bevorzugt) {
        for (int s : bevorzugt) {
            if (!menue.getSlot(s).getItem().isEmpty() && passtZu(passt, menue.getSlot(s).getItem())) return s;
        }
        for (int s = invVon; s < invBis; s++) {
            ItemStack st = menue.getSlot(s).getItem();
            if (!st.isEmpty() && passtZu(passt, st)) return s;
        }
        return -1;
    }

    /**
     * Prefers a non-full stack of the same item and components as the cursor, then the first empty
     * inventory slot, else rueckfall.
     */
    private int freierPlatz(C menue, int rueckfall) {
        ItemStack tragen = menue.getCarried();
        for (int s = invVon; s < invBis; s++) {
            ItemStack st = menue.getSlot(s).getItem();
            if (!st.isEmpty() && ItemStack.isSameItemSameComponents(st, tragen) && st.getCount() < st.getMaxStackSize()) return s;
        }
        for (int s = invVon; s < invBis; s++) {
            if (menue.getSlot(s).getItem().isEmpty()) return s;
        }
        return rueckfall;
    }

    /**
     * Every click goes through the client game mode using the menu's containerId.
     */
    private static void klick(Minecraft mc, AbstractContainerMenu menue, Player spieler, int slot, int taste, ContainerInput typ) {
        mc.gameMode.handleContainerInput(menue.containerId, slot, taste, typ, spieler);
    }

    /**
     * An empty pattern list never matches.
     */
    static boolean passtZu(List<ItemStack> rezeptMuster, ItemStack stack) {
        for (ItemStack muster : rezeptMuster) {
            if (gleich(muster, stack)) return true;
        }
        return false;
    }

    /**
     * When neither side has an id the item types decide; otherwise the pattern's id must be
     * present and equal, so an id on only one side never matches.
     */
    static boolean gleich(ItemStack muster, ItemStack stack) {
        if (stack.isEmpty()) return false;
        String mId = id(muster), sId = id(stack);
        if (mId == null && sId == null) return muster.getItem() == stack.getItem();
        return mId != null && mId.equals(sId);
    }

    /**
     * Reads the marker (LoraplexClient.MARKER) from PublicBukkitValues and falls back to "lt:id".
     * Returns null when there is no custom data or neither key is present.
     */
    static String id(ItemStack stack) {
        CustomData eigen = stack.get(DataComponents.CUSTOM_DATA);
        if (eigen == null) return null;
        // A missing PublicBukkitValues gives an empty tag, so both lookups below return null.
        CompoundTag tag = eigen.copyTag().getCompoundOrEmpty("PublicBukkitValues");
        String lora = tag.getStringOr(LoraplexClient.MARKER, null);
        return lora != null ? lora : tag.getStringOr("lt:id", null);
    }
}
