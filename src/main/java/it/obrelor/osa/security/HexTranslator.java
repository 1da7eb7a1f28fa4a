package it.obrelor.osa.security;

public class HexTranslator implements Translator {

    private static final byte[] hexTable = {(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
                                            (byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'};

    public int getEncodedBlockSize() {
        return 2;
    }

    /**
     * Scrive due cifre esadecimali minuscole per ogni byte; restituisce il numero di byte scritti.
     */
    public int encode(byte[] data, int off, int length, byte[] out, int outOff) {
        for (int i = 0; i < length; i++) {
            out[outOff + i * 2] = hexTable[(data[off + i] >> 4) & 0x0f];
            out[outOff + i * 2 + 1] = hexTable[data[off + i] & 0x0f];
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
        int len = length / 2;
        for (int i = 0; i < len; i++) {
            out[outOff + i] = (byte) ((Character.digit(data[off + i * 2], 16) << 4) | Character.digit(data[off + i * 2 + 1], 16));
        }
        return len;
    }
}
