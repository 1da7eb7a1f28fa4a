import it.obrelor.osa.secretcode.PayServerClient;

import java.util.Date;

/**
 * Un portale con chiave in chiaro chiede al server centrale un RID per la richiesta data.
 *
 * Uso: EsempioRichiestaRID URL-del-server richiesta
 */
public class EsempioRichiestaRID {

    public static void main(String[] args) {
        // "CHIAVE" e' il secret che InizializzaSecret assegna a un nuovo componente
        PayServerClient oPortale = new PayServerClient("CHIAVE", PayServerClient.PS2S_KT_CLEAR);
        // args[0] is the server URL and args[1] the request; fewer than two arguments throws.
        oPortale.ServerURL(args[0]);
        // 0 means success; the current time stamps the signed buffer.
        int ret = oPortale.PS2S_PC_Request2RID(args[1], oPortale.ComponenteDefault(), new Date());
        System.out.println("Codice di ritorno: " + ret);
        System.out.println("Buffer firmato: " + oPortale.PS2S_NetBuffer());
    }
}
