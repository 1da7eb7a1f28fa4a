/*
 * Reads, counts and deletes rows of the table TabellaIdentificativo over the JDBC connection
 * inherited from BaseOSAObject, and builds helper lists for date-range filters. Sql_SelectFirst
 * builds a filtered query, keeps its scrollable cursor open in instance fields and loads the first
 * row into the current-row fields. Sql_SelectNext then moves that same cursor, so it must be
 * called after Sql_SelectFirst. The getters and DataOra read only the current row, while
 * Sql_SelectCount and Sql_Delete build the same kind of DataOra range clause on their own
 * short-lived statements. ElencoOre, ElencoMesi and Parametri2Data share the hour and month
 * patterns.
 */
package it.obrelor.osa.secretcode;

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

public class GestIdentificativi extends BaseOSAObject  {

    private static final String NOUSER = "X";
    private static final String NODATA = "_NO_DATA_";

    /**
     * Labels indexed by the TIPO_ constants; getTipo maps the first letter R, T or C of an
     * identifier to positions 0, 1 and 2, so this order must follow those constants.
     */
    private static final String[] DESC_RICHIESTA = {"RICHIESTA", "TICKET", "COOKIE"};

    /**
     * Positions in DESC_RICHIESTA, which ElencoTipi returns in this same order.
     */
    public static final int TIPO_RICHIESTA  = 0;
    public static final int TIPO_TICKET     = 1;
    public static final int TIPO_COOKIE     = 2;
    
    private static final String ANNO = "yyyy";
    /**
     * KK is the hour 0 to 11 with an AM/PM marker, so noon formats as 00:00 PM; Parametri2Data
     * parses the same layout.
     */
    private static final String ORA = "KK:mm a";
    private static final String MESE = "MMM";

    /**
     * Cursor of the latest Sql_SelectFirst, scrollable so it can be counted with last() and
     * repositioned by both Sql_SelectNext methods; it stays open between calls.
     */
    private ResultSet       p_oRslt;

    /**
     * Owns p_oRslt; closing it at the start of the next Sql_SelectFirst also closes that result
     * set.
     */
    private Statement       p_oStmt;

    /**
     * Current-row fields, overwritten only when a select call lands on a row; a call that finds no
     * row leaves the previous values in place.
     */
    private Timestamp     p_dDataOra;
    private String          p_sUserID;
    /**
     * Row count of the latest Sql_SelectFirst result, returned by NumeroRighe.
     */
    private long            p_lNumeroMassimo;
    private String          p_sIdentificativo;
    
    private int 			p_iStato;
    private String          p_sBuffer;
    private String          p_sIPClient;
    
    public GestIdentificativi(String DBConfigFile)
    {
            super(DBConfigFile, "CigLog", false);
    }

    /**
     *
     * Costruttore standard per l'oggetto GestIdentificativi.
     */
    public GestIdentificativi()
    {
    }

	public GestIdentificativi(String dirFile, boolean f)
	{
		// Builds the configuration path by joining the directory and BaseOSAObject.CONFIGFILE_DB
		// with a slash, so directory "conf" gives "conf/" followed by that file name.
		this(dirFile + "/" + BaseOSAObject.CONFIGFILE_DB);
	}

	
    public int getStato() {
		return p_iStato;
	}

	public String getBuffer() {
		return p_sBuffer;
	}

	public String getIdentificativo() {
		return p_sIdentificativo;
	}

	public String getIPClient()
	{
		return p_sIPClient;
	}

	/**
	 * Classifies the current identifier by its first character, case-sensitively: "T..." yields
	 * TICKET, "C..." COOKIE and "R..." RICHIESTA, while null, empty or any other first letter
	 * yields an empty string.
	 */
	public String getTipo()
	{
		if (p_sIdentificativo == null)
			return "";
		
		if (p_sIdentificativo.length() == 0)
			return "";
		
		if (p_sIdentificativo.charAt(0) == 'R')
			return DESC_RICHIESTA[TIPO_RICHIESTA];

		if (p_sIdentificativo.charAt(0) == 'T')
			return DESC_RICHIESTA[TIPO_TICKET];

		if (p_sIdentificativo.charAt(0) == 'C')
			return DESC_RICHIESTA[TIPO_COOKIE];
		
		return "";
	}

	
	public  Timestamp DataOra()
    {
        return p_dDataOra;
    }

