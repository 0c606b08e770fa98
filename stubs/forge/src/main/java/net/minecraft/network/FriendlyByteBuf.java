// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (SRG names): a Netty buffer with length-prefixed UTF-8 strings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    /** writeUtf: at most maxLength chars, as a VarInt byte count and the UTF-8 bytes. */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int n = bytes.length;
        while ((n & ~0x7F) != 0) {
            buf.writeByte((n & 0x7F) | 0x80);
            n >>>= 7;
        }
        buf.writeByte(n);
        buf.writeBytes(bytes);
        return this;
    }

    /** readUtf: the string m_130072_ wrote, refused when longer than maxLength. */
    public String m_130136_(int maxLength) {
        int n = 0;
        // Minecraft stops with an error once a VarInt runs past five bytes; this loop keeps
        // reading continuation bytes without limit.
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            n |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        // Minecraft throws Netty's DecoderException for both length checks here; this stub throws
        // IllegalStateException.
        if (n > maxLength * 3) {
            throw new IllegalStateException("String too long: " + n + " bytes, max " + maxLength * 3);
        }
        String s = buf.readCharSequence(n, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength) {
            throw new IllegalStateException("String too long: " + s.length() + " characters, max " + maxLength);
        }
        return s;
    }

    public ByteBuf writeFloat(float value) {
        return buf.writeFloat(value);
    }

    public float readFloat() {
        return buf.readFloat();
    }

    public ByteBuf writeBoolean(boolean value) {
        return buf.writeBoolean(value);
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public ByteBuf writeByte(int value) {
        return buf.writeByte(value);
    }

    public short readUnsignedByte() {
        return buf.readUnsignedByte();
    }

    public int readableBytes() {
        return buf.readableBytes();
    }
}
