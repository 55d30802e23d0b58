// Stand-in for Minecraft's GUI drawing: records what is drawn and where.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public final class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();

    /**
     * Draws nothing; only the text and position are recorded.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("\"" + text + "\" @" + x + "," + y);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }
}
