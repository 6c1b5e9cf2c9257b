/*
 * A sequential cursor over a byte array. Every read is built from readUByte, so the end check
 * lives in one place and pos stops at the failing byte.
 */
package game.aSprite.spx;

import java.io.IOException;

/**
 * Reads big-endian values from a byte array. Reading past the end throws IOException.
 */
public class ArrayByteInput {
    private final byte[] data;
    private int pos;

    public ArrayByteInput(byte[] data) {
        this.data = data;
    }

    public int readUByte() throws IOException {
        if (pos >= data.length) {
            throw new IOException("End of data at " + pos);
        }
        return data[pos++] & 0xFF;
    }

    public byte readByte() throws IOException {
        return (byte) readUByte();
    }

    public int readUShort() throws IOException {
        // High byte first: bytes 0x01 0x02 give 258, and readShort narrows 65535 to -1.
        return readUByte() << 8 | readUByte();
    }

    public short readShort() throws IOException {
        return (short) readUShort();
    }

    public int readInt() throws IOException {
        // Two unsigned shorts, high first, fill all 32 bits, so 0xFFFF 0xFFFF gives -1.
        return readUShort() << 16 | readUShort();
    }

    public void readShortArray(short[] dst, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            dst[off + i] = readShort();
        }
    }

    public void readIntArray(int[] dst, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            dst[off + i] = readInt();
        }
    }
}
