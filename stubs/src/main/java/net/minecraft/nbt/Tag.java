// Stand-in for Minecraft's net.minecraft.nbt.Tag: a plain stand-in written from the mod's calls.
package net.minecraft.nbt;

/** An NBT value object. Numbers inside a CompoundTag are kept as plain Java values (Byte, Integer, Long, int[]). */
public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;
    /** Any number type, for CompoundTag.m_128425_. */
    int TAG_ANY_NUMERIC = 99;

    /** Host helper: the NBT type id. */
    byte getId();
    /** Host helper: a deep copy. */
    Tag m_6426_();
}
