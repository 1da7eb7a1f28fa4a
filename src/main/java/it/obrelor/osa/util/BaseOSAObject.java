package it.obrelor.osa.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Classe di base. Gestisce:
 * - una connessione al database
 * - l'oggetto di tracciatura
 */
public class BaseOSAObject {
    /** File di configurazione del database */
    protected static final String CONFIGFILE_DB = "OSADB.properties";
    /** Tag in INI file per URL per JDBC */
    protected static final String CONFIG_DBURL = "JDBCUrl";
    /** Tag in INI file per Class Name per JDBC */
    protected static final String CONFIG_DB = "DriverClass";

    // Dati di connessione generici per opzione di INIT da file di configurazione
    private String p_sSectionINI;
    private String p_sFilenameINI;

    /** Connessione al database */
    protected RglsDBConnection p_oDBConnection;

    //Riferimento al profilo di accesso al file INI
    private GetProfile p_prf;

    /**
     * True only when this object opened the connection itself. Only then do finalize and
     * setDBConnection close it.
     */
    private boolean fChiudiConnessione = false;

    /** Oggetto per tracciatura. Transient: viene ricreato
     * durante la deserializzazione */
    protected transient Tracer p_oTracer = new Tracer(this.getClass().getName());

    // Ok l'oggetto è pronto e funzionante
    private boolean bFlag;

    /**
     * No connection is opened; isReady() stays false until setDBConnection succeeds.
     */
    protected BaseOSAObject() {
    }

    /**
     * Costruisce l'oggetto BaseOSAObject usando i dati di default dell'ambiente
     */
    protected BaseOSAObject(String dirFile, boolean flag) {
        // flag only selects this overload. The file read is dirFile/OSADB.properties with no
        // section.
        InizializeFromFile(dirFile + "/" + CONFIGFILE_DB, null);
    }

    /**
     * Costruisce l'oggetto BaseOSAObject usando i dati in configFile
     */
    protected BaseOSAObject(String configFile) {
        InizializeFromFile(configFile, null);
    }

    /**
     * Costruisce l'oggetto BaseOSAObject usando i dati in configFile nella sezione indicata
     */
    protected BaseOSAObject(String configFile, String sezione, boolean flag) {
        InizializeFromFile(configFile, sezione);
    }

    /**
     * Costruisce l'oggetto BaseOSAObject usando i dati passati
     */
    protected BaseOSAObject(String sClassName, String sJDBCUrl) {
        // Two strings mean driver class and JDBC URL, not file and section. The section form needs
        // the boolean overload.
        InizializeObject(sClassName, sJDBCUrl);
    }

    /**
     * Inizializa l'oggetto usando i dati in configFile.
     * Se sezione è null prende i dati predefiniti altrimenti prova a prendere
     * i dati in configFile relativi alla sezione
     */
    private void InizializeFromFile(String configFile, String sezione) {
        // Cleared first, so every early return leaves isReady() false.
        bFlag = false;

        p_oTracer.traceInfo("BaseOSAObject: Entr InizializeFromFile file: " + configFile + ", sezione:" + sezione);

        if (!DBUtil.checkParam(configFile)) {
            p_oTracer.traceInfo("BaseOSAObject: Lettura parametri di configurazione NON riuscita; nome file non valido.");
            return;
        }

        // legge i valori interessati da GetProfile
        p_prf = new GetProfile();

        String sClassNameTAG;
        String sJDBCUrlTAG;
        if (sezione == null) {
            sClassNameTAG = CONFIG_DB;
            sJDBCUrlTAG = CONFIG_DBURL;
        } else {
            // Section "test" reads test.DriverClass and test.JDBCUrl.
            sClassNameTAG = sezione + "." + CONFIG_DB;
            sJDBCUrlTAG = sezione + "." + CONFIG_DBURL;
        }

        if (p_prf.setFilename(configFile)) {
            String sClassName = p_prf.readParameter(sClassNameTAG);
            String sJDBCUrl = p_prf.readParameter(sJDBCUrlTAG);

            // Both parameters must be present; only the first missing one is logged.
            if (!DBUtil.checkParam(sClassName)) {
                String sMsg = "BaseOSAObject: Parametro " + sClassNameTAG + " non valorizzato";
                p_oTracer.traceError(sMsg);
            } else if (!DBUtil.checkParam(sJDBCUrl)) {
                String sMsg = "BaseOSAObject: Parametro " + sJDBCUrlTAG + " non valorizzato";
                p_oTracer.traceError(sMsg);
            } else {
                String sMsg = "BaseOSAObject: Lettura parametri di configurazione dal file " + configFile + " riuscita.";
                p_oTracer.traceInfo(sMsg);
                InizializeObject(sClassName, sJDBCUrl);
            }
        } else {
            String sMsg = "BaseOSAObject: Lettura parametri di configurazione dal file " + configFile + " NON riuscita.";
            p_oTracer.traceError(sMsg);
        }
    }

