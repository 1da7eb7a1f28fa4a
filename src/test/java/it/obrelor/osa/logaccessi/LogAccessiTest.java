/*
 * Exercises LogAccessi against its database. Rows for component ZL1 are inserted, moved to fixed
 * 2090 times by a direct UPDATE, then read back through the selection, counting, listing and
 * deletion methods. A second test checks the level-name and date helpers. pulisci deletes every
 * ZL1 row after each test, and the asserted counts assume no other ZL1 rows exist.
 */
package it.obrelor.osa.logaccessi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;

public class LogAccessiTest {

    private final LogAccessi oLog = new LogAccessi(".", true);

    private static Timestamp ts(int anno, int ora, int minuti) {
        // Month 0 is January in GregorianCalendar, so ts(2090, 10, 0) is 1 January 2090 at 10:00.
        return new Timestamp(new GregorianCalendar(anno, 0, 1, ora, minuti).getTimeInMillis());
    }

    /** Porta la riga di prova dell'utente alla data indicata */
    private void data(String sUser, Timestamp t) throws Exception {
        try (PreparedStatement ps = oLog.getDBConnection().prepareStatement(
                "UPDATE LogAccessi SET DataOra = ? WHERE Componente = ? AND UserID = ?")) {
            ps.setTimestamp(1, t);
            ps.setString(2, "ZL1");
            ps.setString(3, sUser);
            // Exactly one row must match, so each user may appear only once under ZL1.
            assertEquals(1, ps.executeUpdate());
        }
    }

    @After
    public void pulisci() throws Exception {
        try (PreparedStatement ps = oLog.getDBConnection().prepareStatement("DELETE FROM LogAccessi WHERE Componente = ?")) {
            ps.setString(1, "ZL1");
            ps.executeUpdate();
        }
    }

