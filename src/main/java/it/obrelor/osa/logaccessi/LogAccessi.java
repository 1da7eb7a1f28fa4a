/*
 * Records access-log events in the LogAccessi table, deletes them by date range and reads them
 * back through a cursor held in fields. Sql_SelectFirst runs a filtered query ordered by DataOra
 * and copies the first row into the p_ fields. Sql_SelectNext then moves through that same result
 * set, and the getters DataOra(), Componente(), Livello(), Messaggio() and UserID() read the
 * fields, so Sql_SelectFirst must run before either Sql_SelectNext. Level codes are turned into
 * labels and back through an in-memory table. Other helpers list the levels and components found
 * in the table, and build year, month and hour strings that Parametri2Data can parse back into a
 * Date.
 */
package it.obrelor.osa.logaccessi;

import it.obrelor.osa.util.BaseOSAObject;
import it.obrelor.osa.util.CostantiJDBC;
import it.obrelor.osa.util.DBUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>Title: OSA </p>
 * <p>Description: Log accessi</p>
 */
public class LogAccessi extends BaseOSAObject {

    /**
     * Returned by ComponenteDefault; Sql_Insert does not use it and stores NODATA for a null
     * component.
     */
    private final static String DEFAULT_COMPONENTE = "DEF";
    /**
     * Stored as UserID by Sql_Insert when the caller passes a null user.
     */
    private final static String NOUSER = "X";
    /**
     * Stored by Sql_Insert in place of a null component or message, so neither column receives SQL
     * NULL from this class.
     */
    private final static String NODATA = "_NO_DATA_";

    /**
     * Successo counts every multiple of 10 as success, so 0, 10, 20, 30, 40 and also 50 are
     * successes, while codes such as 11 or 55 are not. Each code needs a row in errorTab, or
     * GetLivelloString shows it as "???".
     */
    public final static int LIVELLO_RICONOSCIUTO = 0;
    public final static int LIVELLO_RIFIUTATO = 1;
    public final static int LIVELLO_ERROREXML = 2;
    public final static int LIVELLO_FIRMAERRATA = 3;
    public final static int LIVELLO_DATAORAERRATA = 4;

    public final static int LIVELLO_LOGINOK = 10;
    public final static int LIVELLO_USERSCONOSCIUTO = 11;
    public final static int LIVELLO_PWDERRATA = 12;
    public final static int LIVELLO_USERBLOCCATO = 13;
    public final static int LIVELLO_USERREGISTRATOOK = 20;
    public final static int LIVELLO_USERESISTENTE = 21;
    public final static int LIVELLO_COMUNEINESISTENTE = 22;
    public final static int LIVELLO_ERROREANAGRAFICA = 23;
    public final static int LIVELLO_ERRORECIE = 24;
    public final static int LIVELLO_CHPWDOK = 30;
    public final static int LIVELLO_PWDRIFIUTATA = 31;
    public final static int LIVELLO_UPANAGOK = 40;
    public final static int LIVELLO_HTTPCONNECTION = 50;
    public final static int LIVELLO_RIDNOTFOUND = 51;
    public final static int LIVELLO_RIDUSED = 52;
    public final static int LIVELLO_TIDNOTFOUND = 53;
    public final static int LIVELLO_TIDUSED = 54;
    public final static int LIVELLO_ERRORSECRETCODE = 55;

    public final static int LIVELLO_ERRORCHANGEDATA = 66;
    public final static int LIVELLO_CHANGEDATA_OK = 67;


    /**
     * Pairs one level code with its display label; the labels serve as both the output of
     * GetLivelloString and the input of GetLivelloValue.
     */
    private class ErrorTabClass
    {
        private int m_value;
        private String m_msg;

        public ErrorTabClass(int value, String msg)
        {
            m_msg = msg;
            m_value = value;
        }
    }

