// Stand-in for Minecraft's net.minecraft.client.gui.Font: a plain stand-in written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is CHAR_WIDTH pixels wide, lines are LINE_HEIGHT tall. */
public class Font {
    public static final int CHAR_WIDTH = 6, LINE_HEIGHT = 9;

    public int m_92895_(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }

    public int m_92852_(FormattedText text) { return m_92895_(text(text)); }

    public int m_92724_(FormattedCharSequence text) { return m_92895_(text.getString()); }

    /** Word-wraps to lines no wider than maxWidth; a word longer than a line is broken; newlines start a new line. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : text(text).split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (joined.length() <= perLine) { line = joined; continue; }
                if (!line.isEmpty()) out.add(seq(line));
                line = word;
                while (line.length() > perLine) { out.add(seq(line.substring(0, perLine))); line = line.substring(perLine); }
            }
            out.add(seq(line));
        }
        return out;
    }

    private static FormattedCharSequence seq(String s) { return FormattedCharSequence.m_13714_(s, Style.f_131099_); }

    /** Plain text of a Component or other FormattedText. */
    public static String text(FormattedText text) { return text == null ? "" : text.getString(); }
}
