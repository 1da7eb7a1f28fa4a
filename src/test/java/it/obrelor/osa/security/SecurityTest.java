/*
 * Checks the security helpers against known outputs: MD5 digests in hex, raw and Base64 form,
 * HMAC-MD5 against the RFC 2202 vectors and through the HMAC class, hex encoding, RC4 including
 * its null results on bad input, the random string, and ISO-8859-1 Base64.
 */
package it.obrelor.osa.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class SecurityTest {

    @Test
    public void md5DigestNoti() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5.buildDigest16(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.buildDigest16("abc".getBytes()));
        // Piu' lungo di un blocco di 64 byte
        String s80 = "12345678901234567890123456789012345678901234567890123456789012345678901234567890";
        // Eighty bytes span two 64-byte blocks, so this digest depends on state carried across a
        // block.
        assertEquals("57edf4a22be3c955ac49da2e2107b67a", md5.buildDigest16(s80));
        assertArrayEquals(Hex.decode("57edf4a22be3c955ac49da2e2107b67a"), md5.buildDigest(s80));
        assertEquals("1B2M2Y8AsgTpgAmY7PhCfg==", md5.buildDigest64(""));
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", md5.buildDigest64("abc".getBytes()));
    }

    @Test
    public void md5ComeIlDigestDelJdkAttornoAiBordiDelBlocco() throws Exception {
        MessageDigest oJdk = MessageDigest.getInstance("MD5");
        // Lengths 0 to 200 cross the 55/56-byte point where padding needs an extra block and every
        // multiple of 64; the fill byte changes with the length, so the contents differ too.
        for (int len = 0; len <= 200; len++) {
            byte[] b = new byte[len];
            Arrays.fill(b, (byte) (len * 7));
            assertArrayEquals("len " + len, oJdk.digest(b), md5.buildDigest(b));
        }
    }

    @Test
    public void hmacMd5VettoriRfc2202() {
        byte[] k1 = new byte[16];
        Arrays.fill(k1, (byte) 0x0b);
        assertEquals("9294727a3638bb1c13f48ef8158bfc9d", md5.HMAC16("Hi There".getBytes(), k1));
        assertEquals("750c783e6ab0b503eaa86e310a5db738", md5.HMAC16("what do ya want for nothing?", "Jefe"));
        assertArrayEquals(Hex.decode("750c783e6ab0b503eaa86e310a5db738"), md5.HMAC("what do ya want for nothing?", "Jefe"));
        assertEquals("dQx4PmqwtQPqqG4xCl23OA==", md5.HMAC64("what do ya want for nothing?", "Jefe"));
        // Chiave piu' lunga del blocco: viene prima ridotta con l'hash
        byte[] k6 = new byte[80];
        Arrays.fill(k6, (byte) 0xaa);
        String d6 = "Test Using Larger Than Block-Size Key - Hash Key First";
        assertEquals("6b1ab7fe4bd7bf8f0b62e6ce61b9d0cd", md5.HMAC16(d6.getBytes(), k6));
        // HMAC64 is the Base64 of the same 16 bytes that HMAC16 shows in hex.
        assertEquals(md5.HMAC64(d6.getBytes(), k6), new String(Base64.encode(Hex.decode("6b1ab7fe4bd7bf8f0b62e6ce61b9d0cd"))));

        HMAC oHmac = new HMAC("MD5");
        // A digest before setKey throws IllegalStateException; reaching the empty catch is the
        // passing case.
        try {
            oHmac.digest("x".getBytes());
            fail("digest senza chiave");
        } catch (IllegalStateException e) {
        }
        oHmac.setKey("Jefe".getBytes());
        assertEquals("750c783e6ab0b503eaa86e310a5db738", new String(Hex.encode(oHmac.digest("what do ya want for nothing?".getBytes()))));
        // Un secondo digest usa ancora la chiave
        assertEquals("750c783e6ab0b503eaa86e310a5db738", new String(Hex.encode(oHmac.digest("what do ya want for nothing?".getBytes()))));
    }

    @Test
    public void hexEncodeDecode() {
        byte[] b = {0x00, 0x7f, (byte) 0x80, (byte) 0xff, 0x1a};
        assertEquals("007f80ff1a", new String(Hex.encode(b)));
        // Offset 1 and length 2 encode only 0x7f and 0x80.
        assertEquals("7f80", new String(Hex.encode(b, 1, 2)));
        // Decoding accepts both upper- and lower-case hex digits.
        assertArrayEquals(b, Hex.decode("007F80ff1A"));
        assertArrayEquals(b, Hex.decode("007f80ff1a".getBytes()));
    }

    @Test
    public void rc4StringheEByte() {
        RC4 oRc4 = new RC4();
        // Encode returns the ciphertext as lower-case hex, and Decode takes that hex back to the
        // text.
        assertEquals("bbf316e8d940af0ad3", oRc4.Encode("Plaintext", "Key"));
        assertEquals("Plaintext", oRc4.Decode("bbf316e8d940af0ad3", "Key"));
        byte[] c = RC4.encrypt("Key".getBytes(), "Plaintext".getBytes());
        assertEquals("bbf316e8d940af0ad3", new String(Hex.encode(c)));
        assertEquals("Plaintext", new String(RC4.decrypt("Key".getBytes(), c)));
        // Empty or null text and an empty or null key give null instead of an exception.
        assertNull(oRc4.Encode("", "Key"));
        assertNull(oRc4.Encode("x", ""));
        assertNull(oRc4.Decode(null, "Key"));
        assertNull(oRc4.Decode("bb", null));
        // Oltre 0xFF un carattere non sta in due cifre esadecimali
        assertNull(oRc4.Encode("\u20ac", "Key"));
        String s = RC4.StringaCasuale();
        // Ten characters, each printable ASCII from 32 to 126.
        assertEquals(10, s.length());
        for (char ch : s.toCharArray())
            assertTrue(ch >= 32 && ch < 127);
    }

    @Test
    public void base64IsoAndataERitorno() {
        // è is the single ISO-8859-1 byte 0xE8, which Base64 writes as 6A followed by two padding
        // characters.
        assertEquals("6A==", Base64.EncodeISO("\u00e8"));
        assertEquals("citt\u00e0 & co", Base64.DecodeISO(Base64.EncodeISO("citt\u00e0 & co")));
        assertArrayEquals("abc".getBytes(), Base64.decode("YWJj".getBytes()));
    }
}