    /**
     * Searched linearly from the start, so if two entries shared a code or a label, only the first
     * would ever be found. Labels must stay unique for GetLivelloValue(GetLivelloString(x)) to
     * return x.
     */
    private ErrorTabClass errorTab[] = {
        new ErrorTabClass( LIVELLO_RICONOSCIUTO, "RICONOSCIUTO"),
        new ErrorTabClass(LIVELLO_RIFIUTATO , "RIFIUTATO"),
        new ErrorTabClass(LIVELLO_ERROREXML , "ERRORE XML"),
        new ErrorTabClass(LIVELLO_FIRMAERRATA , "FIRMA ERRATA"),
        new ErrorTabClass(LIVELLO_DATAORAERRATA , "DATA ORA ERRATA"),
        new ErrorTabClass(LIVELLO_LOGINOK , "LOGIN OK"),
        new ErrorTabClass(LIVELLO_USERSCONOSCIUTO , "USER SCONOSCIUTO"),
        new ErrorTabClass(LIVELLO_PWDERRATA , "PWD ERRATA" ),
        new ErrorTabClass(LIVELLO_USERBLOCCATO , "USER BLOCCATO"),
        new ErrorTabClass(LIVELLO_USERREGISTRATOOK , "USER REGISTRATO OK"),
        new ErrorTabClass(LIVELLO_USERESISTENTE , "USER ESISTENTE"),
        new ErrorTabClass(LIVELLO_COMUNEINESISTENTE , "COMUNE INESISTENTE"),
        new ErrorTabClass(LIVELLO_ERROREANAGRAFICA , "ERRORE IN ANAGRAFICA"),
        new ErrorTabClass(LIVELLO_ERRORECIE , "ERRORE SULLA CIE"),
        new ErrorTabClass(LIVELLO_CHPWDOK , "CHPWD OK"),
        new ErrorTabClass(LIVELLO_PWDRIFIUTATA , "PWD RIFIUTATA"),
        new ErrorTabClass(LIVELLO_UPANAGOK , "UP ANAG OK"),
        new ErrorTabClass(LIVELLO_HTTPCONNECTION , "HTTP CONNECTION"),
        new ErrorTabClass(LIVELLO_RIDNOTFOUND , "RID NOTFOUND"),
        new ErrorTabClass(LIVELLO_RIDUSED , "RID USED"),
        new ErrorTabClass(LIVELLO_TIDNOTFOUND , "TID NOTFOUND"),
        new ErrorTabClass(LIVELLO_TIDUSED , "TID USED"),
        new ErrorTabClass(LIVELLO_ERRORSECRETCODE , "ERRORE IN SECRETCODE"),
        new ErrorTabClass(LIVELLO_ERRORCHANGEDATA , "ERRORE IN CHANGEDATA"),
        new ErrorTabClass(LIVELLO_CHANGEDATA_OK , "CHANGE DATA OK")
    };

    /**
     * The three patterns below produce the pieces that Parametri2Data's pattern "yyyy MMM dd KK:mm
     * a" parses back, so they must change together.
     */
    private final static String ANNO = "yyyy";
    /**
     * KK is the hour from 0 to 11, paired with the AM/PM marker, so 13:30 prints as 01:30 with the
     * PM text.
     */
    private final static String ORA = "KK:mm a";
    /**
     * Short month name in the default locale, so Parametri2Data parses it only under that same
     * locale.
     */
    private final static String MESE = "MMM";


    /**
     * Open cursor shared by Sql_SelectFirst and both Sql_SelectNext overloads; it is replaced on
     * each Sql_SelectFirst.
     */
    private java.sql.ResultSet p_oRslt;
    private java.sql.Statement p_oStmt;

    /**
     * Copy of the row under the cursor, overwritten on each successful fetch and left unchanged
     * when a fetch fails or runs past the end.
     */
    private java.sql.Timestamp p_dDataOra;
    private String p_sComponente;
    private int p_iLivello;
    private String p_sMsg;
    private String p_sUserID;
    /**
     * Total rows matched by the last Sql_SelectFirst query, not the number of rows read so far.
     */
    private long p_lNumeroMassimo;


