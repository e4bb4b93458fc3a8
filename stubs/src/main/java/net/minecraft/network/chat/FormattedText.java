// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText: a plain stand-in written from the mod's calls.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The plain text, translations resolved. */
    String getString();
}
