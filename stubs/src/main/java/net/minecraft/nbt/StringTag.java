// Stand-in for Minecraft's net.minecraft.nbt.StringTag: a plain stand-in written from the mod's calls.
package net.minecraft.nbt;

import java.util.Objects;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = Objects.requireNonNull(value); }

    public static StringTag m_129297_(String value) { return new StringTag(value); }

    /** Host helper: the string. */
    public String getAsString() { return value; }
    @Override public byte getId() { return TAG_STRING; }
    @Override public StringTag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Always quotes with double quotes, while the game uses single quotes for text holding a
     * double quote but no single quote.
     */
    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
