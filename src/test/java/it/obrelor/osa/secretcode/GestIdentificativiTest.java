/*
 * Checks GestIdentificativi's queries on TabellaIdentificativo using four rows inserted directly
 * with JDBC, one per identifier prefix R, T, C and P. They are dated 10:00, 11:00, 12:00 and 13:00
 * on 1 January 2090. Stato alternates 0 and 1, and only the C row has IP 127.0.0.2. pulisci
 * deletes exactly those four identifiers after each test.
 */
package it.obrelor.osa.secretcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;

public class GestIdentificativiTest {

    private final GestIdentificativi oGI = new GestIdentificativi(".", true);
    private static final String[] ID = {"R20900101100000000zz", "T20900101110000000zz", "C20900101120000000zz", "P20900101130000000zz"};

    private static Timestamp ts(int ora) {
        return new Timestamp(new GregorianCalendar(2090, 0, 1, ora, 0).getTimeInMillis());
    }

    @After
    public void pulisci() throws Exception {
        try (PreparedStatement ps = oGI.getDBConnection().prepareStatement("DELETE FROM TabellaIdentificativo WHERE Identificativo = ?")) {
            for (String s : ID) {
                ps.setString(1, s);
                ps.executeUpdate();
            }
        }
    }

    @Test
    public void selezioneConteggioCancellazione() throws Exception {
        assertTrue(oGI.isReady());
        try (PreparedStatement ps = oGI.getDBConnection().prepareStatement(
                "INSERT INTO TabellaIdentificativo (Identificativo, DataOra, Stato, Buffer, IPClient) VALUES (?, ?, ?, ?, ?)")) {
            for (int i = 0; i < ID.length; i++) {
                ps.setString(1, ID[i]);
                ps.setTimestamp(2, ts(10 + i));
                ps.setInt(3, i % 2);
                ps.setString(4, "buffer" + i);
                ps.setString(5, i == 2 ? "127.0.0.2" : "127.0.0.1");
                ps.executeUpdate();
            }
        }
        // From midnight with no other filter, all four rows come back in DataOra order, with R
        // first.
        assertTrue(oGI.Sql_SelectFirst(new java.util.Date(ts(0).getTime()), null, null, -1, null, null));
        assertEquals(4, oGI.NumeroRighe());
        assertEquals(ID[0], oGI.getIdentificativo());
        assertEquals("RICHIESTA", oGI.getTipo());
        assertEquals("buffer0", oGI.getBuffer());
        assertEquals(ts(10), oGI.DataOra());
        assertTrue(oGI.Sql_SelectNext());
        assertEquals("TICKET", oGI.getTipo());
        assertEquals(1, oGI.getStato());
        // Jumps by absolute position to the third row, C.
        assertTrue(oGI.Sql_SelectNext(3));
        assertEquals("COOKIE", oGI.getTipo());
        assertEquals("127.0.0.2", oGI.getIPClient());
        assertTrue(oGI.Sql_SelectNext());
        // The P prefix is expected to have no type name.
        assertEquals("", oGI.getTipo());
        assertFalse(oGI.Sql_SelectNext());

        // Una nuova selezione chiude la precedente
        Field fStmt = GestIdentificativi.class.getDeclaredField("p_oStmt");
        fStmt.setAccessible(true);
        Statement oPrima = (Statement) fStmt.get(oGI);
        assertTrue(oGI.Sql_SelectFirst(ts(0), ts(12), "127.0.0.1", 0, null, null));
        assertTrue(oPrima.isClosed());
        assertEquals(1, oGI.NumeroRighe());
        assertTrue(oGI.Sql_SelectFirst(null, ts(23), null, -1, null, "TICKET"));
        assertEquals(ID[1], oGI.getIdentificativo());
        assertFalse(oGI.Sql_SelectFirst(ts(0), null, null, -1, "R20900101100000000xx", null));
        assertEquals(1, oGI.Sql_SelectCount(ts(0), null, null, -1, ID[3], null));
        // Both ends are inclusive, so 11:00 and 12:00 match T and C.
        assertEquals(2, oGI.Sql_SelectCount(ts(11), ts(12), null, -1, null, null));
        assertEquals(1, oGI.Sql_SelectCount(ts(0), null, "127.0.0.1", 1, null, "P"));

        assertTrue(Arrays.asList(oGI.ElencoStati()).containsAll(Arrays.asList("0", "1")));
        // Exactly three names in this order, with none for P.
        assertArrayEquals(new String[] {"RICHIESTA", "TICKET", "COOKIE"}, oGI.ElencoTipi());

        // Removes T and C; R and P remain.
        assertTrue(oGI.Sql_Delete(new java.util.Date(ts(11).getTime()), new java.util.Date(ts(12).getTime())));
        assertEquals(2, oGI.Sql_SelectCount(ts(0), null, null, -1, null, null));
        // An open upper bound from 12:00 removes P at 13:00 and leaves R.
        assertTrue(oGI.Sql_Delete(ts(12), null));
        assertEquals(1, oGI.Sql_SelectCount(ts(0), null, null, -1, null, null));
    }
}