    //---------------------------------------------------------------------------


    public LogAccessi(String DBConfigFile) {
        super(DBConfigFile,"CigLog",false);
    }


    //--------------------------------------------------------------------------


    public LogAccessi(String dirFile, boolean usePath) {
      // The config path is the directory joined to CONFIGFILE_DB with a "/", which then goes to
      // the one-argument constructor.
      this(dirFile + "/" + CONFIGFILE_DB);
    }


    //---------------------------------------------------------------------------


    public String ComponenteDefault() {
        return DEFAULT_COMPONENTE;
    }


    //---------------------------------------------------------------------------


    public java.sql.Timestamp DataOra() {
        // Null until a fetch succeeds; the same holds for the string getters below.
        return p_dDataOra;
    }


    //---------------------------------------------------------------------------


    public String Componente() {
        return p_sComponente;
    }


    //---------------------------------------------------------------------------


    public int Livello() {
        // Before any fetch this is 0, which equals LIVELLO_RICONOSCIUTO, so an int read without a
        // successful fetch is not a sign that a row was loaded.
        return p_iLivello;
    }


    //---------------------------------------------------------------------------


    public String Messaggio() {
        return p_sMsg;
    }


    //---------------------------------------------------------------------------


    public String UserID() {
        return p_sUserID;
    }


    //--------------------------------------------------------------------------


    public long NumeroRighe() {
        // Set by Sql_SelectFirst from the last row's number; if executeQuery throws, the previous
        // query's count remains.
        return p_lNumeroMassimo;
    }


   //------------------------------------------------------------
    // Successo()
   //
   // Restituisce vero o falso a seconda del livello.
   // Sono considerati di successo i multipli di 10.
   //------------------------------------------------------------


   public boolean Successo(int iLivello)
   {
        // Java keeps the sign in %, so -10 gives 0 and counts as success, while -1, as returned by
        // GetLivelloValue, gives -1 and does not; 31 % 10 is 1, so 31 is a failure.
        return ((iLivello % 10) == 0);
    }


    //---------------------------------------------------------------------------


