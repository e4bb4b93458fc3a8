// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: a plain stand-in written from the mod's calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A run of text to draw; the host's Font measures and records it. */
public interface FormattedCharSequence {
    /** Host helper: the characters of the run. */
    String getString();

    /** Host helper: the run's style. */
    default Style getStyle() { return Style.f_131099_; }

    static FormattedCharSequence m_13714_(String text, Style style) {
        return new FormattedCharSequence() {
            public String getString() { return text; }
            public Style getStyle() { return style; }
        };
    }
}
