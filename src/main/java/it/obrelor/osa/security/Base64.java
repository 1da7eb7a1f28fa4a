package it.obrelor.osa.security;

import java.nio.charset.StandardCharsets;

/**
 * Codifica Base64 standard (con padding), delegata a java.util.Base64.
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        // Standard alphabet with '=' padding, as the tests expect.
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        // Input that is not valid Base64 throws IllegalArgumentException.
        return java.util.Base64.getDecoder().decode(data);
    }

    /** Codifica in Base64 i byte ISO-8859-1 del testo */
    public static String EncodeISO(String s) {
        // Characters above U+00FF become '?' when encoded; "è" (0xE8) encodes to "6A==".
        return new String(encode(s.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
    }

    /** Decodifica il Base64 e restituisce il testo ISO-8859-1 */
    public static String DecodeISO(String s) {
        return new String(decode(s.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
    }
}
