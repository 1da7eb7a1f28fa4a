/*
 * Signs and verifies messages exchanged between portal components and a central server, and keeps
 * one-time identifiers and cookie records in the CigSicurezza tables. A per-component secret is
 * kept in sSecret in Trasf.Cripta form. It comes from TabellaChiave, or from the clear-key
 * constructor, and SelezionaSecret loads it; PS2S_Data2NetBuffer and PS2S_Net2DataBuffer call
 * SelezionaSecret before every hash. PS2S_Data2NetBuffer wraps a payload with a minute time tag,
 * the component code and a digest from md5.buildDigest16, and PS2S_Net2DataBuffer checks the tag's
 * age and the digest and then extracts the payload. The client helpers post such buffers over
 * HTTP, the server helpers store buffers under new identifiers in TabellaIdentificativo and hand
 * each one back once, and the CK_ methods track cookies in that same table. Results are left in
 * instance fields read through the protected getters, and each verification resets them, so a
 * result must be read before the next call on the same instance.
 */
package it.obrelor.osa.secretcode;

import it.obrelor.osa.constant.Constant;
import it.obrelor.osa.security.Base64;
import it.obrelor.osa.security.md5;
import it.obrelor.osa.stringgen.StringGen;
import it.obrelor.osa.util.BaseOSAObject;
import it.obrelor.osa.util.CStr;
import it.obrelor.osa.util.CXml;
import it.obrelor.osa.util.CostantiJDBC;
import it.obrelor.osa.util.DBUtil;
import it.obrelor.osa.util.URLWorker;

