/*
 * Drives PayServerClient over HTTP against a ServerCentrale stub started once on a free port.
 * Portals sign under the clear key CHIAVE, and the database-backed oDB plays the central side to
 * create or redeem what went across. Identifiers created along the way are collected in ids and
 * deleted after the class. The DEF secret is deleted only if it was absent beforehand.
 */
package it.obrelor.osa.secretcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import it.obrelor.osa.stubs.ServerCentrale;

import java.net.ServerSocket;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PayServerClientHttpTest {

    private static PayServerClient oDB;
    private static boolean fDefPresente;
    private static ServerCentrale oCentrale;
    private static String sURL;
    private static final List<String> ids = new ArrayList<String>();

    @BeforeClass
    public static void avvia() throws Exception {
        oDB = new PayServerClient("OSADB.properties");
        // Recorded before the stub starts, so ferma removes DEF only when this run found it
        // missing.
        fDefPresente = oDB.SelezionaSecret("DEF") == 0;
        oCentrale = new ServerCentrale("OSADB.properties");
        // Port 0 lets the system choose a free port; avvia returns the port in use.
        sURL = "http://localhost:" + oCentrale.avvia(0) + "/";
    }

    @AfterClass
    public static void ferma() throws Exception {
        oCentrale.ferma();
        if (!fDefPresente)
            oDB.Sql_Delete("DEF");
        try (PreparedStatement ps = oDB.getDBConnection().prepareStatement("DELETE FROM TabellaIdentificativo WHERE Identificativo = ?")) {
            for (String s : ids) {
                ps.setString(1, s);
                ps.executeUpdate();
            }
        }
    }

    private static PayServerClient portale(String sMetodo) {
        PayServerClient oPortale = new PayServerClient("CHIAVE", SCBase.PS2S_KT_CLEAR);
        oPortale.ServerURL(sURL + sMetodo);
        return oPortale;
    }

    /** RID firmato restituito dal portale, e richiesta che il server ha memorizzato con esso */
    private static String richiestaMemorizzata(PayServerClient oPortale) {
        // The portal's net buffer holds the signed RID reply; leggi verifies it and returns the
        // RID.
        String sRID = SCBaseTest.leggi(oPortale.PS2S_NetBuffer());
        ids.add(sRID);
        assertTrue(sRID.startsWith("P"));
        PayServerClient oVer = new PayServerClient("CHIAVE", SCBase.PS2S_KT_CLEAR);
        // The RID is re-signed as a portal would sign it, then redeemed through the database
        // client to get back the request text the server stored.
        assertEquals(0, oVer.PS2S_Data2NetBuffer(sRID, "DEF", new Date(), 2));
        assertEquals(0, oDB.PS2S_PS_RID2Request(oVer.PS2S_NetBuffer(), "DEF", 5));
        return oDB.PS2S_DataBuffer();
    }

    @Test
    public void richiestaDiUnRid() {
        PayServerClient oPortale = portale("PS2S_PS_Request2RID");
        // By default a bare & is stored as &amp;, while an existing &amp; is kept as is, as the
        // next assertion expects.
        assertEquals(0, oPortale.PS2S_PC_Request2RID("importo=10&causale=a&amp;b", "DEF", new Date()));
        assertEquals("importo=10&amp;causale=a&amp;b", richiestaMemorizzata(oPortale));
        // With false, the request is stored unchanged.
        assertEquals(0, oPortale.PS2S_PC_Request2RID("importo=10&causale=x", "DEF", new Date(), false));
        assertEquals("importo=10&causale=x", richiestaMemorizzata(oPortale));
    }

    @Test
    public void datiDaUnTid() {
        assertEquals(0, oDB.PS2S_PS_Ticket2TID("<Ticket>pagato</Ticket>"));
        String sTID = oDB.PS2S_NetBuffer();
        ids.add(sTID);
        PayServerClient oPortale = portale("PS2S_PS_TID2Ticket");
        assertEquals(0, oPortale.PS2S_PC_PID2Data(sTID, "DEF", new Date(), 5));
        assertEquals("<Ticket>pagato</Ticket>", oPortale.PS2S_DataBuffer());
        // Gia' consegnato: il server risponde con un errore
        assertNotEquals(0, oPortale.PS2S_PC_PID2Data(sTID, "DEF", new Date(), 5));
    }

    @Test
    public void attivazioneDaUnAid() {
        assertEquals(0, oDB.PS2S_CS_Activation2AID("attiva servizio"));
        String sAID = oDB.PS2S_NetBuffer();
        ids.add(sAID);
        PayServerClient oPortale = portale("PS2S_CS_AID2Activation");
        assertEquals(0, oPortale.PS2S_CC_AID2Activation(sAID, "DEF", new Date(), 5));
        assertEquals("attiva servizio", oPortale.PS2S_DataBuffer());
    }

    @Test
    public void serverNonRaggiungibile() throws Exception {
        int iPorta;
        // Binding to port 0 and closing at once yields a port with nothing listening, so the
        // request must fail with the connection error code.
        try (ServerSocket s = new ServerSocket(0)) {
            iPorta = s.getLocalPort();
        }
        PayServerClient oPortale = new PayServerClient("CHIAVE", SCBase.PS2S_KT_CLEAR);
        oPortale.ServerURL("http://localhost:" + iPorta + "/PS2S_PS_Request2RID");
        assertEquals(SCBase.pPS2S_HTTPCONNECTION, oPortale.PS2S_PC_Request2RID("x", "DEF", new Date()));
    }
}
