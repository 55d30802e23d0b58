// Stand-in for Minecraft's font: every character is 6 px wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    public static final int ZEICHEN = 6;

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.min(text.length(), width / ZEICHEN));
    }

    /** Wraps at spaces; a word longer than a line is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int width) {
        int max = Math.max(1, width / ZEICHEN);
        List<FormattedCharSequence> zeilen = new ArrayList<>();
        String zeile = "";
        // Only the plain string is kept, so the lines lose the text's styles, which Minecraft's
        // split preserves.
        for (String wort : text.getString().split(" ")) {
            String neu = zeile.isEmpty() ? wort : zeile + " " + wort;
            if (neu.length() <= max) {
                zeile = neu;
                continue;
            }
            if (!zeile.isEmpty()) zeilen.add(new FormattedCharSequence(zeile));
            for (zeile = wort; zeile.length() > max; zeile = zeile.substring(max))
                zeilen.add(new FormattedCharSequence(zeile.substring(0, max)));
        }
        if (!zeile.isEmpty()) zeilen.add(new FormattedCharSequence(zeile));
        return zeilen;
    }
}