import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SCBase extends BaseOSAObject{
  //struttura messaggio client-server
//<Buffer>
//<TagOrario><CodicePortale><BUFFER><Hash></Buffer>
  // Valori per iModalita di CK_CS_VerifyCK
  public static final int CK_TIMEABS = 1;
  /**
   * CK_TIMEABS measures a cookie's age from DATACREAZIONE inside its buffer; CK_TIMEREL measures
   * it from the DataOra column, which CK_CS_RefreshCK moves forward on every refresh.
   */
  public static final int CK_TIMEREL = 2;

  //return code applicativi per funzioni Cookie
	public static final int pCK_EXPIRED=-100;
	/**
	 * Returned by CK_CS_VerifyCK when the caller passes a non-null IP that differs, ignoring case,
	 * from the IPClient stored with the cookie; pCK_EXPIRED covers both a Stato below 1 and an age
	 * beyond the window.
	 */
	public static final int pCK_BADIPADDR = -101;
  /**
   * Returned when neither password level is "-1" and the requested level differs from the stored
   * PWDLEV.
   */
  public static final int  pCK_BADPWDLEV = -102;

	//return code applicativi per lato Server  
	public static final int pPS2S_HASHERROR 	= -1;
	/**
	 * Missing Hash element; the pPS2S_HASHERROR code above is returned instead when the element is
	 * present but differs from the recomputed digest.
	 */
	public static final int pPS2S_HASHNOTFOUND	= -2;
	/**
	 * Returned when SelezionaSecret cannot load the secret of the component named in, or defaulted
	 * for, the buffer.
	 */
	public static final int pPS2S_COMPERROR 		= -3;
	/**
	 * Returned when the time tag is more minutes away from the local clock than the window allows,
	 * in either direction.
	 */
	public static final int pPS2S_TIMEELAPSED	= -4;
	public static final int pPS2S_DATAERROR 		= -5;	
	public static final int pPS2S_XMLERROR 		= -6;
	public static final int pPS2S_DATEERROR		= -7;
	/**
	 * Returned when CreaBufferHash gives an empty string, which happens while sSecret is still
	 * SECRET_INVALID.
	 */
	public static final int pPS2S_CREATEHASHERROR	= -8;
	/**
	 * Returned by both client helpers when URLWorker.doPost reports failure.
	 */
	public static final int pPS2S_HTTPCONNECTION = -9;
	/**
	 * The RID codes are also returned by pPS2S_Server_AID2Activation.
	 */
	public static final int pPS2S_RIDNOTFOUND	  = -10;
	public static final int pPS2S_RIDUSED		  = -11;
	/**
	 * The TID codes are also used by CK_CS_VerifyCK when no cookie row matches.
	 */
	public static final int pPS2S_TIDNOTFOUND	  = -12;
	public static final int pPS2S_TIDUSED		  = -13;
  
	//stato di richiesta in Cigsicurezza..TabellaIdentificativo
	public static final int PS2S_CS_STATOOK		= 0;
	public static final int PS2S_CS_STATOUSED		= 1;
	public static final int PS2S_CS_STATOKO		= 2;
	
	//protocol version 
	public static final int PS2S_PROTOCOLVERSION_1 = 1;
  /**
   * A buffer without a ProtocolVersion element is read as version 1. Version 2 carries BufferDati
   * through Base64 and skips the &/%26 substitution.
   */
  public static final int PS2S_PROTOCOLVERSION_2 = 2;
  
  //parametro iType : key type
  public static final int PS2S_KT_CLEAR = 1;
  
  /**
   * Marker held in sSecret until a real secret is loaded. CreaBufferHash compares the upper-cased
   * secret with it and returns an empty hash on a match.
   */
  protected static final String SECRET_INVALID="X";
  protected static final String DEFAULT_COMPONENTE = "DEF";
	/**
	 * Every sComp argument that is not null is passed through CStr.Left with this length before it
	 * is used as a key.
	 */
	public static final int LEN_COMPONENTE = 3;
		
	protected int LenComponente(){
		return LEN_COMPONENTE;
	}

  protected String ComponenteDefault(){
    return DEFAULT_COMPONENTE;
  }
	/**
	 * Kind characters passed to StringGen.Identificativo: C for cookies, T, D and A for stored
	 * tickets, payment data and activations, and R and P for authorization and payment requests.
	 */
	protected static final char CARATTERE_COOKIE = 'C';
	protected static final char CARATTERE_TICKET = 'T';
	protected static final char CARATTERE_RICHIESTAUT = 'R';
  protected static final char CARATTERE_RICHIESTPAG = 'P';
  protected static final char CARATTERE_DATIPAGAMENTO = 'D';
  protected static final char CARATTERE_DATIATTIVAZIONESERVIZIO = 'A';

	//variabili di comunicazione
  //usate da CK_CS_VerifyCK e CK_CS_CreateCK
	private String sCK_Identificatore;
	private String sCK_Username;
	private byte bCK_CardType;
  private String sCK_Chiave;
	private String sCK_Creazione;
  
	//variabili private
	private Timestamp dDataVariazione;
	/**
	 * Kept in Trasf.Cripta form whether it comes from the clear-key constructor, the DB row or
	 * AggiornaSecret; CreaBufferHash decrypts it on each call.
	 */
	private String sSecret;
  /**
   * Default component used whenever a sComp argument is null. Sql_SelectFirst and Sql_SelectNext
   * overwrite it with each row they fetch.
   */
  private String sComponente; //accesso multiportale
  private String sDescrizione;	
  
	//variabili protected accesso multiportale
  //usate da PS2S_Data2NetBuffer e PS2S_Net2DataBuffer
  protected String sPS2S_Componente;
  /**
   * Holds the decoded payload after a successful verify, or the new identifier after
   * pPS2S_Server_Request2RID.
   */
  protected String sPS2S_DataBuffer; 
	/**
	 * Output of PS2S_Data2NetBuffer. The client helpers URL-encode it in place before posting, and
	 * pPS2S_Server_Ticket2TID sets it to the new identifier.
	 */
	protected String sPS2S_NetBuffer;
  private String sPS2S_ErrorDesc; 
  /**
   * Both hash fields are reset to empty at the start of every PS2S_Net2DataBuffer call and filled
   * only as far as verification gets.
   */
  private String sPS2S_HASHR; //Hash del net buffer ricevuto 
  private String sPS2S_HASHC; //Hash calcolato dal net buffer ricevuto
    
	// Variabili generiche
	private java.sql.Statement QueryStatement; //statement x SELECT_GetRecord
	private java.sql.ResultSet QueryRslt;	
		
  //classe x codifica/decodifica
  private TrasfObj Trasf;  
      
  //accesso multiportale
  private String sServerURL;
  private String sProxyServer;
  private String sProxyPort;  
  
  //caso non su DB
  private boolean bUseDatabase;
  
  //accesso multiportale
  private int iPS2S_ProtocolVersion;

	/**
	 * The database side is opened through BaseOSAObject for the CigSicurezza source, and the
	 * secret stays SECRET_INVALID until SelezionaSecret loads a row.
	 */
	protected SCBase(String DBConfigFile){
		// parametro 'DBConfigFile' : file di configurazione DB
		super(DBConfigFile, "CigSicurezza", false);
    this.bUseDatabase = true;
		Trasf = new TrasfObj();
    sSecret = SCBase.SECRET_INVALID;
    sComponente = SCBase.DEFAULT_COMPONENTE;
	}

  //costruttore con la directory del file di configurazione DB
  protected SCBase(String dirFile, boolean f){
    // Builds the configuration path as dirFile, then "/", then BaseOSAObject.CONFIGFILE_DB, and
    // delegates to the single-path constructor.
    this(dirFile + "/" + BaseOSAObject.CONFIGFILE_DB);
  }
 
  //costruttore quando non si usa il database
  protected SCBase(String sChiave, int iType){
    // There is no explicit super call, so BaseOSAObject's no-argument constructor runs. With any
    // iType other than PS2S_KT_CLEAR the secret stays SECRET_INVALID, every hash comes back empty,
    // and the PS2S calls return pPS2S_CREATEHASHERROR.
    this.bUseDatabase = false;
    Trasf = new TrasfObj();
    sSecret = SCBase.SECRET_INVALID;
    sComponente = SCBase.DEFAULT_COMPONENTE;    
    if (iType == SCBase.PS2S_KT_CLEAR){
      // Stored in Cripta form like a database secret, so CreaBufferHash treats both sources alike,
      // and SelezionaSecret keeps it for any component.
      sSecret = Trasf.Cripta(sChiave);      
    }
  }
  
  //costruttore
  protected SCBase(String sClassName,String sJDBCUrl){
    // Connection given by driver class name and JDBC URL rather than by a configuration file.
    super(sClassName, sJDBCUrl);
    this.bUseDatabase = true;
    Trasf = new TrasfObj();
    sSecret = SCBase.SECRET_INVALID;
    sComponente = SCBase.DEFAULT_COMPONENTE;
  }

	//Property GET
  protected Timestamp DataVariazione(){
		return dDataVariazione;
	}

  protected String Descrizione(){
		return sDescrizione;
	}

	protected String CK_Identificatore(){
		return sCK_Identificatore;
	}

  protected String CK_Username(){
		return sCK_Username;
	}

  protected byte CK_Cardtype(){
		return bCK_CardType;
	}

  protected String CK_Chiave(){
		return sCK_Chiave;
	}

  protected String CK_Creazione(){
		return sCK_Creazione;
	}

  protected String PS2S_NetBuffer(){
		return sPS2S_NetBuffer;
	}

  protected String PS2S_DataBuffer(){
		return sPS2S_DataBuffer;
	}  
	
	protected String PS2S_ErrorDesc(){
		return sPS2S_ErrorDesc;
	}
  
  protected String PS2S_HASHR(){
		return sPS2S_HASHR;
	}
  
  protected String PS2S_HASHC(){
		return sPS2S_HASHC;
	}
  
  protected String PS2S_Componente(){
    return sPS2S_Componente;
  }
  
  protected String Componente(){
    return sComponente;
  }

  //Property LET
  protected void Componente(String s){
    //accesso multiportale
    sComponente = CStr.Left(s,LEN_COMPONENTE);
  }
  
  protected void ServerURL(String s){
    //accesso multiportale
    sServerURL = s;
  }
  
  protected void ProxyServer(String s){
    sProxyServer = s;
  }
  
  protected void ProxyPort(String s){
    sProxyPort = s;
  }
  
  /**
   * Version read from the last buffer verified by PS2S_Net2DataBuffer; the server redeem methods
   * answer in this version.
   */
  protected int ProtocolVersion(){
    return iPS2S_ProtocolVersion;
  }
  
  	
	//Crea HashCode a partire dal buffer passato e dal TagOrario
  protected String CreaBufferHash(String sDataBuffer, String sTag){
  	String sTagOrario;
  	String sTagOrarioS;
  	String sBuffer;
    
  	// A secret equal to SECRET_INVALID, ignoring case, means none is loaded; callers test the
  	// empty result to return pPS2S_CREATEHASHERROR.
  	if(sSecret.toUpperCase().compareTo(SECRET_INVALID) == 0 ){ 
      return ""; 
    }
        
    // A null tag takes the current time tag from Trasf; both callers in this class always pass
    // one.
    if ( sTag==null) {
      sTagOrario = Trasf.TagOrario();
    }else{ 
      sTagOrario = sTag;
    }
    sTagOrarioS=Trasf.TagOrarioShort(sTagOrario);
  	sBuffer = sTagOrario + sDataBuffer + Trasf.Decripta(sSecret) + sTagOrarioS;
  	return md5.buildDigest16(sBuffer).toLowerCase();
  }
        
	/**
	 * Creates the TabellaChiave row of a component with the current time and a fixed initial
	 * secret in Cripta form. A row already present gives PWD_WRONG_PARAMETER and is left
	 * untouched. sSecret is not changed, so SelezionaSecret is needed before the row is used, and
	 * AggiornaSecret must be given that initial value as its old secret.
	 */
	protected int InizializzaSecret(String sComp){
    //inizializza il secret di questo componente salvalndolo sul DB
    //accesso multiportale
    //this.bUseDatabase deve essere attivo
		final String CALLER = "Sec: Entr InizializzaSecret, Component=";
		final String CALLEUSC = "Sec: Exit InizializzaSecret";
		p_oTracer.traceInfo(CALLER + sComp);
		
		int ret = 0;
		try{
      String sc;                              
      if (sComp == null){
        sc = sComponente;        
      }
      else{
        sc=CStr.Left(sComp,LEN_COMPONENTE);   
      }       
      java.sql.Statement oStmt=p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
 			String ssql = "SELECT DataOra, SecretString FROM "+CostantiJDBC.DBOWNER+"TabellaChiave TabellaChiave WHERE Componente="+DBUtil.createParam(sc);
			java.sql.ResultSet rs=oStmt.executeQuery(ssql);
			// Se gia' presente esce con errore
			boolean f = rs.next();
			rs.close();
			if (f){	
				p_oTracer.traceError(CALLEUSC + ", Error Wrong Parameter");
				oStmt.close();
				return Constant.PWD_WRONG_PARAMETER; 
			}
			
			String sSqlStmt = "INSERT INTO "+CostantiJDBC.DBOWNER+"TabellaChiave"+ 
								" (Componente, DataOra, SecretString) VALUES ("+
								DBUtil.createParam(sc)+ 
								", "+DBUtil.createParam(DBUtil.now())+ 
								", " +DBUtil.createParam(Trasf.Cripta("CHIAVE")) +
								")";
			ret = oStmt.executeUpdate(sSqlStmt);
			// executeUpdate returns the inserted row count; anything other than one is reported as
			// DB_INSERT_ERROR.
			if (ret != 1){
				oStmt.close();
				p_oTracer.traceError(CALLEUSC + ", " + ret);
				return Constant.DB_INSERT_ERROR; 
			}
			oStmt.close();
		}catch(java.sql.SQLException ex){
      p_oTracer.traceException(ex, CALLEUSC + "()");
			return Constant.DB_INSERT_ERROR; 
		}
		p_oTracer.traceInfo(CALLEUSC);
		return 0;
	}
	
	/**
	 * Loads DataOra, SecretString and Descrizione of the component into dDataVariazione, sSecret
	 * and sDescrizione. A missing row or an SQL error gives FATAL_ERROR and leaves the previous
	 * secret in place. In no-database mode it returns 0 at once and keeps the constructor's key,
	 * whatever sComp is.
	 */
	protected int SelezionaSecret(String sComp){
    //legge dal DB il secret di questo componente
    //accesso multiportale
    if(bUseDatabase){   
      final String CALLER = "Sec: Entr SelezionaSecret, Component=";
      final String CALLEUSC = "Sec: Exit SelezionaSecret";
      p_oTracer.traceInfo(CALLER + sComp);
    
      String ssql ="";
    
      try{
        String sc;
        if (sComp == null){
          sc=sComponente;
        }
        else{
          sc=CStr.Left(sComp,LEN_COMPONENTE); 
        }        
     
        java.sql.Statement oStmt=p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
        ssql = "SELECT DataOra, SecretString, Descrizione FROM "+ CostantiJDBC.DBOWNER + "TabellaChiave TabellaChiave WHERE Componente="+DBUtil.createParam(sc);
        java.sql.ResultSet rs = oStmt.executeQuery(ssql);
        boolean f = rs.next();
        if (!f){
          p_oTracer.traceError(CALLEUSC + ", Fatal Error (1)");
          oStmt.close();
          return Constant.FATAL_ERROR; 
        }
      
        dDataVariazione = rs.getTimestamp("DataOra"); 
        // Kept in its stored Cripta form; CreaBufferHash decrypts it when hashing.
        sSecret = rs.getString("SecretString");
        sDescrizione = rs.getString("Descrizione");
        rs.close();
        oStmt.close();
      }catch(java.sql.SQLException ex){
        p_oTracer.traceException(ex, CALLEUSC + ssql);
        return Constant.FATAL_ERROR; 
      }
    }
    else{
      final String CALLER = "Sec: Entr SelezionaSecret, Component=";
      p_oTracer.traceInfo(CALLER + sComp + " - Secret gia' configurato");
    }
		p_oTracer.traceInfo("Sec: Exit SelezionaSecret");
		return 0;
	}
	
	/**
	 * Replaces a component's secret only when sOldSecret equals the decrypted stored secret. A
	 * mismatch gives PWD_WRONG_PARAMETER with nothing written; a missing row gives FATAL_ERROR.
	 */
	protected int AggiornaSecret(String sOldSecret, String sNewSecret,String sComp){
		final String CALLER = "Sec: Entr AggiornaSecret, Component=";
		final String CALLEUSC = "Sec: Exit AggiornaSecret";
		p_oTracer.traceInfo(CALLER + sComp);
		
		try{
      String sc;
      if (sComp == null){
        sc=sComponente;
      }
      else{
        sc=CStr.Left(sComp,LEN_COMPONENTE); 
      }  

			java.sql.Statement oStmt = p_oDBConnection.createStatement (java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			String ssql = "SELECT DataOra, SecretString FROM "+CostantiJDBC.DBOWNER + "TabellaChiave TabellaChiave WHERE Componente=" + DBUtil.createParam(sc);
			java.sql.ResultSet rs = oStmt.executeQuery(ssql);
			// Se chiave uguale a quella impostata passa alla prossima o esce
			
			boolean f = rs.next();	
			if (!f){
				p_oTracer.traceError(CALLEUSC + ", Error on ExecuteQuery");
				rs.close();
				oStmt.close();
				return Constant.FATAL_ERROR; 
			}
			String sOld="";
			sOld = rs.getString("SecretString");
      rs.close();
			// The comparison is in clear text: Decripta of the stored value against the caller's
			// sOldSecret, compared exactly.
			if (Trasf.Decripta(sOld).compareTo(sOldSecret)!=0){
        oStmt.close();
        p_oTracer.traceInfo(CALLEUSC + ", old secret key different");
				return Constant.PWD_WRONG_PARAMETER; 
			}
											
			String sSqlStmt = "UPDATE "+CostantiJDBC.DBOWNER + "TabellaChiave SET DataOra = "+
								DBUtil.createParam(DBUtil.now()) + 
								", SecretString = " + DBUtil. createParam(Trasf.Cripta(sNewSecret)) + 
								" WHERE Componente="+DBUtil.createParam(sc);

			int ret = oStmt.executeUpdate(sSqlStmt);
			if (ret != 1){
				oStmt.close();
				p_oTracer.traceError(CALLEUSC + ", " + ret);
				return Constant.DB_UPDATE_ERROR; 
			}
			
			// Mirrors the new value in memory, so hashes made before the next SelezionaSecret
			// already use it, whichever component sc named.
			sSecret = Trasf.Cripta(sNewSecret);
			oStmt.close();
		}catch(java.sql.SQLException ex){
			p_oTracer.traceException(ex, CALLEUSC);
			return Constant.FATAL_ERROR; 
		}
		p_oTracer.traceInfo(CALLEUSC);
		return 0;
	}


	/**
	 * Any updated row count other than one, including zero for an unknown component, is reported
	 * as DB_UPDATE_ERROR.
	 */
	protected int UpdateDescrizione(String sDesc, String sComp){
		final String CALLER = "Sec: Entr UpdateDescrizione, Descr=";
		final String CALLEUSC = "Sec: Exit UpdateDescrizione";
		p_oTracer.traceInfo(CALLER + sDesc + "Component=" + sComp);
		
		try{
      String sc;
      if (sComp == null){
        sc=sComponente;
      }
      else{
        sc=CStr.Left(sComp,LEN_COMPONENTE); 
      }  
			String sSqlStmt = "UPDATE "+CostantiJDBC.DBOWNER + "TabellaChiave SET Descrizione = "+
              DBUtil.createParam(sDesc) + 
              " WHERE Componente="+DBUtil.createParam(sc);
			
			java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			int ret = oStmt.executeUpdate(sSqlStmt);
			if (ret != 1){
				oStmt.close();
				p_oTracer.traceError(CALLEUSC + ", Error on ExecuteQuery");
				return Constant.DB_UPDATE_ERROR; 
			}
			oStmt.close();
		}catch(java.sql.SQLException ex){
			p_oTracer.traceException(ex, CALLEUSC);
			return Constant.FATAL_ERROR; 
		}
		p_oTracer.traceInfo(CALLEUSC);
		return 0;
	}  
  

	/**
	 * Deletes one component row; when none matches, ret is 0 and DB_UPDATE_ERROR comes back.
	 * sSecret in memory is left as it was.
	 */
	protected int Sql_Delete(String sComp){
    //accesso multiportale
	  final String CALLER = "Sec: Entr Sql_Delete, Component=";
		final String CALLEUSC = "Sec: Exit Sql_Delete";
		p_oTracer.traceInfo(CALLER + sComp);
		
		try{
      String sc;
      if (sComp == null){
        sc=sComponente;
      }
      else{
        sc=CStr.Left(sComp,LEN_COMPONENTE); 
      }   
    
			String sSqlStmt ="DELETE FROM "+CostantiJDBC.DBOWNER  + "TabellaChiave WHERE Componente=" + DBUtil.createParam(sc);
              
			java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			int ret = oStmt.executeUpdate(sSqlStmt);
			if (ret != 1){
				oStmt.close();
				p_oTracer.traceError(CALLEUSC + ", " + ret);
				return Constant.DB_UPDATE_ERROR; 
			}
			oStmt.close();
		}catch(java.sql.SQLException ex){
			p_oTracer.traceException(ex, CALLEUSC);
			return Constant.FATAL_ERROR; 
		}
		p_oTracer.traceInfo(CALLEUSC);
		return 0;
	}

	/**
	 * Starts a scan of all components in Componente order and loads the first row into sComponente
	 * and sDescrizione; Sql_SelectNext continues the same cursor. An empty table gives
	 * WRONG_PARAMETER.
	 */
	protected int Sql_SelectFirst() {
    //accesso multiportale
    //seleziona il primo componente definito
    final String CALLER = "Sec: Entr Sql_SelectFirst";
    final String CALLEUSC = "Sec: Exit Sql_SelectFirst";
		p_oTracer.traceInfo(CALLER);
				
		try{
			// Closes any earlier cursor, so restarting a scan does not leave its statement open.
			if (QueryStatement != null) QueryStatement.close();
			QueryStatement = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			String ssql = "SELECT Componente, Descrizione FROM "+CostantiJDBC.DBOWNER+"TabellaChiave ORDER BY Componente";			
			QueryRslt = QueryStatement.executeQuery(ssql);
			
			boolean f = QueryRslt.next();
			if (!f){
				p_oTracer.traceError(CALLEUSC + ", Fatal Error (1)");
			  QueryStatement.close();
				return Constant.WRONG_PARAMETER; 
			}
			// This also replaces the default component, so after a scan a null sComp refers to the
			// last row fetched.
			sComponente = QueryRslt.getString("Componente");
			sDescrizione = QueryRslt.getString("Descrizione");
		}catch(java.sql.SQLException ex){
      p_oTracer.traceException(ex, CALLEUSC);
      return Constant.FATAL_ERROR;
    }
		p_oTracer.traceInfo(CALLEUSC);
		return 0;
		
		
	}
	
	/**
	 * Fetches the next row of the open scan. At the end it closes the statement and returns
	 * PWD_WRONG_PARAMETER as the stop signal. If called before Sql_SelectFirst, the null QueryRslt
	 * fails and the broad catch returns FATAL_ERROR. Called again after the end, the closed result
	 * set also ends in FATAL_ERROR.
	 */
	protected int Sql_SelectNext() {
    //effettua la fetch del resultset precedente
		final String CALLER = "Sec: Entr Sql_SelectNext";
		final String CALLEUSC = "Sec: Exit Sql_SelectNext";
		p_oTracer.traceInfo(CALLER);
		
		try{
			boolean f = QueryRslt.next();
			if (!f){
				QueryStatement.close();
				p_oTracer.traceInfo(CALLEUSC + ", no data");
				return Constant.PWD_WRONG_PARAMETER;
			}
			sComponente = QueryRslt.getString("Componente");
			sDescrizione = QueryRslt.getString("Descrizione");
		}catch(Exception ex){
      p_oTracer.traceException(ex, CALLEUSC + ", Fatal Error");
      return Constant.FATAL_ERROR;
    }
    p_oTracer.traceInfo(CALLEUSC);
    return 0;
		
	}
	
	/**
	 * Verifies a received buffer and extracts its payload. It reads the protocol version, picks
	 * the component, checks TagOrario against the clock, loads that component's secret, recomputes
	 * the hash and compares it with Hash. Only on full success does sPS2S_DataBuffer hold the
	 * data, Base64-decoded for version 2. Every failure returns a negative pPS2S_ code.
	 */
	protected int PS2S_Net2DataBuffer(String sNetBuffer, String sCompDefault, int lFinestraTemporale){
    //Controllo il HASH e il TagOrario
		
    //Parametri:
		//sNetBuffer: net buffer (da A a B)
		//sCompDefault: component default
		//lFinestraTemporale: in minuti
    //accesso multiportale
		String CALLER = "Sec: Entr PS2S_Net2DataBuffer, NetBuff=";
		final String CALLEUSC = "Sec: Exit PS2S_Net2DataBuffer";
		p_oTracer.traceInfo(CALLER + sNetBuffer);
    
    // An absent element comes back as "" and means version 1. A value that is not a number makes
    // Integer.parseInt throw NumberFormatException out of this method.
    String sProtocolVersion = CXml.MySelectSingleNode(sNetBuffer, "ProtocolVersion");
    if (sProtocolVersion.equals("")){
      this.iPS2S_ProtocolVersion = SCBase.PS2S_PROTOCOLVERSION_1; 
    }else{
      this.iPS2S_ProtocolVersion = Integer.parseInt(sProtocolVersion);
    }
    p_oTracer.traceInfo("Sec: Entr PS2S_Net2DataBuffer, Protocol version ="+iPS2S_ProtocolVersion);
    //protocol version 1.0 (default)
    String sBufferRicevuto;
    // Version 1 senders turn '&' into '%26', as in PS2S_Data2NetBuffer; this reverses it before
    // any element is read.
    if (iPS2S_ProtocolVersion == SCBase.PS2S_PROTOCOLVERSION_1){
      sBufferRicevuto = CStr.Substitute(sNetBuffer, "%26", "&");
    }else{  //protocol version 2.0
      //no substitution
      sBufferRicevuto = sNetBuffer;
    }    
		sPS2S_DataBuffer = "";
		sPS2S_HASHR = "";
		sPS2S_HASHC = "";
		sPS2S_ErrorDesc = "";
    sPS2S_Componente = "";
		
		String sComp;
    // With no CodicePortale, the caller's default component is used. The chosen code selects the
    // secret below and is exposed as sPS2S_Componente.
    if (CXml.MySelectSingleNode(sBufferRicevuto,"CodicePortale").equals("")) 
			sComp=sCompDefault;
		else
      sComp = CXml.MySelectSingleNode(sBufferRicevuto,"CodicePortale");  
    //valorizza property sPS2S_Componente sucessiva recupero sData da A
    sPS2S_Componente = sComp;
                
				
	// Estraggo set e valori di payload
		//Tag orario
		String sNodo = CXml.MySelectSingleNode(sBufferRicevuto,"TagOrario");
		if (sNodo.equals("")){ 
			p_oTracer.traceError(CALLEUSC + ": Extract TagOrario Error");
			return pPS2S_XMLERROR; 
		}
		String TagOrario = sNodo;

		//Buffer dati
		sNodo = CXml.MySelectSingleNode(sBufferRicevuto,"BufferDati");
		if (sNodo.equals("")){ 
			p_oTracer.traceError(CALLEUSC + ": Extract BufferDati Error");
			return pPS2S_XMLERROR; 
		}
		String BufferData = sNodo;	
 	    
    //controllo finestra Temporale
		long lDataRic=0;
		try{
		Calendar c = Calendar.getInstance();
		
		// TagOrario is yyyyMMddHHmm: characters 0-3 are the year, 4-5 the month, 6-7 the day, 8-9
		// the hour and 10-11 the minute. A shorter tag, or one that is not numeric, throws and
		// becomes pPS2S_DATEERROR.
		String sAnno = TagOrario.substring(0, 4);
		String sMese = TagOrario.substring(4,6);
		String sGiorno = TagOrario.substring(6,8);
		String sOra = TagOrario.substring(8,10);
		String sMinuti = TagOrario.substring(10,12);
			
		// Calendar months start at 0, so month text 07 becomes 6. Seconds and milliseconds are not
		// set and keep the values of the current instant from getInstance.
		c.set(Integer.parseInt(sAnno), Integer.parseInt(sMese)-1, Integer.parseInt(sGiorno), Integer.parseInt(sOra), Integer.parseInt(sMinuti));
		Date DataRic = c.getTime();
		lDataRic = DataRic.getTime();	
		}
		catch(Exception e){ 
			p_oTracer.traceError(CALLEUSC + ": Error, invalid date");
			return pPS2S_DATEERROR;
		}
		
		
		Date DataOdierna = new Date();
		long lDataOd = DataOdierna.getTime();
    
    //calcola lo scarto di tempo
		long lMinutiDiff=Math.abs((lDataOd-lDataRic)/60000);
		if (lMinutiDiff>lFinestraTemporale){ 
			p_oTracer.traceError(CALLEUSC + ": Finestra temporale scaduta");
			return pPS2S_TIMEELAPSED; 
    }
    //verifico il componente        
		int PosTAG = BufferData.indexOf("BufferDati"); //cerco il TAG 'BufferDati'
		// If the extracted text still carries its tags, such as "<BufferDati>abc</BufferDati>",
		// the name is found at index 1. Then 12 leading and 13 trailing characters are cut,
		// leaving "abc".
		if (PosTAG > 0)
		{
			BufferData = BufferData.substring("<BufferDati>".length());
			BufferData = BufferData.substring(0, BufferData.length() - "</BufferDati>".length());				
		}
		int ret;
		// Must come before hashing, since it loads the secret of sComp into sSecret; verifying for
		// one component replaces the secret held for another.
		if( (ret=SelezionaSecret(sComp))!=0 ){
			p_oTracer.traceError(CALLEUSC + ": Application Initializzation ErrorHash Verify Error");
			return pPS2S_COMPERROR; 
		}
    //costruzione del BUFFER Hash
		String HashCalc = this.CreaBufferHash(BufferData, TagOrario);
		sPS2S_HASHC = HashCalc;
		if(HashCalc.equals("")){ 
			p_oTracer.traceError(CALLEUSC + ": Error Hash creation");
			return pPS2S_CREATEHASHERROR; 
		}
			        
  	//Hashcode
		sNodo = CXml.MySelectSingleNode(sBufferRicevuto,"Hash");
		if (sNodo.equals("")){ 
			p_oTracer.traceError(CALLEUSC + ": Extract Hash Error");
			return pPS2S_HASHNOTFOUND; 
		}
		String HashRicevuto = sNodo;
	
		sPS2S_HASHR = HashRicevuto;
		
    // Both sides are lower-cased, so hex case does not matter; MessageDigest.isEqual compares the
    // resulting byte arrays.
    if (!MessageDigest.isEqual(HashCalc.toLowerCase().getBytes(), HashRicevuto.toLowerCase().getBytes())){
        p_oTracer.traceError(CALLEUSC + ": Hash Verify Error, " + 
          "HashRicevuto=" + HashRicevuto + " HashCalcolato="+HashCalc);
        return pPS2S_HASHERROR;
      }
      
    if (iPS2S_ProtocolVersion == PS2S_PROTOCOLVERSION_2){
      // Decoding runs only after the hash matched, so sPS2S_DataBuffer stays empty on every
      // failure path.
      this.sPS2S_DataBuffer = Base64.DecodeISO(BufferData);
    }else{
      this.sPS2S_DataBuffer = BufferData;
    } 
    p_oTracer.traceInfo(CALLEUSC + ", sPS2S_DataBuffer="+sPS2S_DataBuffer);
    return 0;
  }
	
  
	/**
	 * Builds the outgoing buffer for sDataBuffer. It loads sComp's secret, Base64-encodes the data
	 * for version 2, formats dt as the time tag, hashes, and assembles the elements
	 * PS2S_Net2DataBuffer reads. On a secret error sPS2S_NetBuffer is set to empty; on a hash
	 * error it keeps its previous value.
	 */
	protected int PS2S_Data2NetBuffer(String sDataBuffer, String sComp, Date dt,int iProtocolVersion){
    //Prepara tracciato da passare in rete        
		String CALLER = "Sec: Entr PS2S_Data2NetBuffer, ProtocolDataBuff=";
		final String CALLEUSC = "Sec: Exit PS2S_Data2NetBuffer";
	
		p_oTracer.traceInfo(CALLER + sDataBuffer);
    int ret= SelezionaSecret(sComp);
    if (ret !=0)	{
			sPS2S_NetBuffer = "";		
			p_oTracer.traceError(CALLEUSC + ": Error secret key Component=" + sComp);
			return pPS2S_COMPERROR; 
		}
    //move sDataBuffer in base 64 if version protocol is version 2.0
    String sBufferDati; 
    if (iProtocolVersion == PS2S_PROTOCOLVERSION_2){
      sBufferDati = Base64.EncodeISO(sDataBuffer);
    }else{
      sBufferDati = sDataBuffer;
    }    
    
    // dt is formatted to the minute in the default time zone. The receiver rebuilds the tag with
    // Calendar in its own default zone, so the window check compares wall-clock minutes of both
    // ends.
    SimpleDateFormat oFormatter = new SimpleDateFormat("yyyyMMddHHmm");
    String TagOrario = oFormatter.format(dt);
		String HashCalc = this.CreaBufferHash(sBufferDati, TagOrario);

		if(HashCalc.compareTo("") == 0){ 
			p_oTracer.traceError(CALLEUSC + ": Error Hash creation");
			return pPS2S_CREATEHASHERROR; 
		}

    String c = "<Buffer>";
    // Only version 2 writes ProtocolVersion; a version 1 buffer omits it, and the receiver reads
    // that absence as version 1.
    if (iProtocolVersion == PS2S_PROTOCOLVERSION_2){
      c = c+"<ProtocolVersion>2</ProtocolVersion>";
    }
		c = c+"<TagOrario>" + TagOrario +
			  "</TagOrario><CodicePortale>"+ sComp +
			  "</CodicePortale><BufferDati>"+ sBufferDati + 
			  "</BufferDati><Hash>" + HashCalc +
				"</Hash></Buffer>";	 
	  // For version 1, every '&' in the assembled buffer becomes '%26' after hashing. The receiver
	  // undoes this before extracting, so the hash still matches. Version 2 goes out unchanged.
	  if (iProtocolVersion == PS2S_PROTOCOLVERSION_2){
      sPS2S_NetBuffer = c; 
    }else{
      sPS2S_NetBuffer = CStr.Substitute(c, "&", "%26");
    }
		

    p_oTracer.traceInfo(CALLEUSC + ", sPS2S_NetBuffer=" + sPS2S_NetBuffer);			
		return 0;       
  }

	protected int PS2S_PC_Request2RID(String sRequestBuffer, String sComp, Date dt, int iProtocolVersion){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere un RID e ritorna tale RID  
    return pPS2S_Client_Request2RID(sRequestBuffer, sComp, dt, iProtocolVersion);
  }
    
  /**
   * The overloads without iProtocolVersion always use PS2S_PROTOCOLVERSION_2.
   */
  protected int PS2S_PC_Request2RID(String sRequestBuffer, String sComp, Date dt){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere un RID e ritorna tale RID
    return pPS2S_Client_Request2RID(sRequestBuffer, sComp, dt, SCBase.PS2S_PROTOCOLVERSION_2);
  }

  protected int PS2S_CC_Request2RID(String sRequestBuffer, String sComp, Date dt, int iProtocolVersion){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere un RID e ritorna tale RID
    return pPS2S_Client_Request2RID(sRequestBuffer, sComp, dt, iProtocolVersion);
  }
  
  protected int PS2S_CC_Request2RID(String sRequestBuffer, String sComp, Date dt){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere un RID e ritorna tale RID
    return pPS2S_Client_Request2RID(sRequestBuffer, sComp, dt, SCBase.PS2S_PROTOCOLVERSION_2);
  }  
  
  protected int PS2S_PC_PID2Data(String sIdBuffer, String sComp, Date dt, int lFinestraTemporale, int iProtocolVersion){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere Dati a partire da TID/RID
    return pPS2S_Client_TID2Ticket(sIdBuffer, sComp, dt, lFinestraTemporale, iProtocolVersion); 
  }
  
  /**
   * Same client round trip as PS2S_CC_TID2Ticket, defaulting to version 2.
   */
  protected int PS2S_PC_PID2Data(String sIdBuffer, String sComp, Date dt, int lFinestraTemporale){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere Dati a partire da TID/RID
    return pPS2S_Client_TID2Ticket(sIdBuffer, sComp, dt, lFinestraTemporale, SCBase.PS2S_PROTOCOLVERSION_2); 
  }
  
  protected int PS2S_CC_TID2Ticket(String sIdBuffer, String sComp, Date dt, int lFinestraTemporale, int iProtocolVersion){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere un Ticket a partire da TID
    return pPS2S_Client_TID2Ticket(sIdBuffer, sComp, dt, lFinestraTemporale, iProtocolVersion);
  }
  
  protected int PS2S_CC_TID2Ticket(String sIdBuffer, String sComp, Date dt, int lFinestraTemporale){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere un Ticket a partire da TID
    return pPS2S_Client_TID2Ticket(sIdBuffer, sComp, dt, lFinestraTemporale, SCBase.PS2S_PROTOCOLVERSION_2);
  }
  
  protected int PS2S_CC_AID2Activation(String sIdBuffer, String sComp, Date dt, int lFinestraTemporale, int iProtocolVersion){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere una Activation a partire da AID
    return pPS2S_Client_TID2Ticket(sIdBuffer, sComp, dt, lFinestraTemporale, iProtocolVersion);
  }
  
  /**
   * Activation requests share pPS2S_Client_TID2Ticket; only the meaning of sIdBuffer differs.
   */
  protected int PS2S_CC_AID2Activation(String sIdBuffer, String sComp, Date dt, int lFinestraTemporale){
    //client: invia al CigSicurezza su server centrale una richiesta per ottenere una Activation a partire da AID
    return pPS2S_Client_TID2Ticket(sIdBuffer, sComp, dt, lFinestraTemporale, SCBase.PS2S_PROTOCOLVERSION_2);
  }
    
  /**
   * Client round trip. It wraps sIdBuffer with PS2S_Data2NetBuffer, posts it as form field buffer
   * to sServerURL through the configured proxy, and verifies the reply with PS2S_Net2DataBuffer,
   * so on 0 the answer is in sPS2S_DataBuffer. The reply's own CodicePortale picks the secret,
   * with sComp only as the default.
   */
  private int pPS2S_Client_TID2Ticket(String sIdBuffer, String sComp, Date dt, int lFinestraTemporale,int iProtocolVersion){
    //client: utilizzato da PS2S_PC_PID2Data, PS2S_CC_TID2Ticket e PS2S_CC_AID2Activation
    //primo parametro (sIdBuffer) ha significato diverso nelle diverse funzionalita'.
    
    final String CALLER = "Sec: Entr pPS2S_Client_TID2Ticket, IdBuffer=";
    final String CALLEUSC = "Sec: Exit pPS2S_Client_TID2Ticket";
    p_oTracer.traceInfo(CALLER + sIdBuffer);
    
    //costruzione Data buffer verso il CigSicurezza su Server Centrale
    String Ticket = "";
    int res = PS2S_Data2NetBuffer(sIdBuffer, sComp, dt, iProtocolVersion);
		if (res != 0){      
      p_oTracer.traceError(CALLEUSC + " - DATA2NET, ret=" + res);
			return res; //gestione errore
    }
    
    URLWorker oURLWorker = new URLWorker();
		oURLWorker.setURL(sServerURL);
    oURLWorker.setProxyServer(sProxyServer);
    oURLWorker.setProxyPort(sProxyPort);
    try{
      //encoding per i caratteri speciali
		  sPS2S_NetBuffer = java.net.URLEncoder.encode(sPS2S_NetBuffer);
    }catch(Exception e){};	
		oURLWorker.setBufferIn("buffer="+sPS2S_NetBuffer); //concatenazione con 'buffer='
		boolean brc = oURLWorker.doPost();
		
    if (!brc){
		  p_oTracer.traceError(CALLEUSC + " - (IMPOSSIBILE RAGGIUNGERE IL WEBSERVER: " + sServerURL + 
        ") ret="+pPS2S_HTTPCONNECTION);
			return pPS2S_HTTPCONNECTION; 
		}    
		Ticket = oURLWorker.getBufferOut();
    
		// The reply's time tag must be within lFinestraTemporale minutes of this machine's clock.
		int ret = PS2S_Net2DataBuffer(Ticket, sComp, lFinestraTemporale);
    p_oTracer.traceInfo(CALLEUSC + ", Ret="+ret);	
		return ret;
	}
	
  
	/**
	 * Payment requests get identifiers of kind P; authorization requests, below, get kind R.
	 */
	protected int PS2S_PS_Request2RID(String sRequestBuffer, String sCompDefault, int lFinestraTemporale){    
    //su server CigSicurezza centrale. Riceve una richiesta di pagamento e torna un identificativo (RID). Al RID viene associata la richiesta
    return pPS2S_Server_Request2RID(sRequestBuffer, sCompDefault, lFinestraTemporale, CARATTERE_RICHIESTPAG); 
  }
  
  protected int PS2S_CS_Request2RID(String sRequestBuffer, String sCompDefault, int lFinestraTemporale){    
    //su server CigSicurezza centrale. Riceve una richiesta di autorizzazione e torna un identificativo (RID). Al RID viene associata la richiesta
    return pPS2S_Server_Request2RID(sRequestBuffer, sCompDefault, lFinestraTemporale, CARATTERE_RICHIESTAUT); 
  }
  
  /**
   * Server side of the request step. It verifies the incoming buffer, then stores it whole, not
   * the extracted data, in TabellaIdentificativo under a new identifier of kind cId. On success
   * that identifier is left in sPS2S_DataBuffer for the caller to send back; a failed verify
   * stores nothing.
   */
  private int pPS2S_Server_Request2RID(String sRequestBuffer, String sCompDefault, int lFinestraTemporale, char cId){
    //su server CigSicurezza centrale. Riceve una richiesta e torna un identificativo (RID). Al RID viene associata la richiesta
    
    final String CALLER = "Sec: Entr PS2S_CS_Request2RID, RequestBuffer=";
    final String CALLEUSC = "Sec: Exit PS2S_CS_Request2RID";
	  p_oTracer.traceInfo(CALLER + sRequestBuffer);
    
    int res = PS2S_Net2DataBuffer(sRequestBuffer, sCompDefault, lFinestraTemporale);
    if(res !=0){      
      p_oTracer.traceError(CALLEUSC + " - NET2DATA, ret=" + res);
      return res;
    }
	  
	  StringGen oSG = new StringGen();
	  String Identificatore = oSG.Identificativo(cId);
		try{
	  //eseguiamo l'insert della richiesta
			java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			// The row starts at Stato 0, the only state the redeem methods accept. Buffer keeps
			// the full signed buffer so it can be verified again when redeemed.
			String sSqlStmt = "INSERT INTO "+ CostantiJDBC.DBOWNER + "TabellaIdentificativo "+ 
                        "(Identificativo, DataOra, Stato, Buffer) VALUES ("+
                        DBUtil.createParam(Identificatore) + ", "+
                        DBUtil.createParam(DBUtil.now()) + ", "+
                        DBUtil.createParam(0)+ ", "+
                        DBUtil.createParam(sRequestBuffer)+
                        ")";
    	int ret = oStmt.executeUpdate(sSqlStmt);
			if (ret != 1){
        oStmt.close();
        p_oTracer.traceError(CALLEUSC + " - SQL: "+ret );
				return Constant.DB_INSERT_ERROR; 
			}
			oStmt.close();
		}catch(java.sql.SQLException ex){
			p_oTracer.traceException(ex,CALLEUSC);
			return Constant.DB_INSERT_ERROR; 
		}
    sPS2S_DataBuffer = Identificatore;               
    p_oTracer.traceInfo(CALLEUSC + ", sPS2S_DataBuffer=" + sPS2S_DataBuffer);
	  return 0;
  }
    
  protected int PS2S_PS_TID2Ticket(String sTIDBuffer, String sCompDefault, int lFinestraTemporale){    
	//su serverCigSicurezza centrale. Riceve un TID e restituisce il ticket associato.
    return pPS2S_Server_TID2Ticket(sTIDBuffer, sCompDefault, lFinestraTemporale);    
  }
  
  protected int PS2S_CS_TID2Ticket(String sTIDBuffer, String sCompDefault, int lFinestraTemporale){    
	//su serverCigSicurezza centrale. Riceve un TID e restituisce il ticket associato.
    return pPS2S_Server_TID2Ticket(sTIDBuffer, sCompDefault, lFinestraTemporale);    
  } 
    
  /**
   * Redeems a TID once. It verifies the incoming buffer, whose data is the identifier, reads the
   * row, requires Stato 0 and marks it 1. It then signs the stored ticket for the requesting
   * component with the current time and the request's protocol version, leaving the reply in
   * sPS2S_NetBuffer.
   */
  private int pPS2S_Server_TID2Ticket(String sTIDBuffer, String sCompDefault, int lFinestraTemporale){
	//su serverCigSicurezza centrale. Riceve un TID e restituisce il ticket associato.
    
    final String CALLER = "Sec: Entr PS2S_CS_TID2Ticket, TIDBuffer=";
    final String CALLEUSC = "Sec: Exit PS2S_CS_TID2Ticket";
    String Ticket = "";
    p_oTracer.traceInfo(CALLER + sTIDBuffer);
   
    int res = PS2S_Net2DataBuffer(sTIDBuffer, sCompDefault, lFinestraTemporale);
    if (res != 0){
      return res;
    }
    
    // Copied now, because these are shared fields that any later PS2S_Net2DataBuffer call resets.
    String Identificatore = this.sPS2S_DataBuffer;
    String ComponenteRichiesta = this.sPS2S_Componente;
    
    try{
	  // Legge il Session Identificativo (TID)
	    java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
		  String ssql = "SELECT Identificativo, DataOra, Stato, Buffer FROM "+CostantiJDBC.DBOWNER + "TabellaIdentificativo TabellaIdentificativo WHERE Identificativo=" + DBUtil.createParam(Identificatore);            
      java.sql.ResultSet oRslt = oStmt.executeQuery(ssql);
		
      // Recupera il Ticket B
		  boolean f = oRslt.next();
		  if (!f){
        oRslt.close();
        oStmt.close();
        p_oTracer.traceError(CALLEUSC + ", Error on ExecuteQuery");
				return pPS2S_TIDNOTFOUND; 
			}	
			
			if (oRslt.getInt("Stato") != 0){
				p_oTracer.traceError(CALLEUSC + ", Ticket " + Identificatore + " in stato "+oRslt.getInt("Stato"));
				oStmt.close();
				return pPS2S_TIDUSED; 
			}				
			//recupero il ticket associato al TID
			Ticket=oRslt.getString("Buffer");
			oRslt.close();
			// The AND Stato=0 guard lets the switch to 1 happen at most once. If another call
			// consumed the identifier between the SELECT and this UPDATE, ret is 0 and
			// DB_UPDATE_ERROR is returned.
			String sSqlStmt = "UPDATE "+CostantiJDBC.DBOWNER + "TabellaIdentificativo SET Stato="+
					DBUtil.createParam(1) + " WHERE Identificativo="+DBUtil.createParam(Identificatore) + " AND Stato="+DBUtil.createParam(0);			
			int ret = oStmt.executeUpdate(sSqlStmt);
			if (ret != 1){
        oStmt.close();
				p_oTracer.traceError(CALLEUSC + ", ret="+ret);
				return Constant.DB_UPDATE_ERROR; 
			}
			oStmt.close();
      // new Date() stamps the reply with the server's current time, so the client's window runs
      // from the moment of redeem.
      res = PS2S_Data2NetBuffer(Ticket, ComponenteRichiesta, new Date(), this.iPS2S_ProtocolVersion);
		  if (res != 0){
        p_oTracer.traceError(CALLEUSC + " - DATA2NET, ret=" + res);
			  return res; //gestione errore
      }       
		}catch(java.sql.SQLException ex){
			p_oTracer.traceException(ex,CALLEUSC);
			return Constant.FATAL_ERROR; 
		}
	p_oTracer.traceInfo(CALLEUSC);
	return 0;	
  } 
  
  protected int PS2S_PS_RID2Request(String sRIDBuffer, String sCompDefault, int lFinestraTemporale){    
	//su server CigSicurezza centrale. Riceve un RID richiede la richiesta associata al RID.
    return pPS2S_Server_RID2Request(sRIDBuffer, sCompDefault, lFinestraTemporale);    
  }
  
  protected int PS2S_CS_RID2Request(String sRIDBuffer, String sCompDefault, int lFinestraTemporale){    
	//su server CigSicurezza centrale. Riceve un RID richiede la richiesta associata al RID.
    return pPS2S_Server_RID2Request(sRIDBuffer, sCompDefault, lFinestraTemporale);    
  }
  
  protected int PS2S_CS_AID2Activation(String sRIDBuffer, String sCompDefault, int lFinestraTemporale){    
	//su server CigSicurezza centrale. Riceve un AID richiede l'attivazione associata all'AID.
    return pPS2S_Server_AID2Activation(sRIDBuffer, sCompDefault, lFinestraTemporale);    
  }
    
  /**
   * Redeems a RID once, like pPS2S_Server_TID2Ticket. Here the stored Buffer is a full signed
   * request, so it is verified again and the original request data ends in sPS2S_DataBuffer.
   */
  private int pPS2S_Server_RID2Request(String sRIDBuffer, String sCompDefault, int lFinestraTemporale){
	//su server CigSicurezza centrale. Riceve un RID richiede la richiesta associata al RID.
    final String CALLER = "Sec: Entr PS2S_CS_RID2Request, RIDBuffer=";
    final String CALLEUSC = "Sec: Exit PS2S_CS_RID2Request";
    p_oTracer.traceInfo(CALLER + sRIDBuffer);
    String Request = "";   
    
    int res;
    // The then-branch is empty; only a non-zero result leaves early.
    if((res = PS2S_Net2DataBuffer(sRIDBuffer, sCompDefault, lFinestraTemporale))==0){}
    else{
      return res;
    }

	String Identificatore = this.sPS2S_DataBuffer;
	
    try{
	    // Legge il Session Identificativo (RID)
	    java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
		String ssql = "SELECT Identificativo, DataOra, Stato, Buffer FROM "+CostantiJDBC.DBOWNER + "TabellaIdentificativo TabellaIdentificativo WHERE Identificativo=" + DBUtil.createParam(Identificatore); 
        java.sql.ResultSet oRslt = oStmt.executeQuery(ssql);
		
        // Recupera la richiesta di autorizzaione
		boolean f = oRslt.next();
		if (!f){
            oRslt.close();
            oStmt.close();
            p_oTracer.traceError(CALLEUSC + ", Error on ExecuteQuery");
            return pPS2S_RIDNOTFOUND; 
		}		
		if (oRslt.getInt("Stato") != 0){
			p_oTracer.traceError(CALLEUSC + ", Request " + Identificatore + " in stato "+oRslt.getInt("Stato"));
			oStmt.close();
			return pPS2S_RIDUSED; 
		}		
		
		//recupero richiesta autorizzaione associata al RID
		Request=oRslt.getString("Buffer");
		oRslt.close();
		
		String sSqlStmt = "UPDATE "+CostantiJDBC.DBOWNER + "TabellaIdentificativo SET Stato="+
					DBUtil.createParam(1) + " WHERE Identificativo="+DBUtil.createParam(Identificatore) + " AND Stato="+DBUtil.createParam(0);
		int ret = oStmt.executeUpdate(sSqlStmt);
		if (ret != 1){
            oStmt.close();
			p_oTracer.traceError(CALLEUSC + " - SQL, ret=" + ret);
			return Constant.DB_UPDATE_ERROR; 
		}
		oStmt.close();
        // The stored request must still be within the same window, checked after the row is
        // already marked used. With a 5-minute window, a request stored at minute 0 and redeemed
        // at minute 7 returns pPS2S_TIMEELAPSED, and its RID cannot be redeemed again.
        res = PS2S_Net2DataBuffer(Request, sCompDefault, lFinestraTemporale);
		if (res != 0){
         p_oTracer.traceError(CALLEUSC + " - NET2DATA, ret=" + res);
		 return res; //gestione errore
       }	
	}catch(java.sql.SQLException ex){
      p_oTracer.traceException(ex,CALLEUSC);
      return Constant.FATAL_ERROR; 
	}
	p_oTracer.traceInfo(CALLEUSC);
	return 0;
		
  }  
  
  /**
   * Same redeem steps as pPS2S_Server_TID2Ticket for activation records, reporting a missing or
   * used row with the RID codes. The stored activation is signed for the requesting component in
   * the request's protocol version.
   */
  private int pPS2S_Server_AID2Activation(String sAIDBuffer, String sCompDefault, int lFinestraTemporale){
	//su server CigSicurezza centrale. Riceve un AID richiede la attivazione servizio associata al AID.
    final String CALLER = "Sec: Entr PS2S_CS_AID2Activation, AIDBuffer=";
    final String CALLEUSC = "Sec: Exit PS2S_CS_AID2Activation";
    p_oTracer.traceInfo(CALLER + sAIDBuffer);
    String Activation = "";   
    
    int res;
    if((res = PS2S_Net2DataBuffer(sAIDBuffer, sCompDefault, lFinestraTemporale))==0){}
    else{
      return res;
    }

	String Identificatore = this.sPS2S_DataBuffer;
    String ComponenteRichiesta = this.sPS2S_Componente;
    try{
	    // Legge il Session Identificativo (AID)
	    java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
		String ssql = "SELECT Identificativo, DataOra, Stato, Buffer FROM "+CostantiJDBC.DBOWNER + "TabellaIdentificativo TabellaIdentificativo WHERE Identificativo=" + DBUtil.createParam(Identificatore); 
        java.sql.ResultSet oRslt = oStmt.executeQuery(ssql);
		
        // Recupera l'attivazione
		boolean f = oRslt.next();
		if (!f){
            oRslt.close();
            oStmt.close();
            p_oTracer.traceError(CALLEUSC + ", Error on ExecuteQuery");
            return pPS2S_RIDNOTFOUND; 
		}		
		if (oRslt.getInt("Stato") != 0){
			p_oTracer.traceError(CALLEUSC + ", AID " + Identificatore + " in stato "+oRslt.getInt("Stato"));
			oStmt.close();
			return pPS2S_RIDUSED; 
		}		
		
		//recupero richiesta di attivazione del servizio associata al AID
		Activation=oRslt.getString("Buffer");
		oRslt.close();
		
		String sSqlStmt = "UPDATE "+CostantiJDBC.DBOWNER + "TabellaIdentificativo SET Stato="+
					DBUtil.createParam(1) + " WHERE Identificativo="+DBUtil.createParam(Identificatore) + " AND Stato="+DBUtil.createParam(0);
		int ret = oStmt.executeUpdate(sSqlStmt);
		if (ret != 1){
            oStmt.close();
			p_oTracer.traceError(CALLEUSC + " - SQL, ret="+ret);
			return Constant.DB_UPDATE_ERROR; 
		}
		oStmt.close();
        
        // The reply goes to sPS2S_NetBuffer, stamped with the current time.
        res = PS2S_Data2NetBuffer(Activation, ComponenteRichiesta, new Date(), this.iPS2S_ProtocolVersion);
		if (res != 0){
        p_oTracer.traceError(CALLEUSC + " - NET2DATA, ret=" + res);
		 return res; //gestione errore
       }	
	}catch(java.sql.SQLException ex){
      p_oTracer.traceException(ex,CALLEUSC);
      return Constant.FATAL_ERROR; 
	}
	p_oTracer.traceInfo(CALLEUSC);
	return 0;
		
  }
  
  /**
   * Payment data is stored under kind D, tickets under kind T and activations under kind A.
   */
  protected int PS2S_PS_Ticket2TID(String sTicketBuffer){    
	//su server CigSicurezza centrale. Riceve un Ticket e restituisce un TID.
    return pPS2S_Server_Ticket2TID(sTicketBuffer, SCBase.CARATTERE_DATIPAGAMENTO); 
    
  }
  
  protected int PS2S_CS_Ticket2TID(String sTicketBuffer){    
	//su server CigSicurezza centrale. Riceve un Ticket e restituisce un TID.
    return pPS2S_Server_Ticket2TID(sTicketBuffer, SCBase.CARATTERE_TICKET);     
  }
    
  protected int PS2S_CS_Activation2AID(String sActivationBuffer){    
	//su server CigSicurezza centrale. Riceve una Activation e restituisce un AID.
    return pPS2S_Server_Ticket2TID(sActivationBuffer, SCBase.CARATTERE_DATIATTIVAZIONESERVIZIO);     
  }
  
  /**
   * Stores sTicketBuffer as given under a new identifier of kind cId with Stato 0, for a later
   * redeem by the TID2Ticket or AID2Activation paths. Unlike the request path, the identifier is
   * left in sPS2S_NetBuffer, not sPS2S_DataBuffer.
   */
  private int pPS2S_Server_Ticket2TID(String sTicketBuffer, char cId){
	//Su server CigSicurezza centrale. Riceve Ticket e torna un identificativo (TID). Al TID viene associato il Ticket.
    final String CALLER = "Sec: Entr PS2S_CS_Ticket2TID, TicketBuffer=";
    final String CALLEUSC = "Sec: Exit PS2S_CS_Ticket2TID";
	p_oTracer.traceInfo(CALLER + sTicketBuffer);
	StringGen oSG = new StringGen();
	String Identificatore = oSG.Identificativo(cId);
	
	try{
          //eseguiamo l'insert del Ticket
		  java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
		  String sSqlStmt = "INSERT INTO " +CostantiJDBC.DBOWNER + "TabellaIdentificativo " + 
							"(Identificativo, DataOra, Stato, Buffer) VALUES (" +
							DBUtil.createParam(Identificatore)+ ", "+
							DBUtil.createParam(DBUtil.now()) + ", "+
							DBUtil.createParam(0) + ", "+
							DBUtil.createParam(sTicketBuffer)+ ")";
		  int ret = oStmt.executeUpdate(sSqlStmt);
		  if (ret != 1){
            oStmt.close();
			p_oTracer.traceError(CALLEUSC + " - SQL, ret=" + ret);
			return Constant.DB_INSERT_ERROR; 
		   }
		   oStmt.close();
        }catch(java.sql.SQLException ex){
	        p_oTracer.traceException(ex,CALLEUSC);
	        return Constant.DB_INSERT_ERROR; 
 		}
	   sPS2S_NetBuffer = Identificatore;

	   p_oTracer.traceInfo(CALLEUSC + ", PS2S_NetBuffer=" + sPS2S_NetBuffer);
	   return 0;	  
  }

   
  /**
   * Creates a cookie row: a new identifier of kind C, a tagged Buffer with user, level, key, card
   * type and creation minute, Stato 1 and the client IP. On success CK_Identificatore holds the
   * Cripta form of the identifier, which CK_CS_RefreshCK, CK_CS_DeleteCK and CK_CS_VerifyCK expect
   * back.
   */
  protected int CK_CS_CreateCK(String sUsername, String sPwdLevel, String sChiave, String sIPClient, byte bCardType){
	//crea un cookie
    SimpleDateFormat oFormatter = new SimpleDateFormat("yyyyMMddHHmm");
    final String CALLER = "Sec: Entr CK_CS_CreateCK, Username=";
	final String CALLEUSC = "Sec: Exit CK_CS_CreateCK";
	p_oTracer.traceInfo(CALLER + sUsername); 
	StringGen oSG = new StringGen();
	String Identificatore = oSG.Identificativo(CARATTERE_COOKIE);
    // One instant feeds both DataOra and DATACREAZIONE, so CK_TIMEABS and CK_TIMEREL start from
    // the same minute until the first refresh.
    java.util.Date oCreazione = DBUtil.now();
    
	// bCardType is appended as a decimal number; byte -3, for example, gives
	// <CARDTYPE>-3</CARDTYPE>, which CK_CS_VerifyCK reads back with Byte.parseByte.
	String Buffer = "<USER>" + sUsername + "</USER><PWDLEV>" + sPwdLevel +
	                "</PWDLEV><CHIAVE>" + sChiave + "</CHIAVE>" + 
	                "<CARDTYPE>" + bCardType + "</CARDTYPE>" + 
					"<DATACREAZIONE>" + oFormatter.format(oCreazione) + "</DATACREAZIONE>";
	try{
	    //eseguiamo l'insert del Cookie
        java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
        // Stato 1 makes the cookie valid at once, since CK_CS_VerifyCK rejects only a Stato below
        // 1.
        String sSqlStmt = "INSERT INTO " +CostantiJDBC.DBOWNER + "TabellaIdentificativo " + 
                           "(Identificativo, DataOra, Stato, Buffer, IPClient) VALUES (" +
                           DBUtil.createParam(Identificatore)+ ", "+
                           DBUtil.createParam(oCreazione) + ", "+
                           DBUtil.createParam(1) + ", "+
                           DBUtil.createParam(Buffer) + ", "+
                           DBUtil.createParam(sIPClient) + ")";
        int ret = oStmt.executeUpdate(sSqlStmt);
        if (ret != 1){
			oStmt.close();
			p_oTracer.traceError(CALLEUSC + " - SQL, ret=" + ret);
			return Constant.DB_INSERT_ERROR; 
        }
        oStmt.close();
    }catch(java.sql.SQLException ex){

        p_oTracer.traceException(ex,CALLEUSC);
        return Constant.DB_INSERT_ERROR; 
 	}
        
	   this.sCK_Identificatore = this.Trasf.Cripta(Identificatore);
	   this.sCK_Chiave = sChiave;
	   this.sCK_Creazione = oFormatter.format(oCreazione);
	   this.sCK_Username = sUsername;
       this.bCK_CardType = bCardType;
	   p_oTracer.traceInfo(CALLEUSC + ", CK_Identificatore="+this.sCK_Identificatore);
	   return 0;	  
  }

  /**
   * Adds one to Stato and sets DataOra to now for the decrypted identifier, which restarts the
   * CK_TIMEREL window. Stato counts refreshes: after creation and two refreshes it is 3. No
   * matching row gives DB_UPDATE_ERROR.
   */
  protected int CK_CS_RefreshCK(String sIdentificatore){
	//incrementa lo stato del CK e ne aggiorna la data
    //sIdentificatore in ingresso e' cryptato..devo fare Decripta
	final String CALLER = "Sec: Entr CK_CS_RefreshCK, Identificatore=";
	final String CALLEUSC = "Sec: Exit CK_CS_RefreshCK";
	p_oTracer.traceInfo(CALLER + sIdentificatore); 
	String Identificatore = this.Trasf.Decripta(sIdentificatore);
	
	try{
        	    
        //eseguiamo l'update su stato e data
	    java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
	    String sSqlStmt = "UPDATE "+CostantiJDBC.DBOWNER + "TabellaIdentificativo SET Stato=Stato+1, DataOra="+
					DBUtil.createParam(DBUtil.now()) + " WHERE Identificativo="+DBUtil.createParam(Identificatore);
	    int ret = oStmt.executeUpdate(sSqlStmt);
	    if (ret != 1){
			oStmt.close();
			p_oTracer.traceError(CALLEUSC + ", ret=" + ret);
			return Constant.DB_UPDATE_ERROR; 
		}
	    oStmt.close();
	   }catch(java.sql.SQLException ex){
	        p_oTracer.traceException(ex,CALLEUSC);
	        return Constant.DB_INSERT_ERROR; 
	   }
       p_oTracer.traceInfo(CALLEUSC + ", Identificatore=" + sIdentificatore); 
   	   return 0;       
  }

  /**
   * Sets Stato to 0 instead of removing the row, so CK_CS_VerifyCK then returns pCK_EXPIRED. A
   * later CK_CS_RefreshCK would lift Stato back to 1.
   */
  protected int CK_CS_DeleteCK(String sIdentificatore){
    //porta a 0 il CK
    //sIdentificatore in ingresso e' cryptato..devo fare Decripta
    final String CALLER = "Sec: Entr CK_CS_DeleteCK, Identificatore=";
	final String CALLEUSC = "Sec: Exit CK_CS_DeleteCK";
	p_oTracer.traceInfo(CALLER + sIdentificatore); 
	String Identificatore = this.Trasf.Decripta(sIdentificatore);
	
    try{
	    // Si azzera lo stato
	    java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
        String sSqlStmt = "UPDATE "+CostantiJDBC.DBOWNER + "TabellaIdentificativo SET Stato=0, DataOra="+
				DBUtil.createParam(DBUtil.now()) + " WHERE Identificativo="+DBUtil.createParam(Identificatore);
	    int ret = oStmt.executeUpdate(sSqlStmt);
	    if (ret != 1){
			oStmt.close();
			p_oTracer.traceError(CALLEUSC + ", ret=" + ret);
			return Constant.DB_UPDATE_ERROR; 
		}
        oStmt.close();
    }catch(java.sql.SQLException ex){
        p_oTracer.traceException(ex,CALLEUSC);
        return Constant.DB_INSERT_ERROR; 
    }
    p_oTracer.traceInfo(CALLEUSC + ", Identificatore=" + sIdentificatore); 
	return 0;       
  }
  
  
  /**
   * Checks a cookie in this order: the row exists (else pPS2S_TIDNOTFOUND), Stato is at least 1
   * (else pCK_EXPIRED), a start time chosen by iModalita, age within iFinestraTemporale minutes,
   * client IP, then password level. Only when all pass are the CK_ fields set from the stored
   * buffer.
   */
  protected int CK_CS_VerifyCK(String sIdentificatore, String sPwdLev, String sIPClient, int iFinestraTemporale, int iModalita){
	//verifica il cookie (valido o scaduto)
    Date oInizio=null; 
    SimpleDateFormat oFormatter = new SimpleDateFormat("yyyyMMddHHmm");
    //variabili per recupero informazioni
	String BUser = "";
	String BPwdLev = ""; 
	String BCardtype = ""; 
	String BChiave = "";
	String BDataCreazione = "";
	//l'identificatore in ingresso e' criptato...devo fare la Decripta 
	final String CALLER = "Sec: Entr CK_CS_VerifyCK, Identificatore=";
	final String CALLEUSC = "Sec: Exit CK_CS_VerifyCK";
	p_oTracer.traceInfo(CALLER + sIdentificatore); 
	String Identificatore = this.Trasf.Decripta(sIdentificatore);
	
	try{
        // Legge il Session Identificativo (cookie)
	    java.sql.Statement oStmt = p_oDBConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
        String ssql = "SELECT Identificativo, DataOra, Stato, Buffer, IPClient FROM "+CostantiJDBC.DBOWNER +"TabellaIdentificativo TabellaIdentificativo WHERE Identificativo="+DBUtil.createParam(Identificatore); 
        java.sql.ResultSet oRslt = oStmt.executeQuery(ssql);
	    // Recupera il Cookie
		boolean f = oRslt.next();
		if (!f){
            oRslt.close();
            oStmt.close();
            p_oTracer.traceError(CALLEUSC + ", Error on ExecuteQuery");
            return pPS2S_TIDNOTFOUND; 
		}
		String Buffer = oRslt.getString("Buffer");		
		//recupero tutta l'informazione da Buffer
	    BUser = getTAGValue(Buffer, "USER");
	    BPwdLev = getTAGValue(Buffer, "PWDLEV");
		BCardtype = getTAGValue(Buffer, "CARDTYPE");
		BChiave = getTAGValue(Buffer, "CHIAVE");
	    BDataCreazione = getTAGValue(Buffer, "DATACREAZIONE");
		String IPClient = oRslt.getString("IPClient");									
		// Stato 0 is the value CK_CS_DeleteCK writes.
		if (oRslt.getInt("Stato") <1){
				p_oTracer.traceError(CALLEUSC + ", Cookie " + Identificatore + " in stato "+oRslt.getInt("Stato"));
				oStmt.close();
				return pCK_EXPIRED; 
			}
      //recupero la Data dall'ultimo aggiornamento
      if (iModalita==CK_TIMEREL){
        // CK_TIMEREL measures from DataOra, which CK_CS_RefreshCK resets to now.
        oInizio = oRslt.getTimestamp("DataOra");
      }
      //recupero da Buffer la data di creazione
      if (iModalita==CK_TIMEABS){
        try{
          // CK_TIMEABS measures from creation. A parse failure is swallowed and, like any other
          // iModalita, leaves oInizio null, which gives BAD_PARAMETER below.
          oInizio = oFormatter.parse(BDataCreazione);
        }catch(ParseException ex){
        }
      }
      oRslt.close();
      //control previous sulla non nullita' di oInizio
      if (oInizio==null){
        oStmt.close();
        p_oTracer.traceError(CALLEUSC +", Modalita' errata = " +iModalita);
        return Constant.BAD_PARAMETER;  //return generico          
      }
      // The window is in minutes, compared through DBUtil.dateDiffMin between now and the chosen
      // start time.
      if (DBUtil.dateDiffMin(DBUtil.now(),oInizio) > iFinestraTemporale){
        oStmt.close();
        p_oTracer.traceError(CALLEUSC + ", Finestra temporale scaduta");                
        return pCK_EXPIRED;
      }      
      // A null sIPClient skips the IP check; otherwise it must equal the stored IPClient, ignoring
      // case.
      if(sIPClient != null && !sIPClient.equalsIgnoreCase(IPClient)){
         oStmt.close();
         p_oTracer.traceError(CALLEUSC + ", IP errato: " + sIPClient + "/" + IPClient);
         return pCK_BADIPADDR; 
      }
      // "-1" on either side disables the level check. A request of 2 against a stored -1 passes; 2
      // against 3 gives pCK_BADPWDLEV. equals is called on sPwdLev, so it must not be null.
      if(! (sPwdLev.equals("-1") || BPwdLev.equals("-1") ) ){
         if (!sPwdLev.equals(BPwdLev)){
           oStmt.close();
           p_oTracer.traceError("Exit CK_CS_VerifyCK, Livello Accesso differenti. Livello Richiesta:" + sPwdLev + " Livello Salvato:" + BPwdLev);    
           return pCK_BADPWDLEV; 
         }
      }            
		oStmt.close();
	}catch(java.sql.SQLException ex){
        p_oTracer.traceException(ex,CALLEUSC);
        return Constant.DB_INSERT_ERROR; 
	}
    // The encrypted identifier given by the caller is kept, matching the form CK_CS_CreateCK
    // exposes.
    this.sCK_Identificatore = sIdentificatore;
	this.sCK_Chiave = BChiave;
	this.sCK_Creazione = BDataCreazione;
	this.sCK_Username = BUser;
    try{
      // A card type that Byte.parseByte rejects is recorded as -1.
      this.bCK_CardType = Byte.parseByte(BCardtype);
    }catch (NumberFormatException ex)  {
      this.bCK_CardType = -1;
    }
	p_oTracer.traceInfo(CALLEUSC + ", Identificatore="+sIdentificatore); 
	return 0;       
  }
  
//servizi per la parte client: funzione comune a tutti e sottoservizi
	private int pPS2S_Client_Request2RID(String sRequestBuffer, String sComp, Date dt, int iProtocolVersion){
    //client: utilizzato dalle due funzioni PS2S_CC_Request2RID e PS2S_PC_Request2RID
    //primo parametro (sRequestBuffer) hanno significato diverso nelle due funzionalita'.
    
    final String CALLER = "Sec: Entr pPS2S_Client_Request2RID, RequestBuffer=";
    final String CALLEUSC = "Sec: Exit pPS2S_Client_Request2RID";
    p_oTracer.traceInfo(CALLER + sRequestBuffer);
    
    //costruzione Data buffer verso il CigSicurezza su Server Centrale
    int res = PS2S_Data2NetBuffer(sRequestBuffer, sComp, dt, iProtocolVersion);
		if (res != 0){      
      p_oTracer.traceError(CALLEUSC + " - DATA2NET, ret=" + res);
			return res; //gestione errore
    }
    
	URLWorker oURLWorker = new URLWorker();
	oURLWorker.setURL(sServerURL); 
    oURLWorker.setProxyServer(sProxyServer);
    oURLWorker.setProxyPort(sProxyPort);
    try{
      //encoding per i caratteri speciali
	  sPS2S_NetBuffer = java.net.URLEncoder.encode(sPS2S_NetBuffer);
    }catch(Exception e){};	
	oURLWorker.setBufferIn("buffer="+sPS2S_NetBuffer); 
	boolean brc = oURLWorker.doPost();
    if (!brc){
	    p_oTracer.traceError(CALLEUSC + " - (IMPOSSIBILE RAGGIUNGERE IL WEBSERVER: " + sServerURL + 
        ") DOPOST, ret="+pPS2S_HTTPCONNECTION);
		return pPS2S_HTTPCONNECTION; 
	}
		        
	String Identificatore = oURLWorker.getBufferOut();
	// Unlike pPS2S_Client_TID2Ticket, the reply body is wrapped again with PS2S_Data2NetBuffer
	// under sComp and dt. On 0 the caller finds the signed identifier in sPS2S_NetBuffer.
	int ret = PS2S_Data2NetBuffer(Identificatore, sComp, dt, iProtocolVersion);

    p_oTracer.traceInfo(CALLEUSC + ", Ret="+ret);	
	return ret;       
  }  
  
  
}
