/*
 * String lengths go out as a four-byte int, where Minecraft writes a VarInt, and size errors throw
 * IllegalArgumentException instead of Netty's encoder or decoder exceptions.
 */
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/** Stand-in for Minecraft 1.21.1's class_2540 (a packet buffer) over a Netty buffer. */
public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    public class_2540 method_52941(float value) {
        buf.writeFloat(value);
        return this;
    }

    public class_2540 method_52964(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public float readFloat() {
        return buf.readFloat();
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    /** Writes a string of at most {@code maxLength} characters as its UTF-8 length and bytes. */
    public class_2540 method_10788(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = buf.readInt();
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalArgumentException("String of " + length + " bytes is longer than allowed " + maxLength * 3);
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String of " + s.length() + " characters is longer than allowed " + maxLength);
        }
        return s;
    }
}
