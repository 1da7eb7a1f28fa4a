/*
 * Stand-in del server centrale di sicurezza/pagamento, che e' un altro programma e non sta in
 * questo repository. Un piccolo server HTTP su questa macchina: legge il campo "buffer" del form,
 * chiama il metodo lato server di SCBase che il percorso della richiesta indica, sul database di
 * OSADB.properties, e risponde con il suo risultato (HTTP 500 con il codice se diverso da 0).
 * Non paga nulla e non crea ticket propri: un ticket o un'attivazione esiste solo se lo ha
 * memorizzato una chiamata del chiamante (PS2S_PS_Ticket2TID, PS2S_CS_Activation2AID).
 *
 * Avvio: ServerCentrale porta
 */

package it.obrelor.osa.stubs;

import it.obrelor.osa.secretcode.SCBase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServerCentrale extends SCBase {

    /** Finestra temporale in minuti per i buffer ricevuti */
    public static final int FINESTRA_MINUTI = 5;

    private HttpServer oServer;

    public ServerCentrale(String DBConfigFile) {
        super(DBConfigFile);
        // Il componente servito deve avere un secret; Constant.PWD_WRONG_PARAMETER = gia' presente
        int ret = InizializzaSecret(ComponenteDefault());
        p_oTracer.traceInfo("ServerCentrale: InizializzaSecret " + ComponenteDefault() + ", ret=" + ret);
    }

    /** Avvia il server sulla porta indicata (0 = una porta libera) e restituisce la porta */
    public int avvia(int iPorta) throws IOException {
        oServer = HttpServer.create(new InetSocketAddress("localhost", iPorta), 0);
        oServer.createContext("/", this::rispondi);
        oServer.start();
        return oServer.getAddress().getPort();
    }

    public void ferma() {
        oServer.stop(0);
    }

    private void rispondi(HttpExchange oScambio) throws IOException {
        String sBuffer = "";
        String sCorpo = new String(oScambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String sCampo : sCorpo.split("&")) {
            if (sCampo.startsWith("buffer="))
                sBuffer = URLDecoder.decode(sCampo.substring(7), StandardCharsets.UTF_8);
        }
        String sMetodo = oScambio.getRequestURI().getPath().substring(1);
        int ret;
        String sRisposta;
        switch (sMetodo) {
            case "PS2S_PS_Request2RID":
                ret = PS2S_PS_Request2RID(sBuffer, ComponenteDefault(), FINESTRA_MINUTI);
                sRisposta = PS2S_DataBuffer();
                break;
            case "PS2S_CS_Request2RID":
                ret = PS2S_CS_Request2RID(sBuffer, ComponenteDefault(), FINESTRA_MINUTI);
                sRisposta = PS2S_DataBuffer();
                break;
            case "PS2S_PS_TID2Ticket":
                ret = PS2S_PS_TID2Ticket(sBuffer, ComponenteDefault(), FINESTRA_MINUTI);
                sRisposta = PS2S_NetBuffer();
                break;
            case "PS2S_CS_TID2Ticket":
                ret = PS2S_CS_TID2Ticket(sBuffer, ComponenteDefault(), FINESTRA_MINUTI);
                sRisposta = PS2S_NetBuffer();
                break;
            case "PS2S_CS_AID2Activation":
                ret = PS2S_CS_AID2Activation(sBuffer, ComponenteDefault(), FINESTRA_MINUTI);
                sRisposta = PS2S_NetBuffer();
                break;
            default:
                oScambio.sendResponseHeaders(404, -1);
                oScambio.close();
                return;
        }
        if (ret != 0)
            sRisposta = Integer.toString(ret);
        byte[] b = sRisposta.getBytes(StandardCharsets.UTF_8);
        oScambio.sendResponseHeaders(ret == 0 ? 200 : 500, b.length);
        try (OutputStream os = oScambio.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        int iPorta = new ServerCentrale(CONFIGFILE_DB).avvia(Integer.parseInt(args[0]));
        System.out.println("ServerCentrale in ascolto su http://localhost:" + iPorta + "/");
    }
}