    @Test
    public void inserimentoSelezioneConteggioCancellazione() throws Exception {
        assertTrue(oLog.isReady());
        assertTrue(oLog.Sql_Insert("ZL1", LogAccessi.LIVELLO_LOGINOK, "l'accesso", "mario"));
        assertTrue(oLog.Sql_Insert("ZL1", LogAccessi.LIVELLO_PWDERRATA, "pwd", "anna"));
        assertTrue(oLog.Sql_Insert("ZL1", LogAccessi.LIVELLO_LOGINOK, null, null));
        data("mario", ts(2090, 10, 0));
        data("anna", ts(2090, 11, 0));
        // The row inserted with a null user and message is addressed here as X; the assertions
        // below expect that user name and the message _NO_DATA_.
        data("X", ts(2090, 12, 0));

        // Date: intervallo completo, per componente, in ordine di DataOra
        assertTrue(oLog.Sql_SelectFirst(new java.util.Date(ts(2090, 0, 0).getTime()), null, "ZL1", -1, null));
        assertEquals(3, oLog.NumeroRighe());
        assertEquals("mario", oLog.UserID());
        assertEquals("l'accesso", oLog.Messaggio());
        assertEquals(ts(2090, 10, 0), oLog.DataOra());
        assertTrue(oLog.Sql_SelectNext());
        assertEquals("anna", oLog.UserID());
        assertEquals(LogAccessi.LIVELLO_PWDERRATA, oLog.Livello());
        assertTrue(oLog.Sql_SelectNext());
        assertEquals("X", oLog.UserID());
        assertEquals("_NO_DATA_", oLog.Messaggio());
        assertFalse(oLog.Sql_SelectNext());
        // The argument is an absolute, one-based position: after the cursor is exhausted, 2 goes
        // back to anna, and 4 is past the three rows.
        assertTrue(oLog.Sql_SelectNext(2));
        assertEquals("anna", oLog.UserID());
        assertFalse(oLog.Sql_SelectNext(4));

        // Filtri combinati; una nuova selezione chiude la precedente
        Field fStmt = LogAccessi.class.getDeclaredField("p_oStmt");
        fStmt.setAccessible(true);
        Statement oPrima = (Statement) fStmt.get(oLog);
        // From 00:00 to 11:30 with level LOGINOK: anna is PWDERRATA and X at 12:00 is past the
        // bound, so only mario remains.
        assertTrue(oLog.Sql_SelectFirst(ts(2090, 0, 0), ts(2090, 11, 30), "ZL1", LogAccessi.LIVELLO_LOGINOK, null));
        assertTrue(oPrima.isClosed());
        assertEquals(1, oLog.NumeroRighe());
        assertTrue(oLog.Sql_SelectFirst(null, ts(2090, 23, 0), null, -1, "anna"));
        assertEquals("ZL1", oLog.Componente());
        // X is at 12:00, so a lower bound of 12:01 matches nothing and NumeroRighe drops to 0.
        assertFalse(oLog.Sql_SelectFirst(ts(2090, 12, 1), null, "ZL1", -1, null));
        assertEquals(0, oLog.NumeroRighe());
        assertEquals(2, oLog.Sql_SelectCount(ts(2090, 10, 30), null, "ZL1", -1, null));
        assertEquals(2, oLog.Sql_SelectCount(null, null, "ZL1", LogAccessi.LIVELLO_LOGINOK, null));
        // The upper bound equals mario's 10:00 and still matches, so the bound is inclusive.
        assertEquals(1, oLog.Sql_SelectCount(ts(2090, 0, 0), ts(2090, 10, 0), "ZL1", -1, "mario"));

        assertTrue(Arrays.asList(oLog.ElencoComponenti()).contains("ZL1"));
        assertTrue(Arrays.asList(oLog.ElencoLivelli()).containsAll(Arrays.asList("LOGIN OK", "PWD ERRATA")));

        // Cancellazione: intervallo, poi limiti aperti
        assertTrue(oLog.Sql_Delete(new java.util.Date(ts(2090, 10, 30).getTime()), new java.util.Date(ts(2090, 11, 30).getTime())));
        assertEquals(2, oLog.Sql_SelectCount(null, null, "ZL1", -1, null));
        // A null upper bound leaves the range open; from 11:45 this removes X at 12:00.
        assertTrue(oLog.Sql_Delete(ts(2090, 11, 45), null));
        assertEquals(1, oLog.Sql_SelectCount(null, null, "ZL1", -1, null));
        data("mario", ts(1900, 10, 0));
        // mario, moved to 1900 at 10:00, is removed by an open lower bound whose upper bound
        // equals his time.
        assertTrue(oLog.Sql_Delete(null, ts(1900, 10, 0)));
        assertEquals(0, oLog.Sql_SelectCount(null, null, "ZL1", -1, null));
    }

    @Test
    public void livelliEDate() {
        assertEquals("LOGIN OK", oLog.GetLivelloString(LogAccessi.LIVELLO_LOGINOK));
        assertEquals("???", oLog.GetLivelloString(99));
        // Lookup by name is expected to ignore case: lower-case text maps to the constant, and
        // unknown text maps to -1.
        assertEquals(LogAccessi.LIVELLO_TIDUSED, oLog.GetLivelloValue("tid used"));
        assertEquals(-1, oLog.GetLivelloValue("nessuno"));
        assertTrue(oLog.Successo(LogAccessi.LIVELLO_USERREGISTRATOOK));
        assertFalse(oLog.Successo(LogAccessi.LIVELLO_ERRORECIE));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), oLog.AnnoCorrente());

        String[] ore = oLog.ElencoOre();
        String[] mesi = oLog.ElencoMesi();
        assertEquals(48, ore.length);
        assertEquals(12, new java.util.HashSet<String>(Arrays.asList(mesi)).size());
        // ElencoOre has 48 half-hour entries, so ore[27] is 13:30 (27 / 2 = 13, and the odd index
        // adds 30 minutes) and ore[0] is 00:00; mesi[11] is December.
        assertEquals(new GregorianCalendar(2090, 11, 5, 13, 30).getTime(), oLog.Parametri2Data("2090", mesi[11], "05", ore[27]));
        assertEquals(new GregorianCalendar(2090, 0, 5, 0, 0).getTime(), oLog.Parametri2Data("2090", mesi[0], "05", ore[0]));
        // A month text not found in ElencoMesi gives null rather than an exception.
        assertNull(oLog.Parametri2Data("2090", "mese", "05", ore[0]));
    }
}
