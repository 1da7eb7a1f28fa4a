package it.obrelor.osa.security;

public class HexTranslator implements Translator {

    public int getEncodedBlockSize() {
        return 2;
    }

    /**
     * Scrive due cifre esadecimali minuscole per ogni byte; restituisce il numero di byte scritti.
     */
    public int encode(byte[] data, int off, int length, byte[] out, int outOff) {
        for (int i = 0; i < length; i++) {
            // The mask drops the sign bits that >> copies in for negative bytes, so 0x80 gives
            // '8','0'.
            out[outOff + i * 2] = Hex.hexTable[(data[off + i] >> 4) & 0x0f];
            out[outOff + i * 2 + 1] = Hex.hexTable[data[off + i] & 0x0f];
        }
        return length * 2;
    }

    public int getDecodedBlockSize() {
        return 1;
    }

    /**
     * Trasforma ogni coppia di cifre esadecimali in un byte; restituisce il numero di byte scritti.
     */
    public int decode(byte[] data, int off, int length, byte[] out, int outOff) {
        // An odd trailing digit is ignored: 5 input bytes yield 2 output bytes.
        int len = length / 2;
        for (int i = 0; i < len; i++) {
            // Character.digit accepts both upper- and lowercase hex digits.
            out[outOff + i] = (byte) ((Character.digit(data[off + i * 2], 16) << 4) | Character.digit(data[off + i * 2 + 1], 16));
        }
        return len;
    }
}
