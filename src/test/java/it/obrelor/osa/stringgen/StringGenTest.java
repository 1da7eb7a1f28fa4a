/*
 * Checks the random string generator against its per-set limits, its set-string and format-string
 * settings, identifiers, name abbreviations and hex conversions. Each test builds its own
 * StringGen, and settings carry over from call to call within a test, so StringaLen(14) also fixes
 * the length seen later by StringaHex. Characters are counted with conta against the generator's
 * own default sets, so a character outside all four sets breaks the length-equals-sum check.
 */
package it.obrelor.osa.stringgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringGenTest {

    /**
     * Counts the characters of s that appear anywhere in sSet; repeated characters in s each
     * count, so "aab" against "a" gives 2.
     */
    private static int conta(String s, String sSet) {
        int n = 0;
        for (char ch : s.toCharArray())
            if (sSet.indexOf(ch) >= 0) n++;
        return n;
    }

    @Test
    public void stringaRispettaILimitiDegliInsiemi() {
        StringGen oSG = new StringGen();
        // Output is random, so the limits are checked over many strings rather than one.
        for (int i = 0; i < 50; i++) {
            String s = oSG.Stringa();
            int maiu = conta(s, oSG.SetLettereMaiuscoleDefault());
            int min = conta(s, oSG.SetLettereMinuscoleDefault());
            int num = conta(s, oSG.SetNumeriDefault());
            int spec = conta(s, oSG.SetSpecialiDefault());
            // Every character must fall in exactly one of the four default sets; the range checks
            // below then bound each set on its own.
            assertEquals(s, s.length(), maiu + min + num + spec);
            assertTrue(s, maiu >= 4 && maiu <= 6 && min >= 4 && min <= 6);
            assertTrue(s, num >= 3 && num <= 5 && spec >= 2 && spec <= 3);
        }
        // After StringaLen(14) both length bounds read 14, and a string of that fixed length holds
        // exactly 5 uppercase letters and 3 special characters.
        String s = oSG.StringaLen(14);
        assertEquals(14, s.length());
        assertEquals(5, conta(s, oSG.SetLettereMaiuscoleDefault()));
        assertEquals(3, conta(s, oSG.SetSpecialiDefault()));
        assertEquals(14, oSG.MaxLen());
        assertEquals(14, oSG.MinLen());

        // StringaHex keeps the 14-character length and writes two hex digits per character, so 28
        // digits decode back to 14 characters.
        String h = oSG.StringaHex();
        assertEquals(28, h.length());
        assertEquals(14, oSG.Hex2Ascii(h).length());
        assertEquals(3, conta(oSG.Hex2Ascii(h), oSG.SetNumeriDefault()));
    }

    @Test
    public void setCharStringNelleDueForme() {
        StringGen oSG = new StringGen();
        assertEquals("040604060305020300", oSG.SetCharString());
        // Limiti per insieme (min/max di minuscole, maiuscole, numeri, speciali) e solo minuscole
        oSG.SetCharString("030302020101000010");
        assertEquals("030302020101000010", oSG.SetCharString());
        String s = oSG.Stringa();
        assertEquals(6, s.length());
        assertEquals(5, conta(s, oSG.SetLettereMinuscoleDefault()));
        assertEquals(1, conta(s, oSG.SetNumeriDefault()));
        // Minimo maggiore del massimo: ignorata
        oSG.SetCharString("050302020101000010");
        assertEquals("030302020101000010", oSG.SetCharString());
        // This string differs from the accepted one only in the special-character pair, 03 over
        // 02, so it is rejected too and the length stays 6.
        oSG.SetCharString("030302020101030210");
        assertEquals("030302020101000010", oSG.SetCharString());
        assertEquals(6, oSG.Stringa().length());
        // Lunghezze da due cifre: il getter scrive la forma che il setter legge
        oSG.SetCharString("101202020101000000");
        // Both bounds need two digits here, and the getter must return them unchanged so its
        // output can be fed back to the setter.
        assertEquals("101202020101000000", oSG.SetCharString());

        // Formato: consonante maiuscola, vocale minuscola, cifra, lettera qualsiasi
        oSG.SetCharString("SCa#X");
        for (int i = 0; i < 20; i++)
            assertTrue(oSG.Stringa().matches("[QWRTYPLKJHGFDSZXCVBNM][eioau][0-9][A-Za-z]"));
        // This format is not applied, so the earlier four-position format still governs the
        // output.
        oSG.SetCharString("SC?");
        assertTrue(oSG.Stringa().matches("[QWRTYPLKJHGFDSZXCVBNM][eioau][0-9][A-Za-z]"));
    }

    @Test
    public void identificativi() {
        StringGen oSG = new StringGen();
        // Both forms are 20 characters long: the prefix character is uppercased and one trailing
        // letter is dropped to make room.
        assertTrue(oSG.Identificativo().matches("\\d{17}[A-Za-z]{3}"));
        assertTrue(oSG.Identificativo('t').matches("T\\d{17}[A-Za-z]{2}"));
    }

    @Test
    public void sigle() {
        StringGen oSG = new StringGen();
        assertEquals("M.Rossi", oSG.Sigla("Mario", "Rossi", StringGen.INIZIALECONPUNTO));
        assertEquals("Mario_Rossi", oSG.Sigla("Mario", "Rossi", StringGen.APPOSIZIONECONTRATTO));
        assertTrue(oSG.Sigla("Mario", "Rossi", StringGen.APPOSIZIONENUMERO).matches("MarioRossi\\d{4}"));
        assertTrue(oSG.Sigla("Mario", "Rossi", StringGen.INIZIALESTRINGA).matches("MRossi[A-Z]{4}"));
        // An empty first name or an unknown mode code gives an empty string rather than an
        // exception.
        assertEquals("", oSG.Sigla("", "Rossi", StringGen.INIZIALE));
        assertEquals("", oSG.Sigla("Mario", "Rossi", 99));

        // SiglaLen drops non-letters before joining, so Ma-rio and Rossi 2 become Mario and Rossi;
        // a name with no letters, such as 12, gives an X initial.
        assertEquals("MarioRossi", oSG.SiglaLen("Ma-rio", "Rossi 2", 0, 0, StringGen.APPOSIZIONE));
        assertEquals("XRossi", oSG.SiglaLen("12", "Rossi", 0, 0, StringGen.INIZIALE));
        // The length limit counts the dot, 3 letters plus dot making 4, but not the four-digit
        // suffix that follows the 3-character M_R.
        assertEquals("Mar.", oSG.SiglaLen("Mario", "Rossi", 4, 0, StringGen.APPOSIZIONECONPUNTO));
        assertTrue(oSG.SiglaLen("Mario", "Rossi", 3, 0, StringGen.INIZIALECONTRATTONUMERO).matches("M_R\\d{4}"));
    }

    @Test
    public void codificheEsadecimali() {
        StringGen oSG = new StringGen();
        assertEquals("415a7e", oSG.Ascii2Hex("AZ~"));
        assertEquals("AZ~", oSG.Hex2Ascii("415a7e"));
        // Hex output uses lowercase digits, and invalid hex or code input gives an empty string.
        assertEquals("", oSG.Hex2Ascii("zz"));
        assertEquals("0112", oSG.Ascii2Cod("0A"));
        assertEquals("0A", oSG.Cod2Ascii("0112"));
        assertEquals("", oSG.Cod2Ascii("g1"));
    }
}