    public boolean Sql_Insert(String sIDComponente, int iLivello, String sMsg, String sUserID) {
        // DataOra is always the moment given by DBUtil.now(), not a time chosen by the caller. The
        // method returns true only when exactly one row was inserted; an SQLException is traced
        // and yields false.
        try (Statement oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                ResultSet.CONCUR_READ_ONLY)) {
            String sSqlStmt = "INSERT INTO " + CostantiJDBC.DBOWNER + "LogAccessi (" +
                              "DataOra, " +
                              "Componente, " +
                              "Livello, " +
                              "Messaggio, " +
                              "UserID" +
                              ") VALUES (" +
                              DBUtil.createParam(DBUtil.now()) + ", " +
                              DBUtil.createParam(sIDComponente != null ? sIDComponente : NODATA) + ", " +
                              DBUtil.createParam(iLivello) + ", " +
                              DBUtil.createParam(sMsg != null ? sMsg : NODATA) + ", " +
                              DBUtil.createParam(sUserID != null ? sUserID : NOUSER) + ")";
            int ret = oStmt.executeUpdate(sSqlStmt);
            if (ret != 1)
                return false;
            return true;
        }
        catch (SQLException x) {
            p_oTracer.traceException(x, "Lac: Exception on Sql_Insert()!");
        }
        return false;
    }

    //---------------------------------------------------------------------------


    public boolean Sql_Delete(Date dInizio, Date dFine) {
        // Converts each Date to a Timestamp with the same milliseconds; a null bound stays null
        // and keeps its meaning of an open limit.
        return Sql_Delete(dInizio != null ? new Timestamp(dInizio.getTime()) : null,
                          dFine != null ? new Timestamp(dFine.getTime()) : null);
        }


     //---------------------------------------------------------------------------

     // Sql_Delete()
    //
     // Cancella i dati compresi nei limiti indicati.
    // N.B. I valori null indicano open limit.

     //---------------------------------------------------------------------------


     public boolean Sql_Delete(Timestamp dInizio, Timestamp dFine) {

        // With both bounds null no WHERE is appended, so every row in the table is deleted.
        String sSqlStmt = "DELETE FROM " + CostantiJDBC.DBOWNER + "LogAccessi ";
        // The three tests below are mutually exclusive, so at most one clause is added; BETWEEN
        // includes both end points.
        if ((dInizio != null) && (dFine != null))
            sSqlStmt += "WHERE DataOra BETWEEN " + DBUtil.createParam(dInizio) + " AND " + DBUtil.createParam(dFine);
        if ((dInizio != null) && (dFine == null))
            sSqlStmt += "WHERE DataOra >= " + DBUtil.createParam(dInizio);
        if ((dInizio == null) && (dFine != null))
            sSqlStmt += "WHERE DataOra <= " + DBUtil.createParam(dFine);
         try (Statement oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                ResultSet.CONCUR_READ_ONLY)) {
             int ret = oStmt.executeUpdate(sSqlStmt);
             // Deleting zero rows still counts as success, so only an SQLException makes this
             // method return false.
             if (ret == 0)
                return true;  // Forse non è un errore !!
             oStmt.close();
             return true;
         }
         catch (SQLException x) {
             p_oTracer.traceException(x, "Lac: Exception on Sql_Delete()!");
         }
         return false;
     }


     //--------------------------------------------------------------------------


    public boolean Sql_SelectFirst(Date vInizio,
                                    Date vFine,
                                    String sComponente,
                                    int vLiv,
                                    String vUserID) {
        // Converts each non-null Date to a Timestamp and passes null through unchanged, so it
        // behaves exactly like the Timestamp overload.
        if ((vInizio != null) && (vFine != null))
            return Sql_SelectFirst(new Timestamp(vInizio.getTime()),new Timestamp(vFine.getTime()),sComponente,vLiv,vUserID);
        if ((vInizio != null) && (vFine == null))
            return Sql_SelectFirst(new Timestamp(vInizio.getTime()),null,sComponente,vLiv,vUserID);
        if ((vInizio == null) && (vFine != null))
            return Sql_SelectFirst(null,new Timestamp(vFine.getTime()),sComponente,vLiv,vUserID);
        return Sql_SelectFirst(null,null,sComponente,vLiv,vUserID);
    }


    //--------------------------------------------------------------------------


    public boolean Sql_SelectFirst(Timestamp vInizio,
                                    Timestamp vFine,
                                    String sComponente,
                                    int vLiv,
                                    String vUserID) {
        // Filters are joined with AND: the date clause comes first, and each later filter checks
        // whether "WHERE" already appears to choose between "WHERE " and " AND ". A null or empty
        // string and a level of -1 add no filter. For example, with no dates, a component and
        // level 10 the text ends "LogAccessi WHERE Componente = ... AND Livello = ...".
        String sSqlStmt = "SELECT DataOra, Componente, Livello, Messaggio, UserID FROM LogAccessi ";
        if ((vInizio != null) && (vFine != null))
            sSqlStmt += "WHERE DataOra BETWEEN " + DBUtil.createParam(vInizio) + " AND " + DBUtil.createParam(vFine);
        if ((vInizio != null) && (vFine == null))
            sSqlStmt += "WHERE DataOra >= " + DBUtil.createParam(vInizio);
        if ((vInizio == null) && (vFine != null))
            sSqlStmt += "WHERE DataOra <= " + DBUtil.createParam(vFine);
        if (sComponente != null && sComponente.length() != 0) {
            sSqlStmt += (sSqlStmt.lastIndexOf("WHERE") == -1) ? "WHERE " : " AND ";
            sSqlStmt += "Componente = " + DBUtil.createParam(sComponente);
            }
        if (vLiv != -1) {
            sSqlStmt += (sSqlStmt.lastIndexOf("WHERE") == -1) ? "WHERE " : " AND ";
            sSqlStmt += "Livello = " + DBUtil.createParam(vLiv);
            }
        if (vUserID != null && vUserID.length() != 0) {
            sSqlStmt += (sSqlStmt.lastIndexOf("WHERE") == -1) ? "WHERE " : " AND ";
            sSqlStmt += "UserID = " + DBUtil.createParam(vUserID);
            }
        try {
            // The statement and result set are kept in fields, not closed here, because
            // Sql_SelectNext reads further rows from them; each call closes the previous pair.
            if (p_oStmt != null)
                p_oStmt.close();
            p_oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                        ResultSet.CONCUR_READ_ONLY);
            // The ORDER BY goes after the WHERE text, so rows come back oldest first for both
            // Sql_SelectNext overloads.
            p_oRslt = p_oStmt.executeQuery(sSqlStmt + " ORDER BY DataOra");

            p_lNumeroMassimo = 0;
            // The scrollable type requested above is what allows last() and beforeFirst().
            // getRow() on the last row gives the row count, and it is 0 when the result is empty.
            p_oRslt.last();
            p_lNumeroMassimo = p_oRslt.getRow();
            // Rewinds the cursor so that the next() below reads row 1 and not the row after the
            // last one.
            p_oRslt.beforeFirst();

            // On an empty result this returns false and the getters keep the previous row's
            // values, but NumeroRighe is already 0.
            if (!p_oRslt.next())
                return false;
            p_dDataOra = p_oRslt.getTimestamp("DataOra");
            p_sComponente = p_oRslt.getString("Componente");
            p_iLivello = p_oRslt.getInt("Livello");
            p_sMsg = p_oRslt.getString("Messaggio");
            p_sUserID = p_oRslt.getString("UserID");
                    return true;
        }
        catch (SQLException ex) {
            p_oTracer.traceException(ex, "Lac: Exception on Sql_SelectFirst()!");
            return false;
        }
    }


    //--------------------------------------------------------------------------


    public boolean Sql_SelectNext() {
        try {
            // Any Exception, including the NullPointerException raised when Sql_SelectFirst has
            // never run, gives false with no trace, the same result as reaching the end.
            if (!p_oRslt.next())
                return false;
            p_dDataOra = p_oRslt.getTimestamp("DataOra");
            p_sComponente = p_oRslt.getString("Componente");
            p_iLivello = p_oRslt.getInt("Livello");
            p_sMsg = p_oRslt.getString("Messaggio");
            p_sUserID = p_oRslt.getString("UserID");
            return true;
        }
        catch (Exception ex) {
            return false;
            }
    }


    //--------------------------------------------------------------------------


    public boolean Sql_SelectNext(int iNumeroRiga) {
        try {
            // Row numbers start at 1, and a negative number counts back from the end, so -1 is the
            // last row; 0 moves the cursor before the first row and returns false. The cursor
            // stays where it lands, so a later Sql_SelectNext() continues from this row.
            if (!p_oRslt.absolute(iNumeroRiga))
                return false;
            p_dDataOra = p_oRslt.getTimestamp("DataOra");
            p_sComponente = p_oRslt.getString("Componente");
            p_iLivello = p_oRslt.getInt("Livello");
            p_sMsg = p_oRslt.getString("Messaggio");
            p_sUserID = p_oRslt.getString("UserID");
            return true;
        }
        catch (Exception ex) {
            return false;
            }
        }


