/*
 * Turns Java values into SQL literal text and converts between dates, ISO strings, time spans and
 * cent amounts. The createParam methods map a value to its literal form, alone or as a
 * column=value pair. Strings are quoted after toDBString doubles their embedded quotes, numbers
 * and booleans use toString, and date types go through oSQLFormatter, whose pattern comes from
 * CostantiJDBC.FORMATODATA. Loading this class therefore first runs the static setup of
 * CostantiJDBC, and the three shared formatters are built once and reused by every call.
 */
package it.obrelor.osa.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Metodi utili per il DB
 */

public class DBUtil
{
	/** Costante della data ISO 
	 */
	public static final String ISODateFormat = "yyyyMMddHHmmss";
	public static final String ShortISODateFormat = "yyyyMMdd";
	protected static final String SEPARATOREDEC = ",";

	/**
	 * Built at class load from the configured pattern; with the fallback pattern a date formats as
	 * a complete TO_DATE(...) call, so date literals are emitted without extra quotes.
	 */
	protected static SimpleDateFormat oSQLFormatter = new SimpleDateFormat(CostantiJDBC.FORMATODATA);
	protected static SimpleDateFormat oISOFormatter = new SimpleDateFormat(ISODateFormat);
	protected static SimpleDateFormat oISOsFormatter = new SimpleDateFormat(ShortISODateFormat);

	public static Date now() {
		return new Date();
	}

	/**
	 * Trasforma in un formato compatibile ad un valore per una colonna del DB
	 *
	 * @param sNome    String   nome della colonna
	 * @param oParam   Object   parametro
	 * @return  String   come "NomeColonna='valore'"
	 */
	public static String createParam(String sNome,Object oParam) {
		// Types are matched by exact runtime class name, so a subclass of a listed type, or any
		// unlisted type, returns an empty string with no column name.
		if (oParam == null)
			return sNome+"=NULL";
		String sClassName = oParam.getClass().getName();
		if (sClassName.compareToIgnoreCase("java.lang.String")==0)
			return sNome+"='"+toDBString((String)oParam)+"'";
		else if (sClassName.compareToIgnoreCase("java.lang.Integer")==0)
			return sNome+"="+((Integer)oParam).intValue();
		else if (sClassName.compareToIgnoreCase("java.lang.Byte")==0)
			return sNome+"="+((Byte)oParam).byteValue();
		else if (sClassName.compareToIgnoreCase("java.lang.Short")==0)
			return sNome+"="+((Short)oParam).shortValue();
		else if (sClassName.compareToIgnoreCase("java.lang.Long")==0)
			return sNome+"="+((Long)oParam).longValue();
		else if (sClassName.compareToIgnoreCase("java.lang.Boolean")==0)
			return sNome+"="+((Boolean)oParam).booleanValue();
		else if (sClassName.compareToIgnoreCase("java.lang.Double")==0)
			return sNome+"="+((Double)oParam).doubleValue();
		else if (sClassName.compareToIgnoreCase("java.lang.Float")==0)
			return sNome+"="+((Float)oParam).floatValue();
		else if (sClassName.compareToIgnoreCase("java.util.Date")==0)
            return sNome+"="+oSQLFormatter.format((Date)oParam);
		else if (sClassName.compareToIgnoreCase("java.sql.Date")==0)
            return sNome+"="+oSQLFormatter.format((java.sql.Date)oParam);
		else if (sClassName.compareToIgnoreCase("java.sql.Time")==0)
            return sNome+"="+oSQLFormatter.format((Time)oParam);
		else if (sClassName.compareToIgnoreCase("java.sql.Timestamp")==0)
            return sNome+"="+oSQLFormatter.format((Timestamp)oParam);
		return "";
	}

	/**
	 * The primitive overloads skip the type dispatch; Java picks them over the Object version at
	 * compile time when the argument is a primitive.
	 */
	public static String createParam(String sNome,int iParam) {
		return sNome+"="+iParam;
	}

	public static String createParam(String sNome,byte iParam) {
		return sNome+"="+iParam;
	}

	public static String createParam(String sNome,short iParam) {
		return sNome+"="+iParam;
	}

	public static String createParam(String sNome,long iParam) {
		return sNome+"="+iParam;
	}

	public static String createParam(String sNome,boolean iParam) {
		return sNome+"="+iParam;
	}

	public static String createParam(String sNome,double iParam) {
		return sNome+"="+iParam;
	}

	public static String createParam(String sNome,float iParam) {
		return sNome+"="+iParam;
	}

