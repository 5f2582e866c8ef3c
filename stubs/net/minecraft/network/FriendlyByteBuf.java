// Stand-in for Minecraft's packet buffer (host not available here): bytes written and read back as var-ints.
package net.minecraft.network;

import java.util.Arrays;

public class FriendlyByteBuf {
    /**
     * Bytes sit in an array that doubles when full; Minecraft's buffer instead wraps a Netty
     * ByteBuf.
     */
    private byte[] bytes = new byte[16];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            if (readerIndex >= writerIndex) {
                throw new IndexOutOfBoundsException("No byte left to read");
            }
            byte next = bytes[readerIndex++];
            value |= (next & 127) << shift;
            if ((next & 128) == 0) {
                return value;
            }
        }
        throw new RuntimeException("VarInt too big");
    }

    private void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }
}