//------------------------------------------------------------------------------


public int Sql_SelectCount(Timestamp vInizio, Timestamp vFine, String sComponente, int vLiv, String vUserID){

    // Builds the same WHERE as Sql_SelectFirst, so for the same arguments on an unchanged table
    // the count equals NumeroRighe; unlike Sql_SelectFirst, it leaves the shared cursor alone.
    int count = 0;
    String sSqlStmt = "SELECT count(*) AS NELEMENTI FROM LogAccessi ";
    if ((vInizio != null) && (vFine != null))
        sSqlStmt += "WHERE DataOra BETWEEN " + DBUtil.createParam(vInizio) + " AND " + DBUtil.createParam(vFine);
    if ((vInizio != null) && (vFine == null))
        sSqlStmt += "WHERE DataOra >= " + DBUtil.createParam(vInizio);
    if ((vInizio == null) && (vFine != null))
        sSqlStmt += "WHERE DataOra <= " + DBUtil.createParam(vFine);
    if (sComponente != null && sComponente.length() != 0) {
        sSqlStmt += (sSqlStmt.lastIndexOf("WHERE") == -1) ? "WHERE " : " AND ";
        sSqlStmt += "Componente = " + DBUtil.createParam(sComponente);
        }
    if (vLiv != -1) {
        sSqlStmt += (sSqlStmt.lastIndexOf("WHERE") == -1) ? "WHERE " : " AND ";
        sSqlStmt += "Livello = " + DBUtil.createParam(vLiv);
        }
    if (vUserID != null && vUserID.length() != 0) {
        sSqlStmt += (sSqlStmt.lastIndexOf("WHERE") == -1) ? "WHERE " : " AND ";
        sSqlStmt += "UserID = " + DBUtil.createParam(vUserID);
        }
    try (Statement oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                            ResultSet.CONCUR_READ_ONLY);
         java.sql.ResultSet oRslt = oStmt.executeQuery(sSqlStmt)) {

        // count(*) always returns a single row; on an SQLException the method returns -1, so a
        // failed count is not taken for no rows.
        if (!oRslt.next())
            return 0;
        count = oRslt.getInt("NELEMENTI");
                return count;
    }
    catch (SQLException ex) {
        p_oTracer.traceException(ex, "Lac: Exception on Sql_SelectCount()!");
        return -1;
        }
    }