	/** Controlla se un parametro puo essere chiave esterna
	 *  (in caso di stringa vuota torna la parola chiave Nullo del DBMS
	 *
	 *
	 * @param oParam   Object   parametro
	 * @return  String   come "'valore'"
	 */
	public static String createParamFK(Object oParam) {
		// An empty string becomes '' in createParam and is replaced by NULL here; null already
		// yields NULL, and any other value passes through unchanged.
		String sParam = createParam(oParam);
		if (sParam.compareTo("''")==0)
			sParam="NULL";
		return sParam;
	}

	/**
	 * Trasforma in un formato compatibile ad un valore per una colonna del DB
	 *
	 *
	 * @param oParam   Object   parametro
	 * @return  String   come "valore"
	 */
	public static String createParam(Object oParam) {
		if (oParam == null)
			return "NULL";
			
		String sClassName = oParam.getClass().getName();
		
		// Same dispatch as the named version but returns only the literal, e.g. "it's" becomes
		// 'it''s'.
		if (sClassName.compareToIgnoreCase("java.lang.String")==0)
			return "'"+toDBString((String)oParam)+"'";
		else if (sClassName.compareToIgnoreCase("java.lang.Integer")==0)
			return ((Integer)oParam).toString();
		else if (sClassName.compareToIgnoreCase("java.lang.Byte")==0)
			return ((Byte)oParam).toString();
		else if (sClassName.compareToIgnoreCase("java.lang.Short")==0)
			return ((Short)oParam).toString();
		else if (sClassName.compareToIgnoreCase("java.lang.Long")==0)
			return ((Long)oParam).toString();
		else if (sClassName.compareToIgnoreCase("java.lang.Boolean")==0)
			return ((Boolean)oParam).toString();
		else if (sClassName.compareToIgnoreCase("java.lang.Double")==0)
			return ((Double)oParam).toString();
		else if (sClassName.compareToIgnoreCase("java.lang.Float")==0)
			return ((Float)oParam).toString();
		else if (sClassName.compareToIgnoreCase("java.util.Date")==0)
			return oSQLFormatter.format((Date)oParam);
		else if (sClassName.compareToIgnoreCase("java.sql.Date")==0)
			return oSQLFormatter.format((java.sql.Date)oParam);
		else if (sClassName.compareToIgnoreCase("java.sql.Time")==0)
			return oSQLFormatter.format((Time)oParam);
		else if (sClassName.compareToIgnoreCase("java.sql.Timestamp")==0)
			return oSQLFormatter.format((Timestamp)oParam);
		return "";
	}

	public static String createParam(int iParam) {
		return Integer.toString(iParam);
	}

	public static String createParam(byte iParam) {
		return Byte.toString(iParam);
	}

	public static String createParam(short iParam) {
		return Short.toString(iParam);
	}

	public static String createParam(long iParam) {
		return Long.toString(iParam);
	}

	public static String createParam(boolean iParam) {
		return Boolean.toString(iParam);
	}

	public static String createParam(double iParam) {
		return Double.toString(iParam);
	}

	public static String createParam(float iParam) {
		return Float.toString(iParam);
	}
	
	public static java.sql.Date utilDate2sqlDate(Date utilDate) {
		// Keeps the millisecond value; a null argument throws NullPointerException at getTime.
		return new java.sql.Date(utilDate.getTime());
	}
	
	public static String toDBString(String sInput) {
		int nPos = 0;
		int nStart = 0;
		StringBuffer buffOut = new StringBuffer();
		if( sInput != null){
			// Each single quote is doubled by copying the text before it plus two quotes and
			// resuming after it, e.g. O'Hara gives O''Hara; null input gives an empty string.
			while ( (nPos=sInput.indexOf( "'", nStart))!=-1) {
				buffOut.append(sInput.substring(nStart, nPos)+"''");
				nStart = nPos+1;
			}
			buffOut.append(sInput.substring(nStart));
		}
		return buffOut.toString();
	}

	public static String valueOfString(String sValue) {
		// Maps null to an empty string so callers can concatenate without checks.
		if (sValue==null)
			return "";
		return sValue;
	}

	public static String valueOfString(int iValue) {
		return Integer.toString(iValue);
	}

	public static String ISOvalueOfDate(Date dDate) {
		if (dDate == null) return "";
		// Gives 14 digits, year to second, with no separators.
		return oISOFormatter.format(dDate);
	}

	public static String ISOvalueOfDate() {
		return oISOFormatter.format(new Date());
	}

	public static String shortISOvalueOfDate(Date dDate) {
		if (dDate == null) return "";
		// Gives the 8-digit year-month-day form.
		return oISOsFormatter.format(dDate);
	}