	public  long NumeroRighe()
	{
	    return p_lNumeroMassimo;
	}
	

	/**
	 * Both dates must be non-null, since getTime() is called on each; to leave one bound open,
	 * call the Timestamp overload with null.
	 */
	public boolean Sql_Delete(Date dInizio, Date dFine)
	{
		Timestamp vInizio = new Timestamp(dInizio.getTime());
		Timestamp vFine   = new Timestamp(dFine.getTime());

		return Sql_Delete(vInizio, vFine);
	}
	
	/**
	 * With both bounds null no WHERE clause is added, so every row of the table is deleted;
	 * BETWEEN includes both endpoints. Returns true whenever the statement runs, even if it
	 * deletes zero rows, and false only after a logged SQLException.
	 */
	public boolean Sql_Delete(Timestamp dInizio, Timestamp dFine) 
	{
		String      sSqlStmt;
 
		sSqlStmt = "DELETE FROM "                               +
					CostantiJDBC.DBOWNER                        +
					"TabellaIdentificativo ";

		if ( ( dInizio != null ) && (dFine != null) )                   
			sSqlStmt += "WHERE DataOra BETWEEN "          +             
			DBUtil.createParam(dInizio)                    +
			" AND "                                                 +
			DBUtil.createParam(dFine);          

		if ( ( dInizio != null ) && (dFine == null) )                           
			sSqlStmt += "WHERE DataOra >= "   +
			DBUtil.createParam(dInizio);                          

		if ( ( dInizio == null ) && (dFine != null) )                           
			sSqlStmt += "WHERE DataOra <= "   +
			DBUtil.createParam(dFine);                          
 
 
		try (Statement oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY))
		{
			int ret;
        	ret = oStmt.executeUpdate(sSqlStmt);
			if(ret == 0)
				return true;
			else
				oStmt.close();

			return true;
		}
		catch (SQLException x)
		{
			p_oTracer.traceException(x,"Gid: Exception on Sql_Delete()!");
			return false;
		}
	}
	
	/**
	 * Converts each non-null Date bound to a Timestamp and passes null for a missing one, so an
	 * open range stays open; the four branches cover both bounds, only start, only end and
	 * neither.
	 */
	public boolean Sql_SelectFirst(
			Date vInizio, Date vFine,
	        String sIPClient,
            int iStato,
	        String sIdentificativo, String sTipo)
	{
		if ( (vInizio != null) && (vFine != null) )
		{
			Timestamp oInizio = new Timestamp(vInizio.getTime());
			Timestamp oFine   = new Timestamp(vFine.getTime());
		
			return Sql_SelectFirst(oInizio, oFine, 
					sIPClient,
		            iStato,
				    sIdentificativo, sTipo);
		}
		
		if ( (vInizio != null) && (vFine == null) )
		{
			Timestamp oInizio = new Timestamp(vInizio.getTime());
		
			return Sql_SelectFirst(oInizio, null, 
					sIPClient,
		            iStato,
			        sIdentificativo, sTipo);
		}
		
		if ( (vInizio == null) && (vFine != null) )
		{
			Timestamp oFine   = new Timestamp(vFine.getTime());
		
			return Sql_SelectFirst(null, oFine, 
					sIPClient,
		            iStato,
			        sIdentificativo, sTipo);
		}

		return Sql_SelectFirst(null, null, 
				sIPClient,
	            iStato,
		        sIdentificativo, sTipo);
	}

	/**
	 * Filters are joined with AND: a null or empty string, or an iStato of -1, means no condition
	 * on that column. For example, a start bound with no end, iStato 2 and all other filters empty
	 * gives WHERE DataOra >= start AND STATO = 2, ordered by DataOra.
	 */
	public boolean Sql_SelectFirst(
			Timestamp vInizio, Timestamp vFine,
	        String sIPClient,
            int iStato,
	        String sIdentificativo, String sTipo)
	{
		String              sSqlStmt;

							sSqlStmt = "SELECT DataOra, STATO, IDENTIFICATIVO, BUFFER, IPCLIENT FROM " +
							CostantiJDBC.DBOWNER             		    +
							"TabellaIdentificativo ";
    	
		if ( (vInizio != null) && (vFine != null))
			sSqlStmt += "WHERE DataOra BETWEEN "                 + DBUtil.createParam(vInizio)    +
						" AND "                                                                     + DBUtil.createParam(vFine);

		if ( (vInizio != null) && (vFine == null))
			sSqlStmt += "WHERE DataOra >= "                      + DBUtil.createParam(vInizio);

		if ( (vInizio == null) && (vFine != null))
			sSqlStmt += "WHERE DataOra <= "                      + DBUtil.createParam(vFine);

    	if ((sIPClient != null) && (!sIPClient.equals("")))
		{
			// Looks for a WHERE already in the text, so the first condition opens the clause and
			// each later one is joined with AND.
			sSqlStmt += sSqlStmt.lastIndexOf("WHERE") == -1 ? "WHERE " : " AND ";                                                    
			sSqlStmt += "IPCLIENT = "                              + DBUtil.createParam( sIPClient);
		}
    	
    	if (iStato != -1)
		{
			sSqlStmt += sSqlStmt.lastIndexOf("WHERE") == -1 ? "WHERE " : " AND ";                                                    
			sSqlStmt += "STATO = "                              + DBUtil.createParam( iStato);
		}

		if ((sIdentificativo != null) && (!sIdentificativo.equals("")))
		{
			sSqlStmt += sSqlStmt.lastIndexOf("WHERE") == -1 ? "WHERE " : " AND ";                                                    
			sSqlStmt += "IDENTIFICATIVO = "                              + DBUtil.createParam( sIdentificativo);
		}

		if ((sTipo != null) && (!sTipo.equals("")))
		{
			sSqlStmt += sSqlStmt.lastIndexOf("WHERE") == -1 ? "WHERE " : " AND ";                                                    
			// Only the first character of sTipo becomes a prefix match, so "TICKET" or just "T"
			// both select identifiers starting with T, the same letters getTipo recognises.
			sSqlStmt += "IDENTIFICATIVO LIKE "                   + DBUtil.createParam( sTipo.substring(0,1)+"%" );                          
		}

		try
		{
			// Chiude la selezione precedente, con il suo result set
			if (p_oStmt != null)
				p_oStmt.close();
			// The cursor must be scroll-insensitive for the last()/beforeFirst() counting below
			// and for absolute positioning in Sql_SelectNext(int).
			p_oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			p_oRslt =   p_oStmt.executeQuery(sSqlStmt + " ORDER BY DataOra");

			p_lNumeroMassimo = 0;

			// Counts rows by jumping to the last one; on an empty result getRow() returns 0.
			// beforeFirst() then rewinds, so next() reads row 1.
			p_oRslt.last();
			p_lNumeroMassimo = p_oRslt.getRow();
			p_oRslt.beforeFirst();

			// An empty result returns false, with NumeroRighe at 0 and the current-row fields
			// unchanged.
			if (!p_oRslt.next())
				return false;

			p_sIdentificativo = p_oRslt.getString("IDENTIFICATIVO");
			p_sIPClient = p_oRslt.getString("IPCLIENT");
			p_sBuffer = p_oRslt.getString("BUFFER");
			p_dDataOra = p_oRslt.getTimestamp("DataOra");
			p_iStato = p_oRslt.getInt("STATO");

			return true;
		}
		catch (SQLException ex)
		{
			p_oTracer.traceException(ex,"Gid: Exception on Sql_SelectFirst()!");
			return false;
		}
	}

	/**
	 * Advances the cursor opened by Sql_SelectFirst by one row. Returns false when it moves past
	 * the last row or on any exception, including one raised by calling it before Sql_SelectFirst.
	 */
	public boolean Sql_SelectNext()
	{
		try 
		{
			if (!p_oRslt.next())
				return false;

			p_sIdentificativo = p_oRslt.getString("IDENTIFICATIVO");
			p_sIPClient = p_oRslt.getString("IPCLIENT");
			p_sBuffer = p_oRslt.getString("BUFFER");
			p_dDataOra = p_oRslt.getTimestamp("DataOra");
			p_iStato = p_oRslt.getInt("STATO");
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * 
	 * @return <b>true</b> se lo posiziona correttamente
	 */
	public boolean Sql_SelectNext(int iNumeroRiga)
	{
		try 
		{
			// Positions absolutely rather than relatively: rows are numbered from 1 as in JDBC, so
			// 1 is the first row and a negative number counts back from the end; a row number
			// beyond either end returns false.
			if (!p_oRslt.absolute(iNumeroRiga))
				return false;

			p_sIdentificativo = p_oRslt.getString("IDENTIFICATIVO");
			p_sIPClient = p_oRslt.getString("IPCLIENT");
			p_sBuffer = p_oRslt.getString("BUFFER");
			p_dDataOra = p_oRslt.getTimestamp("DataOra");
			p_iStato = p_oRslt.getInt("STATO");
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Applies the same filters as Sql_SelectFirst, so for equal arguments and an unchanged table
	 * the count equals what NumeroRighe reports after that call. Returns 0 if the query yields no
	 * row.
	 */
	public int Sql_SelectCount(
			Timestamp vInizio, Timestamp vFine,
	        String sIPClient,
            int iStato,
	        String sIdentificativo, String sTipo)
	{
		int r = 0;
		String              sSqlStmt;
    	
		sSqlStmt = "SELECT count(*) AS NELEMENTI FROM " + CostantiJDBC.DBOWNER + "TabellaIdentificativo ";
    	
		if (vInizio != null && vFine != null)
			sSqlStmt += "WHERE DataOra BETWEEN " + DBUtil.createParam(vInizio) +
						" AND " + DBUtil.createParam(vFine);

		if ( (vInizio != null) && (vFine == null))
			sSqlStmt += "WHERE DataOra >= "                       + DBUtil.createParam(vInizio);

		if ( (vInizio == null) && (vFine != null))
			sSqlStmt += "WHERE DataOra <= "                       + DBUtil.createParam(vFine);

    	if ((sIPClient != null) && (!sIPClient.equals("")))
		{
			sSqlStmt += sSqlStmt.lastIndexOf("WHERE") == -1 ? "WHERE " : " AND ";                                                    
			sSqlStmt += "IPCLIENT = "                              + DBUtil.createParam( sIPClient);
		}
    	
    	if (iStato != -1)
		{
			sSqlStmt += sSqlStmt.lastIndexOf("WHERE") == -1 ? "WHERE " : " AND ";                                                    
			sSqlStmt += "STATO = "                              + DBUtil.createParam( iStato);
		}
		
		if ((sIdentificativo != null) && (!sIdentificativo.equals("")))
		{
			sSqlStmt += sSqlStmt.lastIndexOf("WHERE") == -1 ? "WHERE " : " AND ";                                                    
			sSqlStmt += "IDENTIFICATIVO = "                              + DBUtil.createParam( sIdentificativo);
		}

		if ((sTipo != null) && (!sTipo.equals("")))
		{
			sSqlStmt += sSqlStmt.lastIndexOf("WHERE") == -1 ? "WHERE " : " AND ";                                                    
			sSqlStmt += "IDENTIFICATIVO LIKE "                    + DBUtil.createParam( sTipo.substring(0,1)+"%");                          
		}

		try (Statement oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet oRslt =   oStmt.executeQuery(sSqlStmt))
		{
			if (!oRslt.next())
				return 0;

			r = oRslt.getInt("NELEMENTI");
			return r;
		}
		catch (SQLException ex)
		{
			// -1: conteggio non riuscito, distinto da nessun record
			p_oTracer.traceException(ex,"Gid: Exception on Sql_SelectCount()!");
			return -1;
		}
	}

	/**
	 * Returns the static label array itself, in TIPO_ index order.
	 */
	public String[] ElencoTipi()
	{
		return DESC_RICHIESTA;
	}

	/**
	 * Returns the distinct STATO values in ascending order as decimal strings, so states 0 and 3
	 * give {"0","3"}; the result is null when the table is empty or the query fails.
	 */
	public String[] ElencoStati()
    {
	    String[] v = null;
	    
	    try (Statement   oStmt = p_oDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet   oRslt = oStmt.executeQuery("SELECT DISTINCT STATO FROM " +
                    CostantiJDBC.DBOWNER             		    +
                    "TabellaIdentificativo ORDER BY STATO ASC"))
	    {

            // The row count from last() sizes the array before the cursor is rewound to read the
            // values.
            oRslt.last();

            int i = oRslt.getRow();                  	
            if (i > 0)
            {
                oRslt.beforeFirst();
                
                v = new String[i];
                
                i = 0;
                while (oRslt.next())
                    v[i++] = Integer.toString(oRslt.getInt("STATO"));
            }
        }
        catch (SQLException ex)
        {
            p_oTracer.traceException(ex,"Gid: Eccezione in ElencoStati()");
        }

        return v;
    }

	/**
	 * Formats the current date with pattern yyyy in the default time zone and parses it back to an
	 * int; the result is 0 only if parsing fails.
	 */
	public int AnnoCorrente()
	{
		SimpleDateFormat oFormatter = new SimpleDateFormat(ANNO);
		int a = 0;
		try { a = Integer.parseInt(oFormatter.format(new Date())); }
		catch (Exception e) {}
		return a;
	}

	/**
	 * Builds 48 half-hour labels in the default locale. Index i*2 holds hour i at :00 and i*2+1
	 * holds it at :30, so index 27 is hour 13 at 30 minutes, shown as 01:30 PM with English
	 * markers.
	 */
	public String[] ElencoOre()
	{
		String[] v = null;
		
		v = new String[48];
		
		SimpleDateFormat oFormatter = new SimpleDateFormat(ORA);

		try
		{
			for (int i = 0;  i < 24; i++)	
			{
				// Year, month and day are 0 because only the time fields are formatted.
				v[i*2]   = oFormatter.format(new GregorianCalendar(0, 0, 0, i,  0).getTime());
				v[i*2+1] = oFormatter.format(new GregorianCalendar(0, 0, 0, i, 30).getTime());
			}
		}
		catch (Exception e) {}
		
		return v;
	}

	/**
	 * Returns twelve month abbreviations in the default locale, with index 0 holding the first
	 * month.
	 */
	public String[] ElencoMesi()
	{
		String[] v = null;
		
		v = new String[12];
		
		SimpleDateFormat oFormatter = new SimpleDateFormat(MESE);

		try
		{
			for (int i = 1;  i <= 12; i++)	
			{
				// The lenient calendar rolls day 0 of month i back to the last day of month i-1,
				// so i = 1 yields the first month (0-based month 0) and i = 12 yields the twelfth.
				v[i - 1] = oFormatter.format(new GregorianCalendar(0, i, 0).getTime());
			}
		}
		catch (Exception e) {}
		
		return v;
	}

	/**
	 * Joins the four parts with spaces and parses them as year, MESE, day and ORA, so sMese should
	 * be an ElencoMesi entry and sOra an ElencoOre entry in the same locale; returns null if
	 * parsing fails.
	 */
	public Date Parametri2Data(String sAnno, String sMese, String sGiorno, String sOra) 
	{
		SimpleDateFormat oFormatter = new SimpleDateFormat("yyyy MMM dd KK:mm a");
		String v = sAnno + " " + sMese + " " + sGiorno + " " + sOra;
		
		Date d = null;
	
		try { d = oFormatter.parse(v); }
		catch (Exception e) {}
		
		return d;
	}

}
