// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: a plain stand-in written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/** A map of named values: Byte (booleans), Integer, Long, int[] (UUIDs) or a Tag (strings, lists, compounds). */
public class CompoundTag implements Tag {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public CompoundTag() { }

    public void m_128405_(String key, int v) { map.put(key, v); }
    public void m_128356_(String key, long v) { map.put(key, v); }
    public void m_128379_(String key, boolean v) { map.put(key, (byte) (v ? 1 : 0)); }
    public void m_128359_(String key, String v) { map.put(key, StringTag.m_129297_(v)); }
    /**
     * Gives null when the old value was a number or UUID stored raw here, where Minecraft returns
     * the old tag of any type.
     */
    public @Nullable Tag m_128365_(String key, Tag v) { Object old = map.put(key, Objects.requireNonNull(v)); return old instanceof Tag t ? t : null; }

    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        map.put(key, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    public boolean m_128403_(String key) { return map.get(key) instanceof int[] a && a.length == 4; }

    public UUID m_128342_(String key) {
        // An absent or non-UUID key gives a UUID of all zero bits here, where Minecraft throws.
        int[] a = m_128403_(key) ? (int[]) map.get(key) : new int[4];
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public boolean m_128441_(String key) { return map.containsKey(key); }

    /** The key is present with that type id (99 = any number). */
    public boolean m_128425_(String key, int type) {
        Object v = map.get(key);
        if (v == null) return false;
        byte id = typeOf(v);
        return id == type || (type == TAG_ANY_NUMERIC && v instanceof Number);
    }

    public int m_128451_(String key) { return map.get(key) instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String key) { return map.get(key) instanceof Number n ? n.longValue() : 0L; }
    public boolean m_128471_(String key) { return map.get(key) instanceof Number n && n.byteValue() != 0; }
    public CompoundTag m_128469_(String key) { return map.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** Host helper: the string under key, "" when absent. */
    public String m_128461_(String key) { return map.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    /** Host helper: the raw value (Byte, Integer, Long, int[] or Tag), null when absent. */
    public @Nullable Object get(String key) { return map.get(key); }

    /** Host helper: the NBT type id of a stored value. */
    public static byte typeOf(Object v) {
        if (v instanceof Byte) return TAG_BYTE;
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof Long) return TAG_LONG;
        if (v instanceof int[]) return TAG_INT_ARRAY;
        if (v instanceof Tag t) return t.getId();
        throw new IllegalArgumentException("Not an NBT value: " + v);
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    /** Host helper: this compound in NBT's binary form (entries as type, name, payload; then TAG_END). */
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.writeByte(typeOf(e.getValue()));
            out.writeUTF(e.getKey());
            writePayload(out, e.getValue());
        }
        out.writeByte(TAG_END);
    }

    /** Host helper: the compound that {@link #write} wrote. */
    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        // Reads with no depth or size limit, unlike Minecraft, which bounds reading with an
        // accounter and a depth cap.
        for (byte type; (type = in.readByte()) != TAG_END; ) {
            String key = in.readUTF();
            c.map.put(key, readPayload(in, type));
        }
        return c;
    }

    private static void writePayload(DataOutput out, Object v) throws IOException {
        if (v instanceof Byte b) out.writeByte(b);
        else if (v instanceof Integer i) out.writeInt(i);
        else if (v instanceof Long l) out.writeLong(l);
        else if (v instanceof int[] a) { out.writeInt(a.length); for (int i : a) out.writeInt(i); }
        else if (v instanceof StringTag s) out.writeUTF(s.getAsString());
        else if (v instanceof CompoundTag c) c.write(out);
        else if (v instanceof ListTag l) {
            out.writeByte(l.getElementType());
            out.writeInt(l.size());
            for (Tag t : l) writePayload(out, t);
        } else throw new IOException("Cannot write " + v);
    }

    private static Object readPayload(DataInput in, byte type) throws IOException {
        switch (type) {
            case TAG_BYTE: return in.readByte();
            case TAG_INT: return in.readInt();
            case TAG_LONG: return in.readLong();
            case TAG_INT_ARRAY: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            case TAG_STRING: return StringTag.m_129297_(in.readUTF());
            case TAG_COMPOUND: return read(in);
            case TAG_LIST: {
                byte et = in.readByte();
                ListTag l = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    Object o = readPayload(in, et);
                    // Lists of bytes, ints or longs fail here, while Minecraft reads them as lists
                    // of numeric tags.
                    if (!(o instanceof Tag t)) throw new IOException("List of plain numbers is not supported");
                    l.add(t);
                }
                return l;
            }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }

    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.map.put(k, v instanceof Tag t ? t.m_6426_() : v instanceof int[] a ? a.clone() : v));
        return c;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CompoundTag c) || !c.map.keySet().equals(map.keySet())) return false;
        for (Map.Entry<String, Object> e : map.entrySet()) if (!Objects.deepEquals(e.getValue(), c.map.get(e.getKey()))) return false;
        return true;
    }

    @Override public int hashCode() {
        int h = 0;
        for (Map.Entry<String, Object> e : map.entrySet()) h += e.getKey().hashCode() ^ Arrays.deepHashCode(new Object[] {e.getValue()});
        return h;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys keep insertion order and go unquoted, and int arrays print as a Java list;
        // Minecraft's text form sorts keys, quotes those that need it and writes int arrays as
        // [I;...].
        map.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(
                v instanceof int[] a ? Arrays.toString(a) : v instanceof Long ? v + "L" : v instanceof Byte ? v + "b" : v));
        return sb.append('}').toString();
    }
}
