/*
 * Static helpers that return obj_md5 digests and HMAC-MD5 values as raw bytes, as hex text (names
 * ending in 16) or as Base64 text (names ending in 64).
 */
package it.obrelor.osa.security;

public class md5 {

    public static byte[] buildDigest(byte[] s) {
        // A new obj_md5 is made on each call, so no digest state is shared between calls.
        obj_md5 objmd5 = new obj_md5();
        return objmd5.digest(s);
    }

    public static byte[] buildDigest(String s) {
        // The String overloads convert with the platform default charset, so non-ASCII input can
        // hash differently across platforms.
        return buildDigest(s.getBytes());
    }

    public static String buildDigest16(byte[] s) {
        return new String(Hex.encode(buildDigest(s)));
    }

    public static String buildDigest16(String s) {
        return new String(Hex.encode(buildDigest(s.getBytes())));
    }

    public static String buildDigest64(byte[] s) {
        return new String(Base64.encode(buildDigest(s)));
    }

    public static String buildDigest64(String s) {
        return new String(Base64.encode(buildDigest(s.getBytes())));
    }

    public static byte[] HMAC(byte[] s, byte[] k) {
        // Each call builds its own HMAC and sets the key before digesting, because digest throws
        // while no key is set.
        HMAC hmac = new HMAC("MD5");
        hmac.setKey(k);
        return hmac.digest(s);
    }

    public static byte[] HMAC(String s, String k) {
        return HMAC(s.getBytes(), k.getBytes());
    }

    public static String HMAC64(byte[] s, byte[] k) {
        return new String(Base64.encode(HMAC(s, k)));
    }

    public static String HMAC64(String s, String k) {
        return new String(Base64.encode(HMAC(s.getBytes(), k.getBytes())));
    }

    public static String HMAC16(byte[] s, byte[] k) {
        return new String(Hex.encode(HMAC(s, k)));
    }

    public static String HMAC16(String s, String k) {
        return new String(Hex.encode(HMAC(s.getBytes(), k.getBytes())));
    }
}
