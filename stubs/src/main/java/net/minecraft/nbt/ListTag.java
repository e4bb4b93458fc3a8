// Stand-in for Minecraft's net.minecraft.nbt.ListTag: a plain stand-in written from the mod's calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list of tags, all of one type. */
public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() { }

    public Tag get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    public void add(int i, Tag t) { check(t); list.add(i, t); }
    public Tag remove(int i) { return list.remove(i); }

    private void check(Tag t) {
        if (!list.isEmpty() && list.get(0).getId() != t.getId() && !(list.size() == 1 && list.get(0) == t))
            throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + list.get(0).getId());
    }

    /** Host helper: the element type id (TAG_END when empty). */
    public byte getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }
    @Override public byte getId() { return TAG_LIST; }
    @Override public ListTag m_6426_() {
        ListTag c = new ListTag();
        for (Tag t : list) c.list.add(t.m_6426_());
        return c;
    }
}
