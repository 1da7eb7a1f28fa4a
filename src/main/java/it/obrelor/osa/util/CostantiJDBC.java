/*
 * Holds the SQL dialect settings as public static fields, filled once when the class is first
 * initialised. The static block asks GetProfile to load CostantiJDBC.properties, a relative path
 * resolved against the process working directory. It reads each setting under the PREFISSO value
 * followed by the field name, so one file can carry several named profiles. When the file cannot
 * be opened or loaded, the else branch sets Oracle-style values instead. The fields are not final,
 * so a later assignment by other code changes what every reader sees.
 */
package it.obrelor.osa.util;

/**
 * Costanti DBMS e istanza Jdbc
 */
public class CostantiJDBC {
	/**
	 * Numero massimo di record
	 * 
	 */
	public static int  SQLMAXRECCOUNT;
	/**
	 * Database Owner
	 * 
	 */
	public static String DBOWNER;
	/**
	 * Database Owner Storico
	 * 
	 */
	public static String DBOWNERST;
	
	/**
	* Flag Ms Sql Server
	*/
    public static boolean ISMSSQL;
    
    /**
	* Flag Oracle
	*/
    public static boolean ISORACLE;
    
    /**
     * Delimitatori dei nomi dei campi
     */
    public static String FIELDDEL_1;
    public static String FIELDDEL_2;
    
    /**
     * String Concat Op
     */
    public static String STRINGCONCAT;
    
    /**
     * Formato delle date
     */
    public static String FORMATODATA;
    
    /**
     * Invoca le istruzioni della Stored Procedure
     */
    public static String INVOCASTOREDPROCEDURE;
    public static String INVOCASTOREDPROCEDURE_1;
    public static String INVOCASTOREDPROCEDURE_2;
    
    /**
     * Invoca le istruzioni della Sql TOP
     */
    public static String SQLTOP_PRE;
    public static String SQLTOP_IN;
    public static String SQLTOP_IN_1;
    public static String SQLTOP_IN_2;
    public static String SQLTOP_POST;
    public static String SQLTOP_POST_1;
    
    
    static {
    	  // Oggetto Profile
          GetProfile oGP = new GetProfile();
          //Imposta Nome 
          if ( oGP.setFilename("CostantiJDBC.properties") ) {
        	  // readParameter returns an empty string for a missing key, so without PREFISSO the
        	  // bare field names are used as keys.
        	  String prefix = oGP.readParameter("PREFISSO");
    		  DBOWNER  = oGP.readParameter(prefix + "DBOWNER");
    		  DBOWNERST  = oGP.readParameter(prefix + "DBOWNERST");
    		  // Only a value equal to true, ignoring case, sets the flag; a missing key gives
    		  // false, and the two flags are read independently of each other.
    		  ISMSSQL  = oGP.readParameter(prefix + "ISMSSQL").compareToIgnoreCase("true")==0;
    		  ISORACLE  = oGP.readParameter(prefix + "ISORACLE").compareToIgnoreCase("true")==0;
    		  FIELDDEL_1  = oGP.readParameter(prefix + "FIELDDEL_1");
    		  FIELDDEL_2  = oGP.readParameter(prefix + "FIELDDEL_2");
    		  STRINGCONCAT  = oGP.readParameter(prefix + "STRINGCONCAT");
    		  FORMATODATA  = oGP.readParameter(prefix + "FORMATODATA");
    		  INVOCASTOREDPROCEDURE  = oGP.readParameter(prefix + "INVOCASTOREDPROCEDURE");
    		  INVOCASTOREDPROCEDURE_1  = oGP.readParameter(prefix + "INVOCASTOREDPROCEDURE_1");
    		  INVOCASTOREDPROCEDURE_2  = oGP.readParameter(prefix + "INVOCASTOREDPROCEDURE_2");
    		  SQLTOP_PRE  = oGP.readParameter(prefix + "SQLTOP_PRE");
    		  SQLTOP_IN  = oGP.readParameter(prefix + "SQLTOP_IN");
    		  SQLTOP_IN_1  = oGP.readParameter(prefix + "SQLTOP_IN_1");
    		  SQLTOP_IN_2  = oGP.readParameter(prefix + "SQLTOP_IN_2");
    		  SQLTOP_POST  = oGP.readParameter(prefix + "SQLTOP_POST");
    		  SQLTOP_POST_1  = oGP.readParameter(prefix + "SQLTOP_POST_1");
    		  // A missing or non-numeric SQLMAXRECCOUNT leaves the limit at 0, because the parse
    		  // exception is swallowed.
    		  int sqlMaxRecCount = 0;
    		  try {
    			  sqlMaxRecCount = Integer.parseInt(oGP.readParameter(prefix + "SQLMAXRECCOUNT"));
    		  } catch (Exception uE) {	
    		  }
    		  SQLMAXRECCOUNT = sqlMaxRecCount;
          } else {
    		  DBOWNER  = "PROJ."; 
    		  DBOWNERST  = "STORICO."; 
    		  ISMSSQL  = false;
    		  ISORACLE  = true;
    		  FIELDDEL_1  = "\"";
    		  FIELDDEL_2  = "\"";
    		  STRINGCONCAT  = "||";
    		  // In a SimpleDateFormat pattern quoted text is literal and two quotes make one, so
    		  // formatting produces TO_DATE('yyyy-MM-dd HH:mm:ss text', 'YYYY-MM-DD HH24:MI:SS').
    		  FORMATODATA  = "'TO_DATE('''yyyy-MM-dd HH:mm:ss''', ''YYYY-MM-DD HH24:MI:SS'')'";
    		  INVOCASTOREDPROCEDURE  = "CALL ";
    		  INVOCASTOREDPROCEDURE_1  = "(";
    		  INVOCASTOREDPROCEDURE_2  = ")";
    		  SQLTOP_PRE  = "SELECT * FROM (";
    		  SQLTOP_IN  = "";
    		  SQLTOP_IN_1  = "";
    		  SQLTOP_IN_2  = "";
    		  // The fixed limit of 100 here matches SQLMAXRECCOUNT below, while SQLTOP_POST_1
    		  // leaves the row count to be appended.
    		  SQLTOP_POST  = ") WHERE ROWNUM <= 100";
    		  SQLTOP_POST_1  = ") WHERE ROWNUM <= ";
    		  SQLMAXRECCOUNT = 100;
              }
    }
}