//------------------------------------------------------------------------------


public String GetLivelloString(int val)
{
    // The first entry with a matching code wins: 12 gives "PWD ERRATA", while a code not in the
    // table, such as 99, gives "???".
    for(int i = 0; i < this.errorTab.length; i++)
    {
        if( this.errorTab[i].m_value == val)
            return this.errorTab[i].m_msg;
    }
    return "???";
}

/**
 * Matching ignores case, so "login ok" gives 10. No match gives -1, which Sql_SelectFirst and
 * Sql_SelectCount read as "no level filter". A null msg makes compareToIgnoreCase throw
 * NullPointerException.
 */
public int GetLivelloValue(String msg)
{
    for(int i = 0; i < this.errorTab.length; i++)
    {
        if( this.errorTab[i].m_msg.compareToIgnoreCase(msg) == 0)
            return this.errorTab[i].m_value;

    }

    return -1;
}


//------------------------------------------------------------------------------


public String[] ElencoLivelli(){
    // The result stays null both when the table is empty and when an SQLException occurs, so
    // callers must check for null rather than for an empty array.
    String result[]=null;
    try (Statement oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                ResultSet.CONCUR_READ_ONLY);
            ResultSet oRslt = oStmt.executeQuery("SELECT DISTINCT Livello FROM LogAccessi ORDER BY Livello ASC")) {
            oRslt.last();
            int i,val;
            // The count of distinct levels taken from the last row's number sizes the array before
            // the rewind and the read loop fill it.
            i = oRslt.getRow();
            if (i > 0) {

                // elabora la lista dei possibili livelli presenti nel DB:
            oRslt.beforeFirst();
                result = new String[i];
                i = 0;
                while (oRslt.next())
                {
                    val = oRslt.getInt("Livello");
                    // Labels follow the numeric order of the codes, not alphabetical order, and
                    // every code missing from errorTab appears as "???", possibly more than once.
                    result[i++] = GetLivelloString(val);
                    }
                    }
            }
    catch(SQLException ex) {
        p_oTracer.traceException(ex, "Lac: Eccezione in ElencoLivelli");
    }
    return result;
}


