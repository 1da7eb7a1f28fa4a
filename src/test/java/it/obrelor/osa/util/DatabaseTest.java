/*
 * Exercises the database helpers against the PostgreSQL database named in OSADB.properties, so
 * these tests need that server and its LogAccessi table. The first test checks when a
 * BaseOSAObject becomes ready and which calls close its connection. The second drives
 * RglsDBConnection's nested transaction depth and uses a second connection that sees only what was
 * really committed. Rows written are tagged ZR1 and deleted in a finally block, so each run starts
 * from a count of zero.
 */
package it.obrelor.osa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class DatabaseTest {

    /**
     * Read once when the class loads; both tests open raw connections with this URL.
     */
    private static final String URL = new GetProfile("OSADB.properties").readParameter("CigLog.JDBCUrl");

    @Test
    public void baseOSAObjectDaFileEDaConnessione() throws Exception {
        // BaseOSAObject is abstract, hence the empty anonymous subclasses; a missing file, a
        // missing section or an unreachable port each leave the object not ready instead of
        // throwing.
        assertTrue(new BaseOSAObject("OSADB.properties", "CigLog", false) {}.isReady());
        assertTrue(new BaseOSAObject("org.postgresql.Driver", URL) {}.isReady());
        assertFalse(new BaseOSAObject("/non/esiste/OSADB.properties", "CigLog", false) {}.isReady());
        assertFalse(new BaseOSAObject("OSADB.properties", "Nessuna", false) {}.isReady());
        assertFalse(new BaseOSAObject("org.postgresql.Driver", "jdbc:postgresql://localhost:1/x") {}.isReady());

        BaseOSAObject oBase = new BaseOSAObject() {};
        assertFalse(oBase.isReady());
        Connection oConn = DriverManager.getConnection(URL);
        // Handing a connection to an empty object makes it ready, and closeDBConnection then
        // closes that same connection and clears the field.
        assertTrue(oBase.setSqlConnection(oConn));
        assertTrue(oBase.isReady());
        assertNotNull(oBase.getDBConnection().getMetaData());
        oBase.closeDBConnection();
        assertNull(oBase.getDBConnection());
        assertTrue(oConn.isClosed());

        // La connessione passata resta del chiamante, anche se l'oggetto ne aveva aperta una
        BaseOSAObject oDaFile = new BaseOSAObject("OSADB.properties", "CigLog", false) {};
        try (Connection oMia = DriverManager.getConnection(URL)) {
            assertTrue(oDaFile.setSqlConnection(oMia));
            // Unlike closeDBConnection above, finalize leaves a connection that was set from
            // outside open.
            oDaFile.finalize();
            assertFalse(oMia.isClosed());
        }
    }

    /**
     * Counts through its own connection, so under PostgreSQL's default isolation, rows still
     * uncommitted on c1 are not seen.
     */
    private static int righe(Connection oConn) throws Exception {
        try (PreparedStatement ps = oConn.prepareStatement("SELECT count(*) FROM LogAccessi WHERE Componente = ?")) {
            ps.setString(1, "ZR1");
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Writes through the wrapper, so the insert joins whatever transaction its depth counter has
     * open.
     */
    private static void inserisci(RglsDBConnection oConn) throws Exception {
        try (PreparedStatement ps = oConn.prepareStatement("INSERT INTO LogAccessi (Componente, Livello) VALUES (?, 0)")) {
            ps.setString(1, "ZR1");
            ps.executeUpdate();
        }
    }

    @Test
    public void transazioniAnnidate() throws Exception {
        try (Connection c1 = DriverManager.getConnection(URL); Connection c2 = DriverManager.getConnection(URL)) {
            RglsDBConnection oConn = new RglsDBConnection(c1);
            try {
                // With no level open, both ending calls return -1.
                assertEquals(-1, oConn.CommitTransaction());
                assertEquals(-1, oConn.RollbackTransaction());

                // Commit solo alla profondita' 0
                assertEquals(1, oConn.BeginTransaction());
                assertEquals(2, oConn.BeginTransaction());
                inserisci(oConn);
                assertEquals(1, oConn.CommitTransaction());
                assertEquals(0, righe(c2));
                assertEquals(0, oConn.CommitTransaction());
                assertEquals(1, righe(c2));
                assertTrue(oConn.getAutoCommit());

                // Una rollback interna annulla anche la commit esterna, e quanto segue la rollback
                oConn.BeginTransaction();
                oConn.BeginTransaction();
                inserisci(oConn);
                // The rollback returns the remaining depth 1 but discards the inner insert and the
                // one after it, so the final Commit returns 0 while the count stays 1.
                assertEquals(1, oConn.RollbackTransaction());
                inserisci(oConn);
                assertEquals(1, righe(c2));
                assertEquals(0, oConn.CommitTransaction());
                assertEquals(1, righe(c2));

                oConn.BeginTransaction();
                oConn.BeginTransaction();
                inserisci(oConn);
                // A forced rollback drops every level at once, so the next Commit finds none open
                // and returns -1.
                oConn.ForceRollbackTransaction();
                assertEquals(-1, oConn.CommitTransaction());
                assertEquals(1, righe(c2));
                assertTrue(oConn.getAutoCommit());

                // Una commit che fallisce lascia aperto il livello: la rollback lo chiude
                try (Statement st = c1.createStatement()) {
                    // The temporary table exists only in c1's session, and its deferred unique
                    // check lets the duplicate insert succeed until commit time.
                    st.execute("CREATE TEMP TABLE Differita (Id INTEGER UNIQUE DEFERRABLE INITIALLY DEFERRED)");
                    oConn.BeginTransaction();
                    st.execute("INSERT INTO Differita VALUES (1), (1)");
                }
                // The failing commit returns -1 but keeps depth 1, so the rollback is still needed
                // to bring it to 0 and restore autocommit.
                assertEquals(-1, oConn.CommitTransaction());
                assertEquals(0, oConn.RollbackTransaction());
                assertTrue(oConn.getAutoCommit());
            } finally {
                // Cleanup runs on c2 even when an assertion fails; otherwise the next run would
                // start with ZR1 rows already counted.
                try (PreparedStatement ps = c2.prepareStatement("DELETE FROM LogAccessi WHERE Componente = ?")) {
                    ps.setString(1, "ZR1");
                    ps.executeUpdate();
                }
            }
        }
    }
}