    /** Inizializza l'oggetto usando i dati passati */
    private void InizializeObject(String sClassName, String sJDBCUrl) {
        Connection oConn = null;

        bFlag = false;

        if (!DBUtil.checkParam(sClassName) || !DBUtil.checkParam(sJDBCUrl)) {
            p_oTracer.traceError("BaseOSAObject: ClassName e/o JDBCUrl non validi");
        } else {
            try {
                // Loading the class registers the driver with DriverManager. A failure is only
                // logged and the connection is still attempted.
                Class.forName(sClassName).newInstance();
            } catch (Exception Ex) {
                p_oTracer.traceException(Ex, "BaseOSAObject: " + Ex.toString());
            }

            try {
                oConn = DriverManager.getConnection(sJDBCUrl);
                p_oTracer.traceInfo("BaseOSAObject: Oggetto=" + this + " con connessione=" + oConn);
                // Marks the connection as owned by this object.
                fChiudiConnessione = true;
            } catch (SQLException Ex) {
                p_oTracer.traceException(Ex, "BaseOSAObject: " + Ex.toString());
            }
        }

        // Ready only when a connection was actually obtained.
        if (oConn != null) {
            bFlag = true;
            p_oDBConnection = new RglsDBConnection(oConn);
        }
    }

    /**
     * chiude la connessione al database
     */
    protected void finalize() {
        p_oTracer.traceInfo("Oggetto: " + this + " finalize");
        // Only an owned connection is closed; one passed in by the caller stays open.
        if (p_oDBConnection != null && fChiudiConnessione) {
            closeDBConnection();
        }
    }

    /** Restituisce true se l'oggetto è pronto per l'uso, false altrimenti */
    public boolean isReady() {
        return bFlag;
    }

    /**
     * memorizza il nome del file di inizializzazione e la sezione
     */
    public boolean setFilenameINI(String sFile, String sSection) {
        p_sFilenameINI = sFile;
        p_sSectionINI = sSection;
        return true;
    }

    /**
     * imposta la connessione al database; chiude quella aperta dall'oggetto, mentre
     * quella passata resta del chiamante e finalize non la chiude
     */
    public boolean setDBConnection(RglsDBConnection oConnessione) {
        // Cleared first. A closed argument or an SQLException leaves the object not ready and
        // keeps the previous connection.
        bFlag = false;

        try {
            if (oConnessione != null && oConnessione.isClosed()) {
                p_oTracer.traceInfo("#### Connessione chiusa ####");
            } else {
                // The old connection is closed only if this object opened it and it differs from
                // the new one, so setting the same wrapper again keeps it open.
                if (fChiudiConnessione && p_oDBConnection != null && p_oDBConnection != oConnessione) {
                    closeDBConnection();
                }
                // From here the caller owns the connection.
                fChiudiConnessione = false;
                p_oDBConnection = oConnessione;
                bFlag = true;
            }
        } catch (SQLException sqlex) {
            p_oTracer.traceException(sqlex, sqlex.toString());
        }

        return bFlag;
    }

    /** imposta la connessione al database a partire da una Connection */
    public boolean setSqlConnection(Connection oConnessione) {
        // Each call builds a new wrapper, so it never matches the current one by identity.
        return setDBConnection(new RglsDBConnection(oConnessione));
    }

    /**
     * restituisce la connessione al database
     */
    public RglsDBConnection getDBConnection() {
        return p_oDBConnection;
    }

    /** chiude la connessione al database */
    public void closeDBConnection() {
        try {
            // Close errors are logged and the reference is dropped anyway. With no connection, the
            // NullPointerException is caught and logged the same way.
            p_oDBConnection.close();
        } catch (Exception ex) {
            p_oTracer.traceError("closeDBConnection: errore in chiusura");
        }
        p_oDBConnection = null;
    }

    /**
     * estrae il valore di un tag dal campo XML; restituisce null se il tag
     * compare piu' di una volta o non e' presente
     */
    protected String getTAGValue(String sXML, String sTagID) {
        if (sXML == null || sTagID == null) {
            return null;
        }
        String sValue = "<" + sTagID + ">";
        int iStart = sXML.indexOf(sValue);

        // Exact match only: a repeated opening tag gives null, and a tag with attributes such as
        // <a x="1"> is not found.
        if (iStart < 0 || iStart != sXML.lastIndexOf(sValue)) {
            return null;
        }
        iStart = iStart + sValue.length();

        // The end is the last closing tag. If it is missing or before the start, substring throws
        // and null is returned.
        int iEnd = sXML.lastIndexOf("</" + sTagID + ">");
        try {
            sValue = sXML.substring(iStart, iEnd);
        } catch (Exception e) {
            sValue = null;
        }
        return sValue;
    }

    /**
     * inserimento di un attributo in un campo XML;
     */
    protected String setTAGValue(String sXML, String sTagID, String sValue) {
        String sXMLBuffer = "";
        if (sXML == null || sTagID == null) {
            return null;
        }
        // A null value returns the text unchanged.
        if (sValue == null) {
            return sXML;
        }
        sXMLBuffer = "<" + sTagID + ">";
        int iStart = sXML.indexOf(sXMLBuffer);
        if (iStart < 0 || iStart != sXML.lastIndexOf(sXMLBuffer)) {
            return null;
        }
        iStart = iStart + sXMLBuffer.length();
        int iEnd = sXML.lastIndexOf("</" + sTagID + ">");
        try {
            // Replaces everything between the tags: "<a>1</a>" with "2" gives "<a>2</a>".
            sXMLBuffer = sXML.substring(0, iStart) + sValue +
                    sXML.substring(iEnd, sXML.length());
        } catch (Exception e) {
            sXMLBuffer = null;
        }
        return sXMLBuffer;
    }

    /**
     * metodo invocato durante la deserializzazione
     */
    private void readObject(java.io.ObjectInputStream in)
            throws ClassNotFoundException, IOException {
        in.defaultReadObject();
        // Restores the transient tracer after the default fields are read.
        p_oTracer = new Tracer(this.getClass().getName());
    }
}