//------------------------------------------------------------------------------


public String[] ElencoComponenti(){
    // As with ElencoLivelli, null means either an empty table or an SQLException; components are
    // sorted as the database orders the strings.
    String[] result=null;
    try (Statement oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                            ResultSet.CONCUR_READ_ONLY);
            ResultSet oRslt = oStmt.executeQuery("SELECT DISTINCT Componente FROM LogAccessi ORDER BY Componente ASC")) {
            oRslt.last();
            int i;
            i = oRslt.getRow();
            if (i > 0) {
                oRslt.beforeFirst();
                result = new String[i];
                i = 0;
                while (oRslt.next())
                {
                    result[i] = oRslt.getString("Componente");
                    i++;
                    }
                    }
            }
    catch(SQLException ex) {
        p_oTracer.traceException(ex, "Lac: Eccezione in ElencoComponenti");
    }
    return result;
}


//------------------------------------------------------------------------------


public int AnnoCorrente(){
    SimpleDateFormat oFormatter = new SimpleDateFormat(ANNO);
    int anno = 0;
    try {
            // Formats today with "yyyy" in the default time zone and parses the digits, so 0 comes
            // back only if that parse fails.
            anno = Integer.parseInt(oFormatter.format(new Date()));
    }
    catch (Exception e) {
        }
        return anno;
}


//------------------------------------------------------------------------------


public String[] ElencoOre(){

    int i;
    String[] result = null;
    // The 48 entries are half-hour steps through the day: index i*2 holds hour i at :00 and index
    // i*2+1 holds hour i at :30, so index 27 is hour 13 at :30, shown as 01:30 with the PM marker.
    result = new String[48];
    SimpleDateFormat oFormatter = new SimpleDateFormat(ORA);
    try {
        for (i = 0; i < 24; i++) {
            // Only the time of day is formatted; the year 0, month 0 and day 0 arguments just give
            // the calendar some date to work with.
            result[i * 2] = oFormatter.format(new GregorianCalendar(0,0,0,i,0).getTime());
            result[i * 2 + 1] = oFormatter.format(new GregorianCalendar(0,0,0,i,30).getTime());
            }
        }
    catch (Exception e) {
        }
    return result;
}


//------------------------------------------------------------------------------


public String[] ElencoMesi() {
    int i;
    String[] result = null;
    result = new String[12];
    SimpleDateFormat oFormatter = new SimpleDateFormat(MESE);
    try {
        for (i = 1; i <= 12; i++) {
            // The calendar is lenient, so day 0 rolls back to the last day of the previous month:
            // month index 1 gives the end of January, and month index 12 rolls back to 31
            // December, which fills result[11].
            result[i - 1] = oFormatter.format(new GregorianCalendar(0,i,0).getTime());
        }
    }
    catch (Exception e) {
        }
    return result;
}


//------------------------------------------------------------------------------


public Date Parametri2Data(String sAnno, String sMese, String sGiorno, String sOra){
    // The four parts are joined with spaces and must use the same forms as AnnoCorrente,
    // ElencoMesi and ElencoOre, for example an "01:30" hour with the PM marker becomes 13:30. Any
    // parse failure returns null. Leniency lets an out-of-range day such as "32" roll into the
    // next month instead of failing.
    SimpleDateFormat oFormatter = new SimpleDateFormat("yyyy MMM dd KK:mm a");
    String dateText = sAnno + " " + sMese + " " + sGiorno + " " + sOra;
    Date parsed = null;
    try {
        parsed = oFormatter.parse(dateText);
        }
    catch (Exception e) {
        }
    return parsed;
}


/* ------------------------------------------------------------------------------- */

} // classe LogAccessi
