/*
 * Extracts the text between a pair of tags by plain string search.
 */
package it.obrelor.osa.util;

public class CXml {

    /**
     * Restituisce il contenuto del primo tag indicato, stringa vuota se non trovato
     */
    public static String MySelectSingleNode(String xmlBuffer, String tag) {
        String s = "";
        int pi = 0, pf = 0;
        String iTag = "<" + tag + ">";
        String fTag = "</" + tag + ">";

        pi = xmlBuffer.indexOf(iTag);
        pf = xmlBuffer.indexOf(fTag);
        // Both tags are the first ones found. If the closing tag is missing or comes before the
        // opening one, "" is returned; "<a>x</a>" with tag "a" gives "x".
        if ((pi >= 0) && (pi < pf)) {

            try {
                s = xmlBuffer.substring(0, pf);
                s = s.substring(pi + iTag.length());
            }
            catch (Exception e) {
                s = "";
            }
        }
        return s;
    }
}
