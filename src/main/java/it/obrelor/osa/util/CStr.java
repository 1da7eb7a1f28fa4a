/*
 * Static string helpers for counting letters, case and digits, checking numeric or hex text,
 * measuring runs of equal chars, cutting to a left or right length, zero padding, repeated
 * replacement, and reading a file into a string.
 */
package it.obrelor.osa.util;

import java.io.FileInputStream;

public class CStr {

    /** Caratteri ammessi in una stringa esadecimale */
    private static final String HEXCHAR = "ABCDEFabcdef0123456789 ";

    /** costruttore protetto */
    protected CStr() {
    }

    public static int CountLetterChar(String src) {
        int cnt = 0;
        char ch;
        for (int i = 0; i < src.length(); i++) {
            ch = src.charAt(i);
            if (Character.isLetter(ch)) {
                cnt += 1;
            }
        }
        return cnt;
    }

    public static int CountLowerChar(String src) {
        int cnt = 0;
        char ch;
        for (int i = 0; i < src.length(); i++) {
            ch = src.charAt(i);
            if (Character.isLowerCase(ch)) {
                cnt += 1;
            }
        }
        return cnt;
    }

    public static int CountUpperChar(String src) {
        int cnt = 0;
        char ch;
        for (int i = 0; i < src.length(); i++) {
            ch = src.charAt(i);
            if (Character.isUpperCase(ch)) {
                cnt += 1;
            }
        }
        return cnt;
    }

    public static int CountNumChar(String src) {
        int cnt = 0;
        char ch;
        for (int i = 0; i < src.length(); i++) {
            ch = src.charAt(i);
            if (Character.isDigit(ch)) {
                cnt += 1;
            }
        }
        return cnt;
    }

    /**
     * Character.isDigit also accepts non-ASCII digits, so this check is not limited to 0-9; an
     * empty string returns true.
     */
    public static boolean IsNumeric(String src) {
        char ch;
        for (int i = 0; i < src.length(); i++) {
            ch = src.charAt(i);
            if (!Character.isDigit(ch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts any mix of hex digits and spaces, so "ff 00" passes; an empty string returns true.
     */
    public static boolean IsHexNumeric(String src) {
        char ch;
        for (int i = 0; i < src.length(); i++) {
            ch = src.charAt(i);
            if (HEXCHAR.indexOf(ch) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Restituisce la lunghezza della sequenza piu' lunga di caratteri uguali consecutivi
     */
    public static int CountConsecutiveChar(String src, boolean caseSensitive) {
        char oldch = '\0';
        char ch;
        boolean flag = false;
        int cnt = 1;
        int oldcnt = 0;
        // Trace for "aabbb": the a-run ends with cnt at 2, which is stored in oldcnt, then the
        // b-run reaches 3 and the check after the loop returns 3. With no repeats cnt stays 1, and
        // an empty trimmed string returns 0.
        src = src.trim();
        for (int i = 0; i < src.length(); i++) {
            ch = src.charAt(i);
            // When caseSensitive is false both chars are upper-cased, so "aA" counts as a run of
            // 2.
            if (oldch == (caseSensitive ? ch : Character.toUpperCase(ch))) {
                cnt += 1;
                flag = true;
            } else {
                if (flag) {
                    if (cnt > oldcnt) {
                        oldcnt = cnt;
                    }
                    cnt = 1;
                    flag = false;
                }
            }
            oldch = (caseSensitive ? ch : Character.toUpperCase(ch));
        }
        // The last run has no following different char to close it, so it is compared here
        // instead.
        if (src.length() > 0 && cnt > oldcnt) {
            oldcnt = cnt;
        }
        return oldcnt;
    }

    /*
     * selezione sulla sinistra n caratteri da una strnga
     */
    public static String Left(String src, int len) {
        // A len of 0 returns the whole string, not an empty one.
        if (len == 0) {
            return src;
        }
        if (len >= src.length()) {
            return src;
        }
        return src.substring(0, len);
    }

    /*
     * selezione sulla destra n caratteri da una strnga
     */
    public static String Right(String src, int len) {
        // As in Left, a len of 0, or any len not below the length, returns src unchanged.
        if (len == 0) {
            return src;
        }
        if (len >= src.length()) {
            return src;
        }
        return src.substring(src.length() - len, src.length());
    }

    /*
     * Converte un numero intero in stringa aggiungendo zeri iniziali
     */
    public static String ToString(int iVal, int leadingZeros) {
        String s = Integer.toString(iVal);
        String zeros = "0000000000";
        // leadingZeros is the total width, so 42 with 5 gives "00042". The padding is cut from ten
        // zeros, so at most ten can be added.
        if (s.length() < leadingZeros)
            s = zeros.substring(0, leadingZeros - s.length()) + s;
        return s;
    }

    public static String Build(char ch, int len) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < len; i++)
            s.append(ch);
        return s.toString();
    }

    public static String Substitute(String sOrigine, String sCosa, String sCon) {
        if (sOrigine == null || sCosa == null || sCon == null)
            return null;

        String sValue = sOrigine;
        int iStart = 0;
        int iEnd = 0;
        iStart = sValue.indexOf(sCosa);

        while (iStart > -1) {
            iEnd = iStart + sCosa.length();
            sValue = sValue.substring(0, iStart) + sCon +
                     sValue.substring(iEnd, sValue.length());
            // Searching resumes after the inserted text, so a replacement that contains sCosa is
            // not replaced again: "aaa" with "a" replaced by "ba" gives "bababa".
            iStart = sValue.indexOf(sCosa, iStart + sCon.length());
        }

        return sValue;
    }

    public static String ReadFromFile(String sFileName) {
        String sMess = "";
        try (FileInputStream fi = new FileInputStream(sFileName)) {
            int input = -1;

            do {
                input = fi.read();
                // Each byte becomes the char of the same value, with no charset decoding.
                if (input >= 0)
                    sMess = sMess + (char) input;
            } while (input >= 0);
        }
        catch (Exception ex) {
            // Any failure, such as a missing file, yields "", the same result as an empty file.
            sMess = "";
        }

        return sMess;
    }
}
