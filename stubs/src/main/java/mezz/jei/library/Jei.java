// Stand-in for JEI itself: runs the plugins' registrations, holds the runtime and serves the game's JEI commands.
package mezz.jei.library;

import java.util.*;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.*;
import mezz.jei.api.gui.builder.*;
import mezz.jei.api.gui.drawable.*;
import mezz.jei.api.gui.ingredient.*;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.*;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;
import mezz.jei.api.recipe.transfer.*;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.*;
import mezz.jei.api.runtime.IJeiRuntime;
import net.fabricmc.fabric.api.client.screen.v1.*;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.crafting.*;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class Jei {
    private static List<IModPlugin> plugins;
    private static JeiRuntime runtime;
    private static boolean reached;

    // JEI's client start: on each screen, JEI takes a click on the ingredient under the mouse.
    public static void init() {
        // Unlike JEI, which opens the recipes or uses of a clicked list or bookmark ingredient,
        // this stub only records and prints the click and then cancels it by returning false.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> ScreenMouseEvents.allowMouseClick(screen).register((s, e) -> {
            JeiRuntime r = runtime;
            ItemStack under = r == null ? null : r.getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
            if (under == null && r != null) under = r.bookmarkOverlay.getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
            if (under == null) return true;
            reached = true;
            System.out.println("JEI: click on " + under + " with button " + e.button());
            return false;
        }));
    }

    public static void start() {
        if (plugins == null) plugins = FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class);
        JeiRuntime r = new JeiRuntime();
        // Only these plugin hooks run, in this order. JEI's other registration hooks, such as
        // those for GUI handlers and ingredients, are never called by this stub.
        plugins.forEach(p -> p.registerItemSubtypes(r));
        // JEI builds its item list from the creative tabs' display items. This stub instead adds
        // one default stack of every registered item except air, so items that appear in no tab
        // are still listed.
        for (Item item : BuiltInRegistries.ITEM) if (item != Items.AIR) r.add(new ItemStack(item));
        plugins.forEach(p -> p.registerCategories(r));
        plugins.forEach(p -> p.registerVanillaCategoryExtensions(r));
        plugins.forEach(p -> p.registerRecipes(r));
        plugins.forEach(p -> p.registerRecipeTransferHandlers(r));
        plugins.forEach(p -> p.registerRecipeCatalysts(r));
        runtime = r;
        plugins.forEach(p -> p.onRuntimeAvailable(r));
    }

    public static void stop() {
        if (runtime == null) return;
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
        runtime = null;
    }

    public static void print() {
        JeiRuntime r = running();
        if (r == null) return;
        System.out.println("Ingredients: " + r.items.size());
        for (int i = 0; i < r.items.size(); i++) System.out.println("  " + i + " " + describe(r.items.get(i)));
        for (Cat c : r.cats.values()) {
            IRecipeCategory k = c.category;
            GuiGraphicsExtractor g = new GuiGraphicsExtractor();
            k.getIcon().draw(g, 0, 0);
            System.out.println("Category " + k.getRecipeType().getUid() + " \"" + k.getTitle().getString() + "\" " + k.getWidth() + "x"
                    + k.getHeight() + " icon " + String.join(", ", g.drawn) + " catalysts " + c.catalysts);
            for (int i = 0; i < c.recipes.size(); i++) {
                Object recipe = c.recipes.get(i);
                Layout l = lay(c, recipe);
                Identifier id = k.getIdentifier(recipe);
                String crafting = k instanceof Crafting cr ? " " + cr.info((RecipeHolder) recipe) : "";
                System.out.println("  Recipe " + i + (id == null ? "" : " " + id) + crafting + (l.shapeless ? " shapeless" : ""));
                for (Slot s : l.slots) {
                    System.out.println("    " + s);
                    for (var callback : s.tooltips) {
                        List<Component> tooltip = new ArrayList<>();
                        callback.onRichTooltip(s, tooltip);
                        for (Component line : tooltip) System.out.println("      tooltip \"" + line.getString() + "\"");
                    }
                }
                g = new GuiGraphicsExtractor();
                k.draw(recipe, l, g, 0, 0);
                for (String d : g.drawn) System.out.println("    draws " + d);
            }
        }
    }

    public static void bookmark(int index) {
        JeiRuntime r = running();
        if (r == null) return;
        ItemStack s = r.items.get(index);
        r.bookmarks.add(s);
        System.out.println("Bookmark " + (r.bookmarks.size() - 1) + ": " + s);
    }

    // The mouse over ingredient INDEX of the list or the bookmarks, and a click on the open screen.
    public static void click(boolean bookmarks, int index, int button, boolean shift) {
        JeiRuntime r = running();
        Screen screen = Minecraft.getInstance().gui.screen();
        if (r == null) return;
        if (screen == null) {
            System.out.println("No screen is open.");
            return;
        }
        r.hover = (bookmarks ? r.bookmarks : r.items).get(index);
        r.hoverInBookmarks = bookmarks;
        reached = false;
        boolean passed = ScreenMouseEvents.allowMouseClick(screen).invoker()
                .allowMouseClick(screen, new MouseButtonEvent(bookmarks ? 8 : 320, 8 + index * 18, button, shift ? 1 : 0));
        r.hover = null;
        System.out.println(reached ? "The click reached JEI." : "The click did not reach JEI" + (passed ? "." : ": a handler before JEI took it."));
    }

    // JEI's "+" on crafting recipe INDEX for the open menu.
    public static void transfer(int index, boolean max) {
        JeiRuntime r = running();
        if (r == null) return;
        Cat crafting = r.cats.get(RecipeTypes.CRAFTING.getUid());
        Object recipe = crafting.recipes.get(index);
        Player player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player.containerMenu;
        IRecipeTransferHandler handler = r.handlers.getOrDefault(RecipeTypes.CRAFTING.getUid(), List.of()).stream()
                .filter(h -> h.getContainerClass().isInstance(menu) && ((Optional<?>) h.getMenuType()).map(t -> t.equals(menu.getType())).orElse(true))
                .findFirst().orElse(null);
        if (handler == null) {
            System.out.println("No transfer handler fits " + menu.getClass().getSimpleName() + ".");
            return;
        }
        Context context = new Context(menu, lay(crafting, recipe), player, max);
        IRecipeTransferError error = handler.transferRecipe(context, false);
        boolean fits = error == null;
        if (fits) error = handler.transferRecipe(context, true);
        if (error != null) {
            TransferError e = (TransferError) error;
            System.out.println("Transfer error: " + (e.text() == null ? "internal" : e.text().getString()));
            for (IRecipeSlotView slot : e.missing()) System.out.println("  missing " + slot);
        }
        if (fits) System.out.print(menu.describe());
    }

    private static JeiRuntime running() {
        if (runtime == null) System.out.println("JEI is not running.");
        return runtime;
    }

    private static Layout lay(Cat c, Object recipe) {
        Layout l = new Layout();
        c.category.setRecipe(l, recipe, new IFocusGroup() {});
        return l;
    }

    private static String describe(ItemStack s) {
        ItemLore lore = s.get(DataComponents.LORE);
        Rarity rarity = s.get(DataComponents.RARITY);
        List<String> lines = lore == null ? List.of() : lore.lines().stream().map(Component::getString).toList();
        return BuiltInRegistries.ITEM.getKey(s.getItem()) + " name=" + s.getHoverName().getString()
                + (lines.isEmpty() ? "" : " lore=[" + String.join(" | ", lines) + "]")
                + part("rarity", rarity == null ? null : rarity.name().toLowerCase(Locale.ROOT))
                + (Boolean.TRUE.equals(s.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE)) ? " glint" : "")
                + part("model", s.get(DataComponents.ITEM_MODEL)) + part("marker", s.get(DataComponents.CUSTOM_DATA));
    }

    private static String part(String name, Object value) { return value == null ? "" : " " + name + "=" + value; }

    private record Cat(IRecipeCategory category, List<Object> recipes, List<ItemStack> catalysts) {}

    private record TransferError(Component text, List<IRecipeSlotView> missing) implements IRecipeTransferError {}

    private record Context(AbstractContainerMenu getContainer, IRecipeSlotsView getRecipeSlots, Player getPlayer, boolean isMaxTransfer)
            implements IRecipeTransferContext<Object, AbstractContainerMenu> {
        public void completeRecipeTransfer(RecipeTransferResult result) { System.out.println("Transfer result: " + result); }
    }

    // A recipe as its category laid it out.
    private static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        final List<Slot> slots = new ArrayList<>();
        boolean shapeless;

        public IRecipeSlotBuilder addInputSlot(int x, int y) { return slot(RecipeIngredientRole.INPUT, x, y); }
        public IRecipeSlotBuilder addOutputSlot(int x, int y) { return slot(RecipeIngredientRole.OUTPUT, x, y); }
        public void setShapeless() { shapeless = true; }

        private Slot slot(RecipeIngredientRole role, int x, int y) {
            Slot s = new Slot(role, x, y);
            slots.add(s);
            return s;
        }

        public List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role) {
            return slots.stream().filter(s -> s.role == role).map(s -> (IRecipeSlotView) s).toList();
        }
    }

    private static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        final RecipeIngredientRole role;
        final int x, y;
        final List<ItemStack> stacks = new ArrayList<>();
        final List<IRecipeSlotRichTooltipCallback> tooltips = new ArrayList<>();
        String background = "";

        Slot(RecipeIngredientRole role, int x, int y) { this.role = role; this.x = x; this.y = y; }

        public IRecipeSlotBuilder addItemStacks(List<ItemStack> list) { stacks.addAll(list); return this; }
        public IRecipeSlotBuilder add(ItemStack stack) { stacks.add(stack); return this; }
        public IRecipeSlotBuilder setStandardSlotBackground() { background = " standard background"; return this; }
        public IRecipeSlotBuilder setOutputSlotBackground() { background = " output background"; return this; }
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback c) { tooltips.add(c); return this; }
        public Stream<ItemStack> getItemStacks() { return stacks.stream(); }
        public String toString() { return role.name().toLowerCase(Locale.ROOT) + " @" + x + "," + y + background + " " + stacks; }
    }

    // JEI's own crafting category: each recipe is laid out by the extension registered for its class.
    private static final class Crafting implements IRecipeCategory<RecipeHolder<CraftingRecipe>>,
            IVanillaCategoryExtensionRegistration.IExtendableCraftingRecipeCategory, ICraftingGridHelper {
        final Map<Class<?>, ICraftingCategoryExtension> extensions = new HashMap<>();
        final IDrawable icon;

        Crafting(IDrawable icon) { this.icon = icon; }

        public IRecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() { return RecipeTypes.CRAFTING; }
        public Component getTitle() { return Component.literal("Crafting"); }
        public int getWidth() { return 116; }
        public int getHeight() { return 54; }
        public IDrawable getIcon() { return icon; }
        public Identifier getIdentifier(RecipeHolder<CraftingRecipe> recipe) { return recipe.id().identifier(); }
        ICraftingCategoryExtension extension(RecipeHolder<?> recipe) { return extensions.get(recipe.value().getClass()); }

        public void setRecipe(IRecipeLayoutBuilder b, RecipeHolder<CraftingRecipe> r, IFocusGroup f) { extension(r).setRecipe(r, b, this, f); }
        public <R extends CraftingRecipe> void addExtension(Class<? extends R> c, ICraftingCategoryExtension<R> e) { extensions.put(c, e); }

        String info(RecipeHolder recipe) {
            ICraftingCategoryExtension e = extension(recipe);
            return e.getWidth(recipe) + "x" + e.getHeight(recipe) + " ingredients " + e.getIngredients(recipe);
        }

        public void createAndSetOutputs(IRecipeLayoutBuilder b, List<ItemStack> outputs) { b.addOutputSlot(95, 19).addItemStacks(outputs); }

        // Nine input slots in a 3 x 3 grid; input i goes to column i % width, row i / width (width 0: shapeless).
        public void createAndSetInputs(IRecipeLayoutBuilder builder, List<List<ItemStack>> inputs, int width, int height) {
            int w = width > 0 ? width : inputs.size() > 4 ? 3 : inputs.size() > 1 ? 2 : 1;
            List<IRecipeSlotBuilder> grid = new ArrayList<>();
            for (int k = 0; k < 9; k++) grid.add(builder.addInputSlot(k % 3 * 18, k / 3 * 18));
            for (int i = 0; i < inputs.size(); i++) grid.get(i / w * 3 + i % w).addItemStacks(inputs.get(i));
        }
    }

    // One JEI start's runtime and ingredient list overlay; it takes the registrations and serves the helpers, as they fill its tables.
    private static final class JeiRuntime implements IJeiRuntime, IJeiRuntime.IIngredientListOverlay, IJeiRuntime.IIngredientManager, IRecipeManager,
            ISubtypeRegistration, IRecipeCategoryRegistration, IRecipeCategoryRegistration.IJeiHelpers, IGuiHelper, IVanillaCategoryExtensionRegistration,
            IRecipeRegistration, IRecipeTransferRegistration, IRecipeTransferHandlerHelper, IRecipeCatalystRegistration {
        final List<ItemStack> items = new ArrayList<>(), bookmarks = new ArrayList<>();
        final Set<String> keys = new HashSet<>();
        final Map<Item, ISubtypeInterpreter> interpreters = new HashMap<>();
        final Map<Identifier, Cat> cats = new LinkedHashMap<>();
        final Map<Identifier, List<IRecipeTransferHandler>> handlers = new HashMap<>();
        final Crafting crafting = new Crafting(createDrawableItemStack(new ItemStack(Items.CRAFTING_TABLE)));
        ItemStack hover;
        boolean hoverInBookmarks;
        final IBookmarkOverlay bookmarkOverlay = new IBookmarkOverlay() {
            public <T> T getIngredientUnderMouse(IIngredientType<T> type) { return hoverInBookmarks ? under(type) : null; }
        };

        JeiRuntime() {
            addRecipeCategories(crafting);
            addCraftingStation(RecipeTypes.CRAFTING, new ItemStack(Items.CRAFTING_TABLE));
        }

        <T> T under(IIngredientType<T> type) { return type.getIngredientClass().isInstance(hover) ? type.getIngredientClass().cast(hover) : null; }

        // Appends the stack unless an ingredient with its key (item id, and the subtype if any) is there.
        void add(ItemStack s) {
            ISubtypeInterpreter interpreter = interpreters.get(s.getItem());
            Object subtype = interpreter == null ? null : interpreter.apply(s, UidContext.Ingredient);
            if (keys.add(BuiltInRegistries.ITEM.getKey(s.getItem()) + (subtype == null ? "" : "|" + subtype))) items.add(s);
        }

        Cat cat(IRecipeType<?> type) {
            Cat c = cats.get(type.getUid());
            if (c == null) throw new IllegalArgumentException("Unknown recipe type: " + type.getUid());
            return c;
        }

        public IIngredientListOverlay getIngredientListOverlay() { return this; }
        public boolean isListDisplayed() { return Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen; }
        public <T> T getIngredientUnderMouse(IIngredientType<T> type) { return isListDisplayed() && !hoverInBookmarks ? under(type) : null; }
        public IBookmarkOverlay getBookmarkOverlay() { return bookmarkOverlay; }
        public IIngredientManager getIngredientManager() { return this; }
        public IRecipeManager getRecipeManager() { return this; }
        public IJeiHelpers getJeiHelpers() { return this; }
        public IGuiHelper getGuiHelper() { return this; }
        public IExtendableCraftingRecipeCategory getCraftingCategory() { return crafting; }
        public IRecipeTransferHandlerHelper getTransferHelper() { return this; }

        public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) { for (V v : ingredients) add((ItemStack) v); }
        public void registerSubtypeInterpreter(Item item, ISubtypeInterpreter interpreter) { interpreters.put(item, interpreter); }

        public void addRecipeCategories(IRecipeCategory<?>... categories) {
            for (IRecipeCategory<?> c : categories) cats.put(c.getRecipeType().getUid(), new Cat(c, new ArrayList<>(), new ArrayList<>()));
        }

        public <T> void addRecipes(IRecipeType<T> type, List<T> recipes) { cat(type).recipes.addAll(recipes); }
        public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, IRecipeType<R> type) {
            handlers.computeIfAbsent(type.getUid(), k -> new ArrayList<>()).add(handler);
        }

        public void addCraftingStation(IRecipeType<?> type, ItemStack... stations) { cat(type).catalysts.addAll(List.of(stations)); }
        public IDrawable createDrawableItemStack(ItemStack stack) { return (g, x, y) -> g.drawn.add(stack + " @" + x + "," + y); }
        public IDrawableAnimated createAnimatedRecipeArrow(int ticks) { return (g, x, y) -> g.drawn.add("arrow @" + x + "," + y); }
        public IRecipeTransferError createInternalError() { return new TransferError(null, List.of()); }
        public IRecipeTransferError createUserErrorWithTooltip(Component text) { return new TransferError(text, List.of()); }
        public IRecipeTransferError createUserErrorForMissingSlots(Component text, List<IRecipeSlotView> slots) { return new TransferError(text, slots); }
    }
}
