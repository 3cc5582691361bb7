// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with a read index.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data = new byte[0];
    private int readIndex;

    public FriendlyByteBuf writeByte(int value) {
        out.write(value);
        return this;
    }

    public byte readByte() {
        if (data.length != out.size()) {
            data = out.toByteArray();
        }
        if (readIndex >= data.length) {
            throw new IndexOutOfBoundsException("read past the end of the buffer");
        }
        return data[readIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | readByte() & 0xFF;
        }
        return value;
    }

    // writeVarInt
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    // readVarInt
    public int m_130242_() {
        int value = 0;
        // No five-byte cap; Minecraft throws when a varint runs past five bytes.
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    // writeUtf
    public FriendlyByteBuf m_130070_(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    // readUtf
    public String m_130277_() {
        // No length limit is checked; Minecraft's readUtf throws past 32767 characters.
        byte[] bytes = new byte[m_130242_()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = readByte();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // writeResourceLocation
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    // readResourceLocation
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    // writeEnum
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    // readEnum
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    // writeNbt (null allowed)
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        writeTag(tag);
        return this;
    }

    // readNbt
    public CompoundTag m_130260_() {
        return (CompoundTag) readTag();
    }

    /**
     * Uses its own tag encoding, with varint counts and a type byte per list element; Minecraft
     * writes standard NBT, with end-tag-terminated compounds and typed lists, so the bytes differ.
     */
    private void writeTag(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            writeByte(10);
            m_130130_(compound.m_128431_().size());
            for (String key : compound.m_128431_()) {
                m_130070_(key);
                writeTag(compound.m_128423_(key));
            }
        } else if (tag instanceof ListTag list) {
            writeByte(9);
            m_130130_(list.size());
            list.forEach(this::writeTag);
        } else if (tag instanceof StringTag string) {
            writeByte(8);
            m_130070_(string.value());
        } else if (tag instanceof IntTag number) {
            writeByte(3);
            writeInt(number.value());
        } else {
            writeByte(0);
        }
    }

    private Tag readTag() {
        switch (readByte()) {
            case 10 -> {
                CompoundTag compound = new CompoundTag();
                for (int i = m_130242_(); i > 0; i--) {
                    compound.m_128365_(m_130277_(), readTag());
                }
                return compound;
            }
            case 9 -> {
                ListTag list = new ListTag();
                for (int i = m_130242_(); i > 0; i--) {
                    list.add(readTag());
                }
                return list;
            }
            case 8 -> {
                return new StringTag(m_130277_());
            }
            case 3 -> {
                return new IntTag(readInt());
            }
            default -> {
                return null;
            }
        }
    }

    // writeItem: present flag, item id, count, tag
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) {
            // The item goes as its id string and the count as a varint; Minecraft sends the item's
            // numeric registry id and the count as one byte.
            m_130085_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            m_130130_(stack.m_41613_());
            m_130079_(stack.m_41783_());
        }
        return this;
    }

    // readItem
    public ItemStack m_130267_() {
        if (!readBoolean()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(m_130281_()), m_130242_());
        stack.m_41751_(m_130260_());
        return stack;
    }
}