	public static String shortISOvalueOfDate() {
		return oISOsFormatter.format(new Date());
	}

	public static Date valueOfISOStringDate(String sDate) {
		return valueOfStringDate(ISODateFormat,sDate);
	}

	public static Date valueOfShortISOStringDate(String sDate) {
		return valueOfStringDate(ShortISODateFormat,sDate);
	}

	public static Date valueOfStringDate(String sFormat,String sDate) {
		Date dDate = null;
		try {
			// A new formatter is built on each call, so any pattern may be passed; a
			// ParseException yields null rather than propagating.
			dDate = new SimpleDateFormat(sFormat).parse(sDate);
		}
		catch (ParseException e) {
			return null;
		}
    return dDate;
	}

	public static long dateDiffOre(Date d1, Date d2){
		if ((d1==null)||(d2==null)) return 0;
		// The result is d1 minus d2, so it is negative when d1 is earlier, and integer division
		// truncates toward zero: 90 minutes apart gives 1 hour and -90 minutes gives -1; a null
		// argument gives 0.
		return ((d1.getTime() - d2.getTime()) / 3600000);
	}

	public static long dateDiffMin(Date d1, Date d2){
		if ((d1==null)||(d2==null)) return 0;
		return ((d1.getTime() - d2.getTime()) / 60000);
	}

	public static long dateDiffSec(Date d1, Date d2){
		if ((d1==null)||(d2==null)) return 0;
		return ((d1.getTime() - d2.getTime()) / 1000);
	}

	public static long dateDiffMill(Date d1, Date d2){
		if ((d1==null)||(d2==null)) return 0;
		return (d1.getTime() - d2.getTime());
	}

	/**
	 * The Timestamp overloads apply the same arithmetic to getTime milliseconds.
	 */
	public static long dateDiffOre(Timestamp d1, Timestamp d2){
		if ((d1==null)||(d2==null)) return 0;
		return ((d1.getTime() - d2.getTime()) / 3600000);
	}

	public static long dateDiffMin(Timestamp d1, Timestamp d2){
		if ((d1==null)||(d2==null)) return 0;
		return ((d1.getTime() - d2.getTime()) / 60000);
	}

	public static long dateDiffSec(Timestamp d1, Timestamp d2){
		if ((d1==null)||(d2==null)) return 0;
		return ((d1.getTime() - d2.getTime()) / 1000);
	}

	public static long dateDiffMill(Timestamp d1, Timestamp d2){
		if ((d1==null)||(d2==null)) return 0;
		return (d1.getTime() - d2.getTime());
	}

	/** Converte un intero in stringa monetaria.
	 *
	 * @param iValue - Valore in centesimi
	 * @return String
	 */
	public static String currency2String(int iValue) {
		String result = "";
		// The sign is split off so the digits can be cut without the minus: 12345 gives 123,45 and
		// 100 gives 1,00.
		String sSegno = (iValue < 0) ? "-" : "";
		String sValue = Integer.toString(iValue).substring(sSegno.length());
		int length = sValue.length();
		if (length<3) {
			// Under three digits the integer part is 0 and the cents are padded to two digits: -5
			// gives -0,05 and 7 gives 0,07.
			result = sSegno+"0"+SEPARATOREDEC+number2String(Math.abs(iValue), 2);
		} else {
			result = sSegno+sValue.substring(0,length-2)+SEPARATOREDEC+sValue.substring(length-2);
		}
		return result;
	}

	/** Converte un intero in stringa di lunghezza fissa con zeri iniziali.
	 *
	 * @param iValue - Valore
	 * @param iLength - Lunghezza della stringa
	 * @return String
	 */
	public static String number2String(int iValue, int iLength) {
		try {
			// Ten zeros are prefixed and the last iLength characters kept, so 7 with length 3
			// gives 007 and 12345 with length 3 keeps only 345. A length beyond the padded text
			// makes substring throw, and the method then returns an empty string.
			String sValue = "0000000000"+iValue;
			return sValue.substring(sValue.length()-iLength);
		}
		catch (Exception uE) {
			return "";
		}
	}

	/** Metodo che controlla se il parametro è inizializzato.
	 *
	 * @param sParam - Parametro
	 * @return boolean
	 */

	public static boolean checkParam(String sParam) {
		// A string of spaces counts as set; only null and the empty string return false.
		if( sParam == null )
			return false;
		if( sParam.compareToIgnoreCase( "") == 0 )
			return false;
		return true;
	}

}
