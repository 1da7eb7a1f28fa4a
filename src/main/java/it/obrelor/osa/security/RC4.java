/*
 * Implements the RC4 stream cipher in two ways: the string methods keep the permutation in this
 * instance's sarray, and the static byte methods keep it in an RC4Key. Encode and Decode rekey
 * with Rc4Initilize, run EnDeCrypt, and carry ciphertext as two hex digits per char. decrypt
 * simply calls encrypt, because XOR with the same keystream undoes itself.
 */
package it.obrelor.osa.security;

import java.security.SecureRandom;
import java.util.Random;

public class RC4 {

    private int[] sarray;

    /**
     * Genera una stringa casuale di 10 caratteri stampabili
     */
    public static String StringaCasuale() {
        StringBuffer sInitVector = new StringBuffer();
        Random rnd = new SecureRandom();
        for (int i = 0; i < 10; i++) {
            // The remainder lies in -59..59 and its absolute value in 0..59, so the chars run from
            // 32 (space) to 91.
            char ch = (char) (Math.abs(rnd.nextInt() % 60) + 32);
            sInitVector.append(ch);
        }
        return sInitVector.toString();
    }

    /**
     * Costruisce l'istanza
     */
    public RC4() {
        sarray = new int[256];
    }

    /**
     * Inizializza la matrice di cifratura e ricifratura
     */
    public void Rc4Initilize(String str) {
        int b = 0;
        int a = 0;
        int[] kep;
        char[] bdata;
        int temp;
        kep = new int[256];
        bdata = str.toCharArray();
        // Key chars repeat cyclically over the 256 slots, so the key "ab" gives a, b, a, b and so
        // on. Encode and Decode return null before an empty key can reach bdata[0].
        for (a = 0; a < 256; a++) {
            if (b >= str.length()) {
                b = 0;
            }
            kep[a] = bdata[b];
            b++;
        }
        for (a = 0; a < 256; a++) {
            sarray[a] = a;
        }
        b = 0;
        for (a = 0; a < 256; a++) {
            // kep may hold chars above 255, and the modulo keeps b in 0..255.
            b = (b + sarray[a] + kep[a]) % 256;
            temp = sarray[a];
            sarray[a] = sarray[b];
            sarray[b] = temp;
        }
    }

    /**
     * Cifra e Decifra la stringa
     */
    public String EnDeCrypt(String strin) {
        StringBuffer strout = new StringBuffer();
        int tmp = 0;
        int i = 0;
        int j = 0;
        // i and j restart at zero on each call while sarray keeps the permutation left by earlier
        // calls, so Encode and Decode rerun Rc4Initilize to reproduce the same keystream.
        for (int a = 0; a < strin.length(); a++) {
            i = (i + 1) % 256;
            j = (j + sarray[i]) % 256;
            tmp = sarray[i];
            sarray[i] = sarray[j];
            sarray[j] = tmp;
            int k = sarray[(sarray[i] + sarray[j]) % 256];
            int l = strin.charAt(a);
            // k is at most 255, so only the low byte of each char changes, and the same call both
            // encrypts and decrypts.
            int cipherby = (l ^ k);
            strout.append((char) cipherby);
        }
        return strout.toString();
    }

    /**
     * Decifra la stringa
     */
    public String Decode(String Buffer, String Key) {
        if (Buffer == null || Buffer.length() == 0) {
            return null;
        }
        if (Key == null || Key.length() == 0) {
            return null;
        }
        Rc4Initilize(Key);
        String strout;
        String s;
        int ch;
        StringBuffer str = new StringBuffer();
        // Each pair of hex digits becomes one char, so "4a" becomes 74; with an odd-length Buffer
        // the last substring throws.
        for (int i = 0; i < Buffer.length(); i += 2) {
            s = Buffer.substring(i, i + 2);
            ch = Integer.parseInt(s, 16);
            str.append((char) ch);
        }
        strout = EnDeCrypt(str.toString());
        return strout;
    }

    /**
     * Cifra la stringa; null se un carattere supera 0xFF (due cifre esadecimali per carattere)
     */
    public String Encode(String Buffer, String Key) {
        if (Buffer == null || Buffer.length() == 0) {
            return null;
        }

        if (Key == null || Key.length() == 0) {
            return null;
        }
        Rc4Initilize(Key);
        String strout = EnDeCrypt(Buffer);
        char ch;
        String s;
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < strout.length(); i++) {
            ch = strout.charAt(i);
            if (ch > 0xff) {
                return null;
            }
            s = Integer.toHexString((int) ch);
            // Single-digit values get a leading zero so that every char takes exactly two digits;
            // for example, 10 gives "0a".
            str.append((s.length() == 1) ? "0" + s : s);
        }
        return str.toString();
    }

    /**
     * Cifra/Decifra con RC4.
     */
    public static byte[] encrypt(byte[] key, byte[] inout) {

        RC4Key rc4key = new RC4Key(key);

        byte[] aout = new byte[inout.length];
        System.arraycopy(inout, 0, aout, 0, inout.length);

        encrypt(aout, rc4key);

        return aout;
    }

    public static byte[] decrypt(byte[] key, byte[] inout) {
        return encrypt(key, inout);
    }

    /**
     * Cifra/Decifra con RC4
     */
    public static void encrypt(byte[] inout, RC4Key key) {
        short xorIndex;
        byte tmp;
        int counter;
        short x, y;

        // Locking the key keeps x, y and state consistent when threads share one RC4Key. Writing x
        // and y back lets the next call continue the same keystream.
        synchronized (key) {

            x = key.x;
            y = key.y;

            for (counter = 0; counter < inout.length; counter++) {
                x += 1;
                x &= 0xff;
                y += key.state[x];
                y &= 0xff;

                key.swapstate(x, y);
                xorIndex = (short) ((key.state[x] + key.state[y]) & 0xff);
                tmp = (byte) key.state[xorIndex];
                inout[counter] ^= tmp;

            }

            key.x = x;
            key.y = y;
        }
    }
}
