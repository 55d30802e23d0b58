/*
 * Turns one machine type into a JEI recipe category. The constructor derives the recipe type id,
 * the icon, the animated arrow and the slot-area height from the Rezepte.Typ, and getHeight adds
 * room for text lines below that area. setRecipe places up to nine input slots in up to three
 * columns and up to six output slots in up to two columns starting at AUS_X, both centred
 * vertically in slotHoehe. draw then paints the arrow, a header line, fluid lines and wrapped
 * description text under the slots, all sharing a budget of typ.text() lines, plus percentages
 * beside chance outputs. draw recomputes the output grid with the same formula as setRecipe, so
 * the two must be changed together.
 */
package de.garbenia.loraplex;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Eine JEI-Kategorie je LoraPlex-Maschinentyp (eigener Reiter in der JEI-Oberflaeche). */
final class MaschinenKategorie implements IRecipeCategory<Rezepte.Maschine> {

    static final int BREITE = 150;
    private static final int PFEIL_X = 60;
    private static final int AUS_X = 92;
    private static final int FARBE = 0xFF404040;

    private final Rezepte.Typ typ;
    private final IRecipeType<Rezepte.Maschine> rezeptTyp;
    private final IDrawable icon;
    private final IDrawableAnimated pfeil;
    private final int slotHoehe;

    MaschinenKategorie(IGuiHelper h, Rezepte.Typ typ) {
        this.typ = typ;
        // pfad lowercases the id and makes it path-safe, so the resulting identifier path sits
        // under the "loraplex" namespace with an "m/" prefix.
        this.rezeptTyp = IRecipeType.create("loraplex", "m/" + pfad(typ.id()), Rezepte.Maschine.class);
        this.icon = h.createDrawableItemStack(typ.symbol());
        this.pfeil = h.createAnimatedRecipeArrow(40);
        // Each slot row is 18 pixels high; at least one row is reserved even when zeilen() is zero
        // or negative.
        this.slotHoehe = Math.max(1, typ.zeilen()) * 18;
    }

    Rezepte.Typ typ() {
        return typ;
    }

