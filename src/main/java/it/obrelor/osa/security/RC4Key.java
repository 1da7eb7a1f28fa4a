/*
 * Builds the RC4 key schedule: state starts as the identity 0..255 and is permuted by the key
 * bytes, cycling through the key. x and y hold the stream position that RC4.encrypt reads and
 * advances.
 */
package it.obrelor.osa.security;

public final class RC4Key {

    public short[] state;
    public short x;
    public short y;

    public RC4Key(byte[] key) {

        state = new short[256];

        short index1;
        short index2;

        for (short counter = 0; counter < 256; counter++) {
            state[counter] = counter;
        }
        x = 0;
        y = 0;
        index1 = 0;
        index2 = 0;

        for (short counter = 0; counter < 256; counter++) {
            index2 = (short) ((unsigned(key[index1]) + state[counter] + index2) & 0xff);
            swapstate(counter, index2);
            index1 = (short) ((index1 + 1) % key.length);
        }
    }

    public void swapstate(short i, short j) {
        short swapShort = state[i];
        state[i] = state[j];
        state[j] = swapShort;
    }

    private static short unsigned(byte b) {
        // Maps a signed byte to 0..255, so -1 becomes 255.
        return (short) ((b >= 0) ? b : (256 + b));

    }
}
