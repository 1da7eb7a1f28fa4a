/*
 * Checks that TrasfObj encryption round-trips across instances yet gives a different ciphertext on
 * each call, and that TagOrarioShort turns yyyyMMddHHmm into ddMMyyyy, such as 202612311430 into
 * 31122026, with empty text for a short input.
 */
package it.obrelor.osa.secretcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class TrasfObjTest {

    @Test
    public void criptaDecripta() {
        TrasfObj oTrasf = new TrasfObj();
        String c1 = oTrasf.Cripta("segreto & citt\u00e0");
        String c2 = oTrasf.Cripta("segreto & citt\u00e0");
        // La stringa casuale in testa rende diverso ogni cifrato
        assertNotEquals(c1, c2);
        assertEquals("segreto & citt\u00e0", oTrasf.Decripta(c1));
        assertEquals("segreto & citt\u00e0", new TrasfObj().Decripta(c2));
        assertEquals("31122026", oTrasf.TagOrarioShort("202612311430"));
        assertEquals("", oTrasf.TagOrarioShort("2026"));
        assertEquals(8, oTrasf.TagOrarioShort(null).length());
    }
}
