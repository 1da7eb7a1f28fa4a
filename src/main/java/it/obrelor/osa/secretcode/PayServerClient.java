/*
 * Exposes SCBase operations through public methods that forward to the superclass, covering the
 * configuration setters, the buffer getters and the PS2S conversion calls. Only the three-argument
 * PS2S_PC_Request2RID changes its input: it escapes ampersands in the request before forwarding.
 * The four-argument variant chooses between that escaping path and the plain superclass call. Each
 * constructor passes its arguments to the matching SCBase constructor.
 */
package it.obrelor.osa.secretcode;

import it.obrelor.osa.util.CStr;

import java.util.Date;

public class PayServerClient extends SCBase
{
	public PayServerClient(String DBConfigFile)
	{
	    super(DBConfigFile);
	}

	public PayServerClient(String dirFile, boolean f)
	{
		super(dirFile, f);
	}

	public PayServerClient(String sChiave, int iType)
	{
		super(sChiave, iType);
	}

	public PayServerClient(String sClassName, String sJDBCUrl)
	{
		super(sClassName, sJDBCUrl);
	}

	/***************************************************
	 	 Metodi Generali di utilita'.
	 ***************************************************/

	public int LenComponente()
	{
		return super.LenComponente();
	}

	public String ComponenteDefault()
	{
		return super.ComponenteDefault();
	}

	public String PS2S_NetBuffer()
	{
		return super.PS2S_NetBuffer();
	}

	public String PS2S_DataBuffer()
	{
		return super.PS2S_DataBuffer();
	}

	public String PS2S_ErrorDesc()
	{
		return super.PS2S_ErrorDesc();
	}

	public String PS2S_Componente()
	{
		return super.PS2S_Componente();
	}

	public String Componente()
	{
		return super.Componente();
	}

	public void Componente(String s)
	{
		super.Componente(s);
	}

	public void ServerURL(String s)
	{
		super.ServerURL(s);
	}

	public void ProxyServer(String s)
	{
		super.ProxyServer(s);
	}

	public void ProxyPort(String s)
	{
		super.ProxyPort(s);
	}

	/***************************************************************************
	 	 Metodi di gestione delle comunicazioni PaySever/Server
	 ***************************************************************************/

	public int PS2S_Net2DataBuffer(
		String sNetBuffer, String sCompDefault, 
		int lFinestraTemporale)
	{
		return super.PS2S_Net2DataBuffer(sNetBuffer, sCompDefault, lFinestraTemporale);
	}

	public int PS2S_Data2NetBuffer(String sDataBuffer, String sComp, Date dt, int iProtocolVersion)
	{
		return super.PS2S_Data2NetBuffer(sDataBuffer, sComp, dt, iProtocolVersion);
	}

	public int PS2S_PC_Request2RID(
		String sRequestBuffer,
		String sComp,
		Date   dt)
	{
		//
		// Lo switch per questa funzione e' nel metodo che segue
		//
		
		// Escape di '&' senza raddoppiare gli "&amp;" gia' presenti
		String c = CStr.Substitute(sRequestBuffer,"&","&amp;");
		// This second pass undoes the doubling caused by the first: an existing &amp; becomes
		// &amp;amp; and is turned back into &amp;, while a bare & ends as &amp;.
		c = CStr.Substitute(c,"&amp;amp;","&amp;");
		
		p_oTracer.traceInfo("Sec: PS2S_PC_Request2RID: sostituito ampersend");
		
		return super.PS2S_PC_Request2RID(c, sComp, dt);
	}

	/**
	 * With fAmpersend true the escaping overload above runs; with false the buffer goes to SCBase
	 * unchanged.
	 */
	public int PS2S_PC_Request2RID(
		String sRequestBuffer,
		String sComp,
		Date   dt,
		boolean fAmpersend)
	{
		if (fAmpersend)
			return PS2S_PC_Request2RID(sRequestBuffer, sComp, dt);

		return super.PS2S_PC_Request2RID(sRequestBuffer, sComp, dt);
	}

	public int PS2S_PC_PID2Data(
		String sIdBuffer,
		String sComp,
		Date   dt,
		int lFinestraTemporale)
	{
		return super.PS2S_PC_PID2Data(sIdBuffer, sComp, dt, lFinestraTemporale);
	}

}
