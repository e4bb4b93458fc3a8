// Stand-in for Minecraft's net.minecraft.network.chat.Style: a plain stand-in written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/** Colour and format flags of a text component; immutable. */
public class Style {
    /**
     * Only a ChatFormatting colour and five flags are held, whereas Minecraft's Style also carries
     * click and hover events, an insertion text and a font, and its colour may be any RGB value.
     */
    public static final Style f_131099_ = new Style(null, false, false, false, false, false);

    private final @Nullable ChatFormatting color;
    private final boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(@Nullable ChatFormatting color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color; this.bold = bold; this.italic = italic;
        this.underlined = underlined; this.strikethrough = strikethrough; this.obfuscated = obfuscated;
    }

    public @Nullable ChatFormatting getColor() { return color; }
    public boolean isBold() { return bold; }
    public boolean isItalic() { return italic; }
    public boolean isUnderlined() { return underlined; }
    public boolean isStrikethrough() { return strikethrough; }
    public boolean isObfuscated() { return obfuscated; }
    public boolean isEmpty() { return equals(f_131099_); }

    /** Host helper: this style with a colour set, a format flag turned on, or (RESET) cleared. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case RESET -> f_131099_;
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> new Style(f, bold, italic, underlined, strikethrough, obfuscated);
        };
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Style s && s.color == color && s.bold == bold && s.italic == italic
                && s.underlined == underlined && s.strikethrough == strikethrough && s.obfuscated == obfuscated;
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
}
