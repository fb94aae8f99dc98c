/*
 * Little-endian conversions between ints or longs and bytes, used by CFrameData to write and read
 * its flat frame layout.
 */
package com.sdk.network;

public class MyUtil {

    /**
     * Reads the first 4 bytes as a little-endian int.
     */
    public int bytes2int(byte[] b) {
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    /**
     * Reads the first 8 bytes as a little-endian long.
     */
    public long byte2long(byte[] b) {
        long v = 0;
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (b[i] & 0xFF);
        }
        return v;
    }

    public static void le_int2byteArray(int v, byte[] dst, int off) {
        for (int i = 0; i < 4; i++) {
            dst[off + i] = (byte) (v >> (8 * i));
        }
    }

    public static void le_long2byteArray(long v, byte[] dst, int off) {
        for (int i = 0; i < 8; i++) {
            dst[off + i] = (byte) (v >> (8 * i));
        }
    }
}
