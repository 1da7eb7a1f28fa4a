/*
 * Exercises the secret table, signed buffers, cookies and the RID, TID and AID exchanges through
 * PayServerClient. oSrv, built from OSADB.properties, acts as the central side, and clients built
 * with the clear key CHIAVE act as portals. Before each test component ZS1 gets a fresh secret,
 * which the tests expect to be CHIAVE. After each test that secret and every identifier collected
 * in ids are deleted. Several tests sign a buffer with firma, pass it to an oSrv method, and read
 * the reply from PS2S_DataBuffer or, when the reply is itself signed, through leggi.
 */
package it.obrelor.osa.secretcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.obrelor.osa.constant.Constant;
import it.obrelor.osa.util.GetProfile;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SCBaseTest {

    private static final String COMP = "ZS1";
    private final PayServerClient oSrv = new PayServerClient("OSADB.properties");
    private final List<String> ids = new ArrayList<String>();

    @Before
    public void secretDiProva() {
        // Returns 0 only when ZS1 has no secret yet, as the first assertion of secretDeiComponenti
        // shows, so a ZS1 secret left in the database makes every test stop here.
        assertEquals(0, oSrv.InizializzaSecret(COMP));
    }

    @After
    public void pulisci() throws Exception {
        oSrv.Sql_Delete(COMP);
        try (PreparedStatement ps = oSrv.getDBConnection().prepareStatement("DELETE FROM TabellaIdentificativo WHERE Identificativo = ?")) {
            for (String s : ids) {
                ps.setString(1, s);
                ps.executeUpdate();
            }
        }
    }

    /** Buffer firmato con chiave in chiaro, come lo prepara un portale */
    private static String firma(String sChiave, String sDati, Date dt, int iProtocollo) {
        PayServerClient oClient = new PayServerClient(sChiave, SCBase.PS2S_KT_CLEAR);
        assertEquals(0, oClient.PS2S_Data2NetBuffer(sDati, COMP, dt, iProtocollo));
        return oClient.PS2S_NetBuffer();
    }

    /** Verifica un buffer firmato con la chiave in chiaro "CHIAVE" e ne restituisce i dati */
    static String leggi(String sNet) {
        PayServerClient oClient = new PayServerClient("CHIAVE", SCBase.PS2S_KT_CLEAR);
        assertEquals(0, oClient.PS2S_Net2DataBuffer(sNet, "DEF", 5));
        return oClient.PS2S_DataBuffer();
    }

    @Test
    public void secretDeiComponenti() {
        // A second initialisation of the same component is refused.
        assertEquals(Constant.PWD_WRONG_PARAMETER, oSrv.InizializzaSecret(COMP));
        assertEquals(0, oSrv.UpdateDescrizione("Portale di prova", COMP));
        assertEquals(0, oSrv.SelezionaSecret(COMP));
        assertEquals("Portale di prova", oSrv.Descrizione());
        assertNotNull(oSrv.DataVariazione());
        // The old secret must match before it is replaced.
        assertEquals(Constant.PWD_WRONG_PARAMETER, oSrv.AggiornaSecret("sbagliato", "nuovo", COMP));
        assertEquals(0, oSrv.AggiornaSecret("CHIAVE", "nuovo", COMP));
        // oSrv reads the new secret from the database, so a buffer signed with nuovo now verifies.
        assertEquals(0, oSrv.PS2S_Net2DataBuffer(firma("nuovo", "x", new Date(), 2), "DEF", 5));

        boolean fTrovato = false;
        // Iteration returns 0 for each row and ends with PWD_WRONG_PARAMETER, which is asserted
        // after the loop.
        int ret = oSrv.Sql_SelectFirst();
        while (ret == 0) {
            fTrovato |= oSrv.Componente().equals(COMP) && oSrv.Descrizione().equals("Portale di prova");
            ret = oSrv.Sql_SelectNext();
        }
        assertEquals(Constant.PWD_WRONG_PARAMETER, ret);
        assertTrue(fTrovato);

        assertEquals(0, oSrv.Sql_Delete(COMP));
        // Once the component is gone, deleting it again, selecting it and updating its description
        // each report an error, with different codes.
        assertEquals(Constant.DB_UPDATE_ERROR, oSrv.Sql_Delete(COMP));
        assertEquals(Constant.FATAL_ERROR, oSrv.SelezionaSecret(COMP));
        assertEquals(Constant.DB_UPDATE_ERROR, oSrv.UpdateDescrizione("x", COMP));
    }

    @Test
    public void bufferFirmati() {
        // Protocollo 1: '&' viaggia come %26
        String sNet = firma("CHIAVE", "a=1&b=2", new Date(), 1);
        // Protocol 1 carries the data in clear with & escaped as %26; the reader turns it back
        // into &.
        assertTrue(sNet.contains("a=1%26b=2"));
        assertEquals(0, oSrv.PS2S_Net2DataBuffer(sNet, "DEF", 5));
        assertEquals("a=1&b=2", oSrv.PS2S_DataBuffer());
        assertEquals(COMP, oSrv.PS2S_Componente());
        // Protocollo 2: Base64, con il secret letto dal database
        assertEquals(0, oSrv.PS2S_Data2NetBuffer("citt\u00e0 <x> & y", COMP, new Date(), 2));
        sNet = oSrv.PS2S_NetBuffer();
        assertTrue(sNet.contains("<ProtocolVersion>2</ProtocolVersion>"));
        assertEquals("citt\u00e0 <x> & y", leggi(sNet));

        // Each following assertion damages one part of a valid buffer and expects its own code. A
        // wrong key or altered data gives a hash error, and a tag ten minutes old against
        // tolerance 5 gives elapsed time. A missing tag or data element gives an XML error, and an
        // unparsable tag a date error. A missing hash has its own code, and an unknown component
        // gives a component error when reading or signing.
        assertEquals(SCBase.pPS2S_HASHERROR, new PayServerClient("altra", SCBase.PS2S_KT_CLEAR).PS2S_Net2DataBuffer(sNet, "DEF", 5));
        assertEquals(SCBase.pPS2S_HASHERROR, oSrv.PS2S_Net2DataBuffer(sNet.replace("</BufferDati>", "x</BufferDati>"), "DEF", 5));
        String sVecchio = firma("CHIAVE", "x", new Date(System.currentTimeMillis() - 10 * 60000L), 2);
        assertEquals(SCBase.pPS2S_TIMEELAPSED, oSrv.PS2S_Net2DataBuffer(sVecchio, "DEF", 5));
        assertEquals(SCBase.pPS2S_XMLERROR, oSrv.PS2S_Net2DataBuffer(sNet.replaceAll("<TagOrario>.*</TagOrario>", ""), "DEF", 5));
        assertEquals(SCBase.pPS2S_XMLERROR, oSrv.PS2S_Net2DataBuffer(sNet.replaceAll("<BufferDati>.*</BufferDati>", ""), "DEF", 5));
        assertEquals(SCBase.pPS2S_DATEERROR, oSrv.PS2S_Net2DataBuffer(sNet.replaceAll("<TagOrario>.*</TagOrario>", "<TagOrario>20xx</TagOrario>"), "DEF", 5));
        assertEquals(SCBase.pPS2S_HASHNOTFOUND, oSrv.PS2S_Net2DataBuffer(sNet.replaceAll("<Hash>.*</Hash>", ""), "DEF", 5));
        assertEquals(SCBase.pPS2S_COMPERROR, oSrv.PS2S_Net2DataBuffer(sNet.replace(COMP, "ZZ9"), "DEF", 5));
        assertEquals(SCBase.pPS2S_COMPERROR, oSrv.PS2S_Data2NetBuffer("x", "ZZ9", new Date(), 2));
        // Key type 0 is expected to make signing fail with the hash-creation error.
        assertEquals(SCBase.pPS2S_CREATEHASHERROR, new PayServerClient("k", 0).PS2S_Data2NetBuffer("x", COMP, new Date(), 2));
    }

    @Test
    public void costruttoreConDriverEUrl() {
        String sUrl = new GetProfile("OSADB.properties").readParameter("CigSicurezza.JDBCUrl");
        // Built from a JDBC driver class and the URL read from OSADB.properties, this client also
        // signs with the database secret.
        PayServerClient oPSC = new PayServerClient("org.postgresql.Driver", sUrl);
        assertEquals(0, oPSC.PS2S_Data2NetBuffer("x", COMP, new Date(), 2));
        assertEquals(0, oSrv.PS2S_Net2DataBuffer(oPSC.PS2S_NetBuffer(), "DEF", 5));
    }

    @Test
    public void costruttoreConDirectory() {
        assertTrue(new PayServerClient(".", true).isReady());
        // A directory that does not exist leaves the client not ready.
        assertFalse(new PayServerClient("/non/esiste", true).isReady());
    }

    @Test
    public void cookie() throws Exception {
        assertEquals(0, oSrv.CK_CS_CreateCK("mario", "2", "chiave1", "127.0.0.1", (byte) 3));
        String sCK = oSrv.CK_Identificatore();
        // The cookie identifier is encrypted with TrasfObj; its decrypted form, starting with C,
        // is the row key to delete afterwards.
        String sId = new TrasfObj().Decripta(sCK);
        ids.add(sId);
        assertTrue(sId.startsWith("C"));
        assertEquals("mario", oSrv.CK_Username());

        PayServerClient oVer = new PayServerClient("OSADB.properties");
        assertEquals(0, oVer.CK_CS_VerifyCK(sCK, "2", "127.0.0.1", 30, SCBase.CK_TIMEREL));
        assertEquals("mario", oVer.CK_Username());
        assertEquals("chiave1", oVer.CK_Chiave());
        assertEquals(3, oVer.CK_Cardtype());
        // Level -1 and a null IP are expected to pass, so these values skip the level and IP
        // checks.
        assertEquals(0, oVer.CK_CS_VerifyCK(sCK, "-1", null, 30, SCBase.CK_TIMEABS));
        assertEquals(SCBase.pCK_BADIPADDR, oVer.CK_CS_VerifyCK(sCK, "2", "127.0.0.2", 30, SCBase.CK_TIMEREL));
        assertEquals(SCBase.pCK_BADPWDLEV, oVer.CK_CS_VerifyCK(sCK, "1", "127.0.0.1", 30, SCBase.CK_TIMEREL));
        // An unknown time mode is expected to return 256.
        assertEquals(256, oVer.CK_CS_VerifyCK(sCK, "2", "127.0.0.1", 30, 99));
        // A well-formed but unknown identifier is reported with the TID-not-found code.
        assertEquals(SCBase.pPS2S_TIDNOTFOUND, oVer.CK_CS_VerifyCK(new TrasfObj().Cripta("C20900101000000000xx"), "2", null, 30, SCBase.CK_TIMEREL));

        // Ultimo aggiornamento di un'ora fa: scaduto nella finestra relativa, poi rinnovato
        try (PreparedStatement ps = oSrv.getDBConnection().prepareStatement("UPDATE TabellaIdentificativo SET DataOra = ? WHERE Identificativo = ?")) {
            // Moves the last update an hour back so the relative window of 30 has expired; the
            // refresh then brings the cookie back within it.
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 3600000L));
            ps.setString(2, sId);
            ps.executeUpdate();
        }
        assertEquals(SCBase.pCK_EXPIRED, oVer.CK_CS_VerifyCK(sCK, "2", null, 30, SCBase.CK_TIMEREL));
        assertEquals(0, oVer.CK_CS_RefreshCK(sCK));
        assertEquals(0, oVer.CK_CS_VerifyCK(sCK, "2", null, 30, SCBase.CK_TIMEREL));

        assertEquals(0, oVer.CK_CS_DeleteCK(sCK));
        // After deletion, even the absolute check treats the cookie as expired.
        assertEquals(SCBase.pCK_EXPIRED, oVer.CK_CS_VerifyCK(sCK, "2", null, 30, SCBase.CK_TIMEABS));
        // Refreshing an unknown cookie fails as a database update error.
        assertEquals(Constant.DB_UPDATE_ERROR, oVer.CK_CS_RefreshCK(new TrasfObj().Cripta("C20900101000000000xx")));
    }

    @Test
    public void richiestaERid() {
        // The portal variant issues RIDs starting with P and the CS variant RIDs starting with R;
        // both return the identifier in PS2S_DataBuffer.
        assertEquals(0, oSrv.PS2S_PS_Request2RID(firma("CHIAVE", "importo=10&causale=x", new Date(), 2), "DEF", 5));
        String sRID = oSrv.PS2S_DataBuffer();
        ids.add(sRID);
        assertTrue(sRID.startsWith("P"));
        assertEquals(0, oSrv.PS2S_CS_Request2RID(firma("CHIAVE", "autorizza", new Date(), 1), "DEF", 5));
        ids.add(oSrv.PS2S_DataBuffer());
        assertTrue(oSrv.PS2S_DataBuffer().startsWith("R"));
        assertEquals(SCBase.pPS2S_HASHERROR, oSrv.PS2S_PS_Request2RID(firma("altra", "x", new Date(), 2), "DEF", 5));

        assertEquals(0, oSrv.PS2S_PS_RID2Request(firma("CHIAVE", sRID, new Date(), 2), "DEF", 5));
        assertEquals("importo=10&causale=x", oSrv.PS2S_DataBuffer());
        // The RID was already redeemed through the PS variant, so the CS variant sees it as used.
        assertEquals(SCBase.pPS2S_RIDUSED, oSrv.PS2S_CS_RID2Request(firma("CHIAVE", sRID, new Date(), 2), "DEF", 5));
        assertEquals(SCBase.pPS2S_RIDNOTFOUND, oSrv.PS2S_CS_RID2Request(firma("CHIAVE", "P20900101000000000xx", new Date(), 2), "DEF", 5));
    }

    @Test
    public void ticketETid() {
        // Ticket identifiers come back in PS2S_NetBuffer, starting with T for the CS variant and D
        // for the PS variant.
        assertEquals(0, oSrv.PS2S_CS_Ticket2TID("biglietto"));
        ids.add(oSrv.PS2S_NetBuffer());
        assertTrue(oSrv.PS2S_NetBuffer().startsWith("T"));
        assertEquals(0, oSrv.PS2S_PS_Ticket2TID("<Dati>pagato</Dati>"));
        String sTID = oSrv.PS2S_NetBuffer();
        ids.add(sTID);
        assertTrue(sTID.startsWith("D"));

        // The ticket is returned as a signed buffer and read with leggi; a second request sees it
        // as used.
        assertEquals(0, oSrv.PS2S_PS_TID2Ticket(firma("CHIAVE", sTID, new Date(), 2), "DEF", 5));
        assertEquals("<Dati>pagato</Dati>", leggi(oSrv.PS2S_NetBuffer()));
        assertEquals(SCBase.pPS2S_TIDUSED, oSrv.PS2S_CS_TID2Ticket(firma("CHIAVE", sTID, new Date(), 2), "DEF", 5));
        assertEquals(SCBase.pPS2S_TIDNOTFOUND, oSrv.PS2S_CS_TID2Ticket(firma("CHIAVE", "T20900101000000000xx", new Date(), 2), "DEF", 5));
    }

    @Test
    public void attivazioneEAid() {
        assertEquals(0, oSrv.PS2S_CS_Activation2AID("attiva servizio"));
        String sAID = oSrv.PS2S_NetBuffer();
        ids.add(sAID);
        assertTrue(sAID.startsWith("A"));

        assertEquals(0, oSrv.PS2S_CS_AID2Activation(firma("CHIAVE", sAID, new Date(), 1), "DEF", 5));
        assertEquals("attiva servizio", leggi(oSrv.PS2S_NetBuffer()));
        // AIDs reuse the RID codes for the used and not-found cases.
        assertEquals(SCBase.pPS2S_RIDUSED, oSrv.PS2S_CS_AID2Activation(firma("CHIAVE", sAID, new Date(), 1), "DEF", 5));
        assertEquals(SCBase.pPS2S_RIDNOTFOUND, oSrv.PS2S_CS_AID2Activation(firma("CHIAVE", "A20900101000000000xx", new Date(), 1), "DEF", 5));
    }
}
