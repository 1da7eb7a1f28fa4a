/*
 * Computes MD5 as a java.security.MessageDigest engine. Bytes are gathered one at a time into a
 * 64-byte block, and each full block is mixed into the four-word state by transform. engineDigest
 * feeds the padding and the bit length through the same update path, then reads the state out
 * little-endian. It resets afterwards, so the same instance can hash the next message.
 */
package it.obrelor.osa.security;

import java.security.MessageDigest;

/**
 * Implementazione MD5 (RFC 1321) usata da obj_md5.
 */
public class Impl_MD5 extends MessageDigest {

    private static final int[] SHIFT = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] T = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // The double is narrowed through long so that values at or above 2^31 keep their low
            // 32 bits as a negative int; a direct int cast would clamp them to Integer.MAX_VALUE.
            T[i] = (int) (long) (Math.abs(StrictMath.sin(i + 1)) * 4294967296.0);
        }
    }

    private int[] state = new int[4];
    private byte[] buffer = new byte[64];
    private int bufLen;
    private long count;

    /** L'argomento non cambia il digest */
    public Impl_MD5(String s) {
        super("MD5");
        engineReset();
    }

    protected void engineReset() {
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        bufLen = 0;
        count = 0;
    }

    protected void engineUpdate(byte input) {
        buffer[bufLen++] = input;
        count++;
        if (bufLen == 64) {
            transform();
            bufLen = 0;
        }
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        for (int i = 0; i < len; i++) {
            engineUpdate(input[offset + i]);
        }
    }

    protected byte[] engineDigest() {
        // The length is captured before padding because the padding bytes also go through
        // engineUpdate and raise count. Example: a 55-byte message takes 0x80 at position 55, is
        // already at 56 and gets its length in the same block. A 56-byte message reaches 57, is
        // zero-filled to 64 and transformed, then padded to 56 in a second block.
        long bits = count * 8;
        engineUpdate((byte) 0x80);
        while (bufLen != 56) {
            engineUpdate((byte) 0);
        }
        for (int i = 0; i < 8; i++) {
            engineUpdate((byte) (bits >>> (8 * i)));
        }
        byte[] digest = new byte[16];
        for (int i = 0; i < 16; i++) {
            digest[i] = (byte) (state[i / 4] >>> (8 * (i % 4)));
        }
        engineReset();
        return digest;
    }

    private void transform() {
        int[] x = new int[16];
        for (int i = 0; i < 16; i++) {
            // Each word is loaded little-endian from four buffer bytes.
            x[i] = (buffer[i * 4] & 0xff) | (buffer[i * 4 + 1] & 0xff) << 8
                 | (buffer[i * 4 + 2] & 0xff) << 16 | (buffer[i * 4 + 3] & 0xff) << 24;
        }
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++) {
            int f, g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) % 16;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) % 16;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) % 16;
            }
            int tmp = d;
            d = c;
            c = b;
            // The shift is taken from the row of the current round (i / 16) and the column i % 4;
            // for example, step 20 uses SHIFT[4] = 5.
            b = b + Integer.rotateLeft(a + f + T[i] + x[g], SHIFT[(i / 16) * 4 + i % 4]);
            a = tmp;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
