/*
 * Converts byte arrays to and from hexadecimal text by handing the work to one shared
 * HexTranslator and sizing each output buffer from the input length.
 */
package it.obrelor.osa.security;

public class Hex {

    private static HexTranslator encoder = new HexTranslator();
    static byte[] hexTable = {(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
                                      (byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'};

    /**
     * Esegue l'encode dei byte passati come parametro, restituisce un array di byte HEX.
     */
    public static byte[] encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    public static byte[] encode(byte[] data, int off, int length) {
        // Each input byte becomes two output bytes, so a 3-byte slice yields a 6-byte array.
        byte[] enc = new byte[length * 2];
        encoder.encode(data, off, length, enc, 0);
        return enc;
    }

    public static byte[] decode(byte[] data) {
        // Two hex digits make one byte; with an odd input length the division truncates, so 5
        // digits size a 2-byte result.
        byte[] bytes = new byte[data.length / 2];

        encoder.decode(data, 0, data.length, bytes, 0);

        return bytes;
    }

    public static byte[] decode(String data) {
        byte[] bytes = new byte[data.length() / 2];

        encoder.decode(data.getBytes(), 0, data.length(), bytes, 0);

        return bytes;
    }

}
