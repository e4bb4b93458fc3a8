// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a plain stand-in written from the mod's calls.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/** A growable byte buffer with separate read and write positions (big-endian, like netty's ByteBuf). */
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int readerIndex, writerIndex;

    /** Host helper: a new empty buffer. */
    public FriendlyByteBuf() { }

    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex " + readerIndex + " reached writerIndex " + writerIndex);
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int v) { for (int s = 24; s >= 0; s -= 8) writeByte(v >> s); return this; }
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | (readByte() & 0xFF); return v; }

    public FriendlyByteBuf writeLong(long v) { for (int s = 56; s >= 0; s -= 8) writeByte((int) (v >> s)); return this; }
    public long readLong() { long v = 0; for (int i = 0; i < 8; i++) v = v << 8 | (readByte() & 0xFF); return v; }

    /** Seven bits per byte, low first, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int v) { return m_130103_(v & 0xFFFFFFFFL); }

    public int m_130242_() { return (int) readVar(5); }

    public FriendlyByteBuf m_130103_(long v) {
        while ((v & ~0x7FL) != 0) { writeByte((int) (v & 0x7F) | 0x80); v >>>= 7; }
        return writeByte((int) v);
    }

    public long m_130258_() { return readVar(10); }

    private long readVar(int maxBytes) {
        long v = 0;
        for (int i = 0; ; i++) {
            if (i >= maxBytes) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            v |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return v;
        }
    }

    /** Host helper: a UTF-8 string, its byte length first as a var-int. */
    public FriendlyByteBuf writeUtf(String s) {
        // No length limit is checked here, unlike Minecraft's writeUtf, which refuses strings over
        // 32767 characters.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }

    public String readUtf() {
        int n = m_130242_();
        // Only the readable bytes bound the length here, whereas Minecraft's readUtf also rejects
        // strings longer than its 32767-character limit.
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("String of " + n + " bytes, " + readableBytes() + " readable");
        String s = new String(data, readerIndex, n, StandardCharsets.UTF_8);
        readerIndex += n;
        return s;
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return new ResourceLocation(readUtf()); }

    /** Host helper: the position packed into a long. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return writeLong(pos.m_121878_()); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    /** Host helper: a compound in NBT binary form; null is written as a single TAG_END byte. */
    public FriendlyByteBuf writeNbt(@Nullable CompoundTag tag) {
        if (tag == null) return writeByte(Tag.TAG_END);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(Tag.TAG_COMPOUND);
            tag.write(out);
            for (byte b : bytes.toByteArray()) writeByte(b);
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public @Nullable CompoundTag readNbt() {
        // No size cap applies to this read, unlike Minecraft's readNbt, which stops once the NBT
        // passes 2 MiB.
        ByteArrayInputStream bytes = new ByteArrayInputStream(data, readerIndex, readableBytes());
        try {
            DataInputStream in = new DataInputStream(bytes);
            byte type = in.readByte();
            CompoundTag tag = type == Tag.TAG_END ? null : CompoundTag.read(in);
            if (type != Tag.TAG_END && type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound, was " + type);
            readerIndex = writerIndex - bytes.available();
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A stack as present flag, item id (from the item registry), var-int count and its NBT (or none). */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) return writeBoolean(false);
        // The item goes out as its id string and the count as a var-int, where Minecraft writes
        // the registry's numeric id and a single count byte, so these bytes do not match the
        // game's and only this stub's m_130267_ reads them back.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (id == null) throw new IllegalArgumentException("Item is not registered: " + stack.m_41720_());
        writeBoolean(true);
        writeResourceLocation(id);
        m_130130_(stack.m_41613_());
        return writeNbt(stack.getTag());
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ResourceLocation id = readResourceLocation();
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) throw new IllegalStateException("Unknown item " + id);
        ItemStack stack = new ItemStack(item);
        stack.m_41764_(m_130242_());
        stack.setTag(readNbt());
        return stack;
    }
}