    /**
     * Characters a–z, 0–9, '_', '-', '.' and '/' are kept, ':' becomes '/', and anything else
     * becomes '_'; e.g. "Foo:Bar Baz" gives "foo/bar_baz".
     */
    private static String pfad(String id) {
        StringBuilder s = new StringBuilder();
        for (char c : id.toLowerCase(Locale.ROOT).toCharArray()) {
            s.append((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-'
                    || c == '.' || c == '/' ? c : (c == ':' ? '/' : '_'));
        }
        return s.toString();
    }

    @Override
    public IRecipeType<Rezepte.Maschine> getRecipeType() {
        return rezeptTyp;
    }

    @Override
    public Component getTitle() {
        return typ.titel();
    }

    @Override
    public int getWidth() {
        return BREITE;
    }

    @Override
    public int getHeight() {
        // Height is the slot area, a 2-pixel gap, then 10 pixels per text line with at least one
        // line; e.g. zeilen 2 and text 3 give 36 + 2 + 30 = 68.
        return slotHoehe + 2 + Math.max(1, typ.text()) * 10;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder b, Rezepte.Maschine r, IFocusGroup fokus) {
        /* Eingaben: bis zu 3 Spalten, hoechstens 9 Felder. */
        int n = Math.min(9, r.ein().size());
        // Columns are n capped at 3 but at least 1, so an empty input list still gives a valid
        // divisor; rows round up, e.g. 7 inputs give 3 columns and 3 rows.
        int cols = Math.max(1, Math.min(3, n));
        int rows = (n + cols - 1) / cols;
        // Centres the grid vertically; with slotHoehe 54 and 2 rows, y0 = (54 - 36) / 2 + 1 = 10.
        int y0 = (slotHoehe - rows * 18) / 2 + 1;
        // Fewer columns shift the grid right so the inputs always end at the same edge before the
        // arrow: 1 column starts at x 37, 3 columns at x 1.
        int x0 = 1 + (3 - cols) * 18;
        for (int i = 0; i < n; i++) {
            b.addInputSlot(x0 + (i % cols) * 18, y0 + (i / cols) * 18)
                    .setStandardSlotBackground()
                    .addItemStacks(r.ein().get(i));
        }

        /* Ausgaben: bis 6 Felder rechts, mit Chance im Tooltip. */
        int m = Math.min(6, r.aus().size());
        int ocols = Math.max(1, Math.min(2, m));
        int orows = (m + ocols - 1) / ocols;
        int oy0 = (slotHoehe - orows * 18) / 2 + 1;
        for (int i = 0; i < m; i++) {
            Rezepte.Ausgabe a = r.aus().get(i);
            IRecipeSlotBuilder sb = b.addOutputSlot(AUS_X + 1 + (i % ocols) * 18, oy0 + (i / ocols) * 18)
                    .setOutputSlotBackground()
                    .add(a.stack());
            // Only a chance below 1.0 gets a tooltip, and its text is computed once here rather
            // than on every hover.
            if (a.chance() < 1.0) {
                String p = prozent(a.chance());
                sb.addRichTooltipCallback((v, tip) ->
                        tip.add(Component.literal("Chance: " + p).withStyle(ChatFormatting.GOLD)));
            }
        }
    }

    @Override
    public void draw(Rezepte.Maschine r, IRecipeSlotsView v, GuiGraphicsExtractor g, double mx, double my) {
        // Drawing errors are caught so one broken recipe does not break the JEI screen.
        try {
            zeichnen(r, g);
        } catch (RuntimeException e) {
            if (!zeichenFehler) {
                zeichenFehler = true;
                System.err.println("[LoraPlex Items] JEI-Zeichnen " + typ.id() + ": " + e);
            }
        }
    }

    /**
     * Static, so the flag is shared across all categories and only the first drawing error in any
     * of them is printed.
     */
    private static boolean zeichenFehler;

    private void zeichnen(Rezepte.Maschine r, GuiGraphicsExtractor g) {
        pfeil.draw(g, PFEIL_X, (slotHoehe - 17) / 2);
        Font font = Minecraft.getInstance().font;

        /* Unter den Slots: Kopfzeile, Fluids, dann Beschreibung - hoechstens 'text()' Zeilen. */
        int y = slotHoehe + 3;
        List<String> zeilen = new ArrayList<>();
        zeilen.add(kopf(r));
        for (Rezepte.Fluid f : r.fluidEin()) {
            zeilen.add("+ " + zahl(f.mb()) + " mB " + f.name());
        }
        for (Rezepte.Fluid f : r.fluidAus()) {
            zeilen.add("\u2192 " + zahl(f.mb()) + " mB " + f.name());
        }
        // uebrig is one line budget shared by the header/fluid loop and the description loop,
        // matching the height reserved in getHeight.
        int uebrig = Math.max(1, typ.text());
        for (String zeile : zeilen) {
            // An empty header (no EU, ticks, XP or furnace flag) is skipped without using up a
            // line.
            if (zeile.isEmpty()) {
                continue;
            }
            if (uebrig-- <= 0) {
                break;
            }
            // These lines are cut to BREITE, not wrapped.
            g.text(font, font.plainSubstrByWidth(zeile, BREITE), 0, y, FARBE, false);
            y += 10;
        }

        if (r.text() != null && !r.text().isEmpty()) {
            // The description is wrapped to BREITE instead, and each wrapped line uses one line of
            // the budget.
            for (FormattedCharSequence l : font.split(FormattedText.of(r.text()), BREITE)) {
                if (uebrig-- <= 0) {
                    break;
                }
                g.text(font, l, 0, y, FARBE, false);
                y += 10;
            }
        }

        /* Chance-Prozente direkt an den Ausgabe-Slots (nur in der rechten Spalte). */
        int m = Math.min(6, r.aus().size());
        int ocols = Math.max(1, Math.min(2, m));
        int orows = (m + ocols - 1) / ocols;
        int oy0 = (slotHoehe - orows * 18) / 2 + 1;
        for (int i = 0; i < m; i++) {
            Rezepte.Ausgabe a = r.aus().get(i);
            if (a.chance() >= 1.0) {
                continue;
            }
            // Only the last column gets a label, drawn 19 pixels right of its slot; with two
            // columns that is x = 92 + 1 + 18 + 19 = 130. Left-column chances appear only in the
            // tooltip.
            if (i % ocols == ocols - 1) {
                g.text(font, prozent(a.chance()),
                        AUS_X + 1 + (i % ocols) * 18 + 19, oy0 + (i / ocols) * 18 + 4, 0xFF8A6A00, false);
            }
        }
    }

    private static String kopf(Rezepte.Maschine r) {
        List<String> teile = new ArrayList<>();
        if (r.eu() > 0) {
            teile.add(zahl(r.eu()) + " EU");
        }
        if (r.ticks() > 0) {
            // Ticks divided by 20 give seconds with a German decimal comma, e.g. 200 ticks become
            // "10,0 s".
            teile.add(String.format(Locale.GERMANY, "%.1f s", r.ticks() / 20.0));
        }
        if (r.eu() > 0 && r.ticks() > 0) {
            // EU per tick is rounded and at least 1; e.g. 3000 EU over 200 ticks gives 15 EU/t,
            // and 5 EU over 200 ticks still gives 1.
            teile.add(zahl(Math.max(1, Math.round((double) r.eu() / r.ticks()))) + " EU/t");
        }
        if (r.xp() > 0) {
            teile.add(String.format(Locale.GERMANY, "%.1f XP", r.xp()));
        }
        if (r.hochofen()) {
            teile.add("auch Hochofen");
        }
        return String.join(" \u00b7 ", teile);
    }

    private static String zahl(long v) {
        // Uses German digit grouping, e.g. 12000 becomes "12.000".
        return NumberFormat.getIntegerInstance(Locale.GERMANY).format(v);
    }

    private static String prozent(double c) {
        double p = c * 100;
        // Percentages of 10 or more, and whole percentages, are rounded to integers; others keep
        // one decimal: 0.5 gives "50%", 0.025 gives "2,5%", 0.125 gives "13%".
        String s = (p >= 10 || p == Math.rint(p))
                ? String.valueOf(Math.round(p))
                : String.format(Locale.GERMANY, "%.1f", p);
        return s + "%";
    }

    @Override
    public Identifier getIdentifier(Rezepte.Maschine r) {
        // If the lowercased key parses as an identifier it is used directly; otherwise it is made
        // path-safe with pfad under "loraplex:m/".
        Identifier direkt = Identifier.tryParse(r.key().toLowerCase(Locale.ROOT));
        return direkt != null ? direkt : Identifier.fromNamespaceAndPath("loraplex", "m/" + pfad(r.key()));
    }

    ItemStack symbol() {
        return typ.symbol();
    }
}
