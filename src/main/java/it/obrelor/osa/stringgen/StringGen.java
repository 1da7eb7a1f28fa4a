package it.obrelor.osa.stringgen;

import it.obrelor.osa.util.CStr;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;


/**
 * Generates random strings from four character sets, and also builds identifiers, initials-based
 * tags and hex or offset encodings of strings.
 */
public class StringGen {
 /**
  * Gives 17 digits, for example "20240131235959123". Identificativo relies on this fixed width.
  */
 protected static SimpleDateFormat p_oFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");

 private String sLettereMaiu = "QWERTYUIOPLKJHGFDSAZXCVBNM";
 private String sLettereMin = "qwertyuioplkjhgfdsazxcvbnm";
  private String sNumeri="1234567890";
  private String sSpeciali="£?-_@";
  private String sFormatString="";
  private String sVocali="eioau";
  private String sConsonanti="qwrtyplkjhgfdszxcvbnm";
  private  int ID_SET_LETTERE_MAIU=0;
  private  int ID_SET_LETTERE_MIN=1;
  private  int ID_SET_NUMERI=2;
  private  int ID_SET_SPECIALI=3;


   /**
    * Indexes 0..3 of sSetChar, lMinSetLen and lMaxSetLen follow the ID_SET_ constants.
    * AssegnaMaxSetLen and AssegnaMinSetLen split totals by this count.
    */
   private int NUM_SET=4;
   private int lMinLen;
   private int lMaxLen;
   private String[] sSetChar = new String[NUM_SET];
   private int[] lMinSetLen = new int[NUM_SET];
   private int[] lMaxSetLen = new int[NUM_SET];
   private String sPrefix;
   private boolean fMaiuscole;
   private boolean fMinuscole;

  public static final int APPOSIZIONE=0;
  public static final int APPOSIZIONECONPUNTO=1;
  public static final int APPOSIZIONECONTRATTO=2;
  public static final int INIZIALE=3;
  public static final int INIZIALECONPUNTO=4;
  public static final int INIZIALECONTRATTO=5;
  public static final int APPOSIZIONENUMERO=6;
  public static final int APPOSIZIONECONPUNTONUMERO=7;
  public static final int APPOSIZIONECONTRATTONUMERO=8;
  public static final int INIZIALENUMERO=9;
  public static final int INIZIALECONPUNTONUMERO=10;
  public static final int INIZIALECONTRATTONUMERO=11;

  public static final int APPOSIZIONESTRINGA=12;
  public static final int APPOSIZIONECONPUNTOSTRINGA=13;
  public static final int APPOSIZIONECONTRATTOSTRINGA=14;
  public static final int INIZIALESTRINGA=15;
  public static final int INIZIALECONPUNTOSTRINGA=16;
  public static final int INIZIALECONTRATTOSTRINGA=17;


/**
 * <p>
 * @return String lettermaiuscolo</p></p>
 */

  public String SetLettereMaiuscoleDefault(){
  return sLettereMaiu;
}
/**
 * <p>
 *
 * @return String lettere minuscole</p></p>
 */
  public String SetLettereMinuscoleDefault(){
  return sLettereMin;
}

/**
 * <p>
 *
 * @return numeri di default</p></p>
 */

  public String SetNumeriDefault(){
  return sNumeri;
}

/**
 * <p>
 *
 * @return sSpeciali</p></p>
 */

public String SetSpecialiDefault(){
  return sSpeciali;
}

/**
 * <p>
 *
 * @param f solo maiucole</p></p>
 */
public void SoloMaiuscole(boolean f){
  fMaiuscole=f;
}
/**
 * <p>
 *
 * @param f solo minuscole</p></p>
 */

public void SoloMinuscole(boolean f){
  fMinuscole=f;
}
/**
 * <p>
 *
 * @param s lettere maiuscole</p></p>
 */
public void SetLettereMaiuscole(String s){
  sSetChar[ID_SET_LETTERE_MAIU]=s;
}
/**
 * <p>
 *
 * @param s lettere minuscole</p></p>
 */
public void SetLettereMinuscole(String s){
  sSetChar[ID_SET_LETTERE_MIN]=s;
}

/**
 * <p>
 *
 * @param s numeri</p></p>
 */
public void SetNumeri(String s){
  sSetChar[ID_SET_NUMERI]=s;
}
/**
 * <p>
 *
 * @param s speciali</p></p>
 */


public void SetSpeciali(String s){
  sSetChar[ID_SET_SPECIALI]=s;
}

   public void MaxLen(int l)
   {
      lMaxLen = l;
      AssegnaMaxSetLen();
   }

   public void MinLen(int l)
   {
      lMinLen = l;
      AssegnaMinSetLen();
   }

/**
 * <p>
 *
 * @return lunghezza massima</p></p>
 */
public int MaxLen(){
     return lMaxLen;
  }

/**
 * <p>
 *
 * @return lunghezza minima</p></p>
 */
public int MinLen(){
  return lMinLen;
}

/**
 * Accepts 'S' followed by at least two format letters, each from "AaECcBLlX#". Every letter
 * accepted here must also be handled by the switch in GeneraStringa2.
 */
private boolean pCheckCharStringS(String s){
  if (s.length()<3) return false;
  if (s.charAt(0)!='S') return false;
  for (int i=1;i<s.length();i++){
     if ("AaECcBLlX#".indexOf(s.charAt(i))==-1){
       return false;
     }
  }
  return true;
}

/**
 * <p>
 *
 * @return YYYYMMDDHHMMSSMMM + 3 caratteri casuali</p></p>
 */
public String Identificativo()
   {
     // Gives the 17-digit timestamp followed by 3 random letters, 20 characters in all.
     return p_oFormatter.format(new Date()) + GeneraStringa(sLettereMaiu + sLettereMin,3);
   }

/**
 * <p>
 *
 * @param C carattere che indica il tipo
 * @return Ritorna un identificativo fatto dal carattere in maiuscolo, da data e ora al millisecondo e da due caratteri casuali.</p></p>
 */
public String Identificativo(char C)
   {
     // Gives one upper-cased type character, the 17-digit timestamp and 2 random letters, 20
     // characters in all.
     return Character.toUpperCase(C) + p_oFormatter.format(new Date()) + GeneraStringa(sLettereMaiu + sLettereMin,2);
   }

/**
 * A string starting with 'S' is stored as the format and switches GeneraStringa2 to format mode.
 * No method shown clears it, so later calls keep using that format.
 */
public void SetCharString(String s){
  if(s.length()>1){
    if (s.charAt(0)=='S'){
      if (pCheckCharStringS(s)){
       sFormatString=s;
      }
    }
  }
  // This can only pass for an 18-digit string, so an 'S' format never reaches the length parsing
  // below.
  if (pCheckCharString(s)){
      // Each set's min is applied before its max. Each setter recomputes lMinLen or lMaxLen as the
      // sum over all sets.
      MinSetLenMinuscole(Integer.parseInt(s.substring(0,2)));
      MaxSetLenMinuscole(Integer.parseInt(s.substring(2,4)));

      MinSetLenMaiuscole(Integer.parseInt(s.substring(4,6)));
      MaxSetLenMaiuscole(Integer.parseInt(s.substring(6,8)));

      MinSetLenNumeri(Integer.parseInt(s.substring(8,10)));
      MaxSetLenNumeri(Integer.parseInt(s.substring(10,12)));

      MinSetLenSpeciali(Integer.parseInt(s.substring(12,14)));
      MaxSetLenSpeciali(Integer.parseInt(s.substring(14,16)));

      // Positions 16 and 17 set the case flags, minuscole first and maiuscole second, matching
      // what the getter writes.
      SoloMinuscole(s.substring(16,17).compareToIgnoreCase("1")==0);
      SoloMaiuscole(s.substring(17,18).compareToIgnoreCase("1")==0);

   }
}
/**
 * Writes each length as two decimal digits, the form SetCharString(String) reads, for example 12
 * becomes "12". Only values 0..99 keep all their digits.
 */
public String SetCharString(){
  String s=Int2String4(lMinSetLen[ID_SET_LETTERE_MIN]).substring(2);
  s+=Int2String4(lMaxSetLen[ID_SET_LETTERE_MIN]).substring(2);

  s+=Int2String4(lMinSetLen[ID_SET_LETTERE_MAIU]).substring(2);
  s+=Int2String4(lMaxSetLen[ID_SET_LETTERE_MAIU]).substring(2);

  s+=Int2String4(lMinSetLen[ID_SET_NUMERI]).substring(2);
  s+=Int2String4(lMaxSetLen[ID_SET_NUMERI]).substring(2);

  s+=Int2String4(lMinSetLen[ID_SET_SPECIALI]).substring(2);
  s+=Int2String4(lMaxSetLen[ID_SET_SPECIALI]).substring(2);

  // Appends the two flag characters, minuscole then maiuscole, giving 18 characters in all.
  if (fMinuscole) s+="1"; else s+="0";
  if (fMaiuscole) s+="1";else s+="0";
  return s;
}
 /**
 * <p>
 *
 * @param l imposta la lunghezza massima delle maiuscole</p></p>
 */
public void MaxSetLenMaiuscole(int l){
      lMaxSetLen[ID_SET_LETTERE_MAIU] = l;
      AssegnaMaxLen();
   }
  /**
 * <p>
 *
 * @param l  lunghezza minima delle maiuscole</p></p>
 */

public void MinSetLenMaiuscole(int l){
      lMinSetLen[ID_SET_LETTERE_MAIU] = l;
      AssegnaMinLen();
   }
  /**
 * <p>
 *
 * @param l imposta la lunghezza massima delle minuscole</p></p>
 */

   public void MaxSetLenMinuscole(int l)
   {
      lMaxSetLen[ID_SET_LETTERE_MIN] = l;
      AssegnaMaxLen();
   }
 /**
 * <p>
 *
 * @param l  lunghezza minima delle minuscole</p></p>
 */

   public void MinSetLenMinuscole(int l)
   {
      lMinSetLen[ID_SET_LETTERE_MIN] = l;
      AssegnaMinLen();
   }
 /**
 * <p>
 *
 * @param l  lunghezza massima dei numeri</p></p>
 */

   public void MaxSetLenNumeri(int l)
   {
      lMaxSetLen[ID_SET_NUMERI] = l;
      AssegnaMaxLen();
   }
 /**
 * <p>
 *
 * @param l  lunghezza minima dei numeri</p></p>
 */

   public void MinSetLenNumeri(int l)
   {
      lMinSetLen[ID_SET_NUMERI] = l;
      AssegnaMinLen();
   }
 /**
 * <p>
 *
 * @param l lunghezza massima dei simboli speciali</p></p>
 */

   public void MaxSetLenSpeciali(int l)
   {
      lMaxSetLen[ID_SET_SPECIALI] = l;
      AssegnaMaxLen();
   }
/**
 * <p>
 *
 * @param l lunghezza minima dei simboli speciali</p></p>
 */
   public void MinSetLenSpeciali(int l)
   {
      lMinSetLen[ID_SET_SPECIALI] = l;
      AssegnaMinLen();
   }

/**
 * <p>
 *
 * @return Stringa di caratteri ASCII</p></p>
 */
public String Stringa(){
  return GeneraStringa2();
}
/**
 * <p>
 *
 * @param l lunghezza imposta la lunghezza della stringa
 * @return Stringa di caratteri ASCII</p></p>
 */
   public String StringaLen(int l)
   {
     // Max is set before min. Each call splits its total evenly across the sets, overwriting any
     // per-set lengths set earlier.
     MaxLen(l);
     MinLen(l);
     return GeneraStringa2();
   }
/**
 * <p>
 *
 * @return Stringa di caratteri HEX (sequenza di due caratteri numerici o letterali che rappresentano il valore in esadecimale)
 */
   public String StringaHex(){
     return pAscii2Hex(GeneraStringa2());
   }
/**
 * <p>
 *
 * @param l lunghezza
 * @return Stringa di caratteri HEX (sequenza di due caratteri numerici o letterali che rappresentano il valore in esadecimale)
 */
   public String StringaLenHex(int l)
   {
     MaxLen(l);
     MinLen(l);
     return pAscii2Hex(GeneraStringa2());
   }
/**
 * <p>
 *
 * @param s Stringa in chiaro
 * @return sequenza di due caratteri alfanumerici che rappresenta il byte in esadecimale della stringa passata come parametro.</p></p>
 */
   public String Ascii2Hex(String s)
   {
      return pAscii2Hex(s);
   }
/**
 *  <p>
 *
 * @param s sequenza di due caratteri numerici o letterali che rappresentano il valore in esadecimale
 * @return stringa
 */
   public String Hex2Ascii(String s)
   {
      return pHex2Ascii(s);
   }
/**
 * <p>
 *
 * @param s stringa in chiaro
 * @return sequenza di due caratteri numerici o letterali che rappresentano il valore in esadecimale
 */

   public String Ascii2Cod(String s)
   {
      return pAscii2Cod(s);
   }
/**
 * <p>
 *
 * @param s stringa codificata con Ascii2Cod
 * @return Chiaro
 */
   public String Cod2Ascii(String s)
   {
      return pCod2Ascii(s);
   }
  /**
 * <b>Sigla</b>
 * <p>
 *
 * @param s1  sNome
 * @param s2  sCognome
 * @param m  int (APPOSIZIONE,APPOSIZIONECONPUNTO,APPOSIZIONECONTRATTO,INIZIALE,INIZIALECONPUNTO,INIZIALECONTRATTO,APPOSIZIONENUMERO,APPOSIZIONECONPUNTONUMERO,APPOSIZIONECONTRATTONUMERO,INIZIALENUMERO,INIZIALECONPUNTONUMERO,INIZIALECONTRATTONUMERO,APPOSIZIONESTRINGA,APPOSIZIONECONPUNTOSTRINGA,APPOSIZIONECONTRATTOSTRINGA,INIZIALESTRINGA,INIZIALECONPUNTOSTRINGA,INIZIALECONTRATTOSTRINGA)
 * @return una sigla composta dalle due stringhe secondo il modo m
  APPOSIZIONE  -> "NomePat"
  APPOSIZIONECONPUNTO -> "Nome.Pat"
  APPOSIZIONECONTRATTO -> Nome_Pat"
  INIZIALE -> "NPat"
  INIZIALECONPUNTO -> "N.Pat"
  INIZIALECONTRATTO -> "N_Pat"
  APPOSIZIONENUMERO -> "NomePat0456"
  APPOSIZIONECONPUNTONUMERO -> "Nome.Pat0456"
  APPOSIZIONECONTRATTONUMERO -> "Nome_Pat0456"
  INIZIALENUMERO -> "NPat0456"
  INIZIALECONPUNTONUMERO -> "N.Pat0456"
  INIZIALECONTRATTONUMERO -> "N_Pat0456"
  APPOSIZIONESTRINGA -> "NomePatIYJN"
  APPOSIZIONECONPUNTOSTRINGA -> "Nome.PatIYJN"
  APPOSIZIONECONTRATTOSTRINGA -> "Nome_PatIYJN"
  INIZIALESTRINGA -> "NPatIYJN"
  INIZIALECONPUNTOSTRINGA -> "N.PatIYJN"
  INIZIALECONTRATTOSTRINGA -> "N_PatIYJN"
 </p></p>
 */

   public String Sigla(String s1, String s2, int m)
   {
      return pSigla(s1, s2, m);
   }

       /**
        * The per-set defaults add up to the totals: 4+4+3+2 = 13 and 6+6+5+3 = 20.
        */
       public StringGen()
   {
      lMinLen = 13;
      lMaxLen = 20;
      sSetChar[ID_SET_LETTERE_MAIU] = sLettereMaiu;
      lMinSetLen[ID_SET_LETTERE_MAIU] = 4;
      lMaxSetLen[ID_SET_LETTERE_MAIU] = 6;
      sSetChar[ID_SET_LETTERE_MIN] = sLettereMin;
      lMinSetLen[ID_SET_LETTERE_MIN] = 4;
      lMaxSetLen[ID_SET_LETTERE_MIN] = 6;
      sSetChar[ID_SET_NUMERI] = sNumeri;
      lMinSetLen[ID_SET_NUMERI] = 3;
      lMaxSetLen[ID_SET_NUMERI] = 5;
      sSetChar[ID_SET_SPECIALI] = sSpeciali;
      lMinSetLen[ID_SET_SPECIALI] = 2;
      lMaxSetLen[ID_SET_SPECIALI] = 3;
      sPrefix = "";
      fMaiuscole=false;
      fMinuscole=false;
   }

   private String Int2String2(int i)
   {
      // The value is written in hex, not decimal. For example 26 becomes "1a", 5 becomes "05", and
      // 300 (0x12c) is cut to "2c".
      String s = "00" + Integer.toHexString(i);
      return s.substring(s.length() - 2);
   }

   private String Int2String4(int i)
   {
      // Decimal, zero-padded to four digits, for example 45 becomes "0045". Values above 9999 keep
      // only their last four digits.
      String s = "0000" + i;
      return s.substring(s.length() - 4);
   }

   private void AssegnaMaxLen()
   {
      int i,l;
      l = 0;
      for (i = 0; i < NUM_SET; i++)
         l += lMaxSetLen[i];
      lMaxLen = l;
   }

   private void AssegnaMinLen()
   {
      int i,l;
      l = 0;
      for (i = 0; i < NUM_SET; i++)
         l += lMinSetLen[i];
      lMinLen = l;
   }

   /**
    * Splits lMaxLen evenly and gives any remainder to the uppercase set. For example 13 gives 3 to
    * each set, and uppercase gets 3 + 1 = 4.
    */
   private void AssegnaMaxSetLen()
   {
      int l = 0;
      for (int i = 0; i < NUM_SET; i++) {
         lMaxSetLen[i] = lMaxLen / NUM_SET;
         l += lMaxSetLen[i];

      }

      if (l < lMaxLen)
         lMaxSetLen[ID_SET_LETTERE_MAIU] +=  lMaxLen-l;

   }

   /**
    * Same split as AssegnaMaxSetLen, applied to the minimums.
    */
   private void AssegnaMinSetLen()
   {
      int l =0;
      for (int i = 0; i < NUM_SET; i++) {
         lMinSetLen[i] = lMinLen / NUM_SET;
         l += lMinSetLen[i];
      }
      if (l < lMinLen)
         lMinSetLen[ID_SET_LETTERE_MAIU] += lMinLen-l;



   }

   private String pAscii2Hex(String s)
   {
      String sRet;
      int l = s.length();
      sRet="";
      for (int i = 0; i < l; i++) {
         // Each char becomes exactly two hex digits. Chars above 0xFF lose their high bits, so
         // Hex2Ascii cannot restore them.
         sRet += Int2String2(s.charAt(i));
      }
      return sRet;
   }


   private String pHex2Ascii(String s)
   {
      int c;
      // An odd trailing character is ignored.
      int l = s.length() / 2;
      String sRet = "";
      for (int i = 0; i < l; i++) {
            try {
                c = Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
             }
             catch (NumberFormatException E) {return "";}
            sRet+=(char) c;
      }
      return sRet;
   }


   private String pAscii2Cod(String s)
   {
      String sRet;
      int l = s.length();
      sRet = "";
      for (int i = 0; i < l; i++) {
         // Shifts each char down by 0x2F before hex encoding. For example '0' (0x30) becomes "01"
         // and 'A' (0x41) becomes "12". Chars below 0x2F go negative, and only the last two hex
         // digits of the negative value are kept.
         sRet += Int2String2(s.charAt(i) - 0x2F);
      }
      return sRet;
   }

   private String pCod2Ascii(String s)
   {
      int c;
      int l = s.length() / 2;
      String sRet = "";
      for (int i = 0; i < l; i++) {
            try {
                // Adds back the 0x2F offset applied by pAscii2Cod.
                c = Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16) + 0x2F;

            }
            catch (NumberFormatException E) {return "";}
            sRet+=(char) c;
      }
      return sRet;
   }


   private String GeneraStringa2()
   {
      String s = "";
	 String[] sParziali = new String[NUM_SET];
      int[] iIndici  = new int[NUM_SET];

      // With no format string, each set produces its own random run of characters, and the runs
      // are then interleaved.
      if (sFormatString.length()==0){
        Random rnd = new SecureRandom();
		int l = 0;
        for (int i = 0; i < NUM_SET; i++)
	        {
              iIndici[i] = 0;
			 // A set with both bounds at 0 contributes nothing. Otherwise the length is drawn from
			 // min up to max-1, for example 4 or 5 for min 4 and max 6. When min equals max, the
			 // length is exactly min.
			 if ((lMaxSetLen[i] == 0) && (lMinSetLen[i] == 0))
                        sParziali[i]="";
				else
			  	sParziali[i] = GeneraStringa(sSetChar[i], generaCasuale(rnd,lMaxSetLen[i] - lMinSetLen[i]) + lMinSetLen[i]);
               // l is the total number of characters, so the interleaving loop below takes each
               // generated character exactly once.
               l += sParziali[i].length();
	        }


         String c = "";
         s = "";
         rnd = new SecureRandom();
         // mescola i caratteri dei singoli insiemi partendo da un insieme casuale
         for (int j = 0 ; j < l ; j++) {
             c = "";
			 // Starts at a random set and moves forward, wrapping at NUM_SET, to the first set
			 // that still has characters left. This always ends because j < l guarantees at least
			 // one character remains.
			 int i = generaCasuale(rnd,NUM_SET);
			 // The reference check works because c is reset to the literal "" each pass, and
			 // substring of length 1 never returns that literal.
			 while (c == "") {
			 	if (i >= NUM_SET) i = 0;

			   if (iIndici[i] >= sParziali[i].length()) i++;
               else {

                   c = sParziali[i].substring(iIndici[i], iIndici[i] + 1);
                  iIndici[i]++;
			 }
			 }
		  s += c;
		}
     // Both flags may be set. The lowercase conversion runs last, so it wins.
     if (fMaiuscole) s = s.toUpperCase();
     if (fMinuscole) s = s.toLowerCase();

        }
    else {
      //utilizzando il format
      StringBuffer sb = new StringBuffer();
      Random rnd = new SecureRandom();
      // Starts at 1 to skip the leading 'S'. Each later letter picks one character from its pool.
      for (int i=1;i<sFormatString.length();i++){
          String c = "";
          switch (sFormatString.charAt(i)){
            case 'c': c=sConsonanti;break;
            case 'C': c=sConsonanti.toUpperCase();break;
            case 'B': c=sConsonanti.toUpperCase()+sConsonanti;break;
            case 'a': c=sVocali;break;
            case 'A': c=sVocali.toUpperCase();break;
            case 'E': c=sVocali.toUpperCase()+sVocali;break;
            case 'l': c=sLettereMin;break;
            case 'L': c=sLettereMaiu;break;
            case 'X': c=sLettereMaiu+sLettereMin;break;
            case '#': c=sNumeri;break;
          }
          // Every letter accepted by pCheckCharStringS sets a non-empty pool, so the bound here is
          // never 0.
          int id=rnd.nextInt(c.length());
          sb.append(c.charAt(id));
        }
        s=sb.toString();
    }
	return(s);
   }

   /**
    * Builds lLen characters drawn uniformly and independently from sSet, with repeats allowed. An
    * empty set gives "".
    */
   private String GeneraStringa(String sSet, long lLen)
   {
      int i, c;
      String s = "";
      Random rnd;

      int l = sSet.length();
      c = 0;
      if (l > 0) {
          rnd = new SecureRandom();
         for (i=0; i<lLen; i++) {
            c = generaCasuale(rnd,l) ;
            s +=sSet.substring(c, c + 1);
         }
      }
      else s = "";
      return s;
   }
 /**
  * <b>SiglaLen</b>
  * <p>
  *
  * @param sp1  sNome
  * @param sp2  sCognome
  * @param l  int lunghezza massima della parte nominale (se maggiore di 0)
  * @param ln  int non usato
  * @param m  int
  * @return una sigla composta dalle due stringhe secondo il modo m

 </p></p>
  */

   public String SiglaLen(String sp1, String sp2, int l, int ln, int m)
   {
     String retval = "";
     // The random 4-letter suffix and 4-digit number are both built on every call, even when the
     // mode m uses neither.
     String s = GeneraStringa(sLettereMaiu, 4);
	   Random rnd = new Random(System.currentTimeMillis());
	 // Gives a zero-padded number from "0000" to "9999".
	 String n = Int2String4(generaCasuale(rnd,10000));
     // Keeps only ASCII letters, so a name with none of them becomes "X" and the INIZIALE guards
     // below always pass.
     String s1 = pSoloAlfa(sp1);
     if (s1.length() == 0) s1 = "X";
     String s2 = pSoloAlfa(sp2);
     if (s2.length() == 0) s2 = "X";
      //se non ho una width, non uso la CStr
     if (l <= 0) {
  	     switch (m) {
    	 		case APPOSIZIONE:retval = s1 + s2; break;
  		   	case APPOSIZIONECONPUNTO:retval = s1 + "." + s2; break;
    	 		case APPOSIZIONECONTRATTO:retval = s1 + "_" + s2; break;
    	 		case INIZIALE: if (s1.length() > 0) retval = s1.substring(0, 1) + s2; break;
     			case INIZIALECONPUNTO: if (s1.length() > 0) retval = s1.substring(0, 1) + "." + s2;break;
     			case INIZIALECONTRATTO: if (s1.length() > 0)retval = s1.substring(0, 1) + "_" + s2;break;
                case APPOSIZIONENUMERO:retval = s1 + s2 +n; break;
                case APPOSIZIONECONPUNTONUMERO:retval = s1 + "." + s2+n; break;
                case APPOSIZIONECONTRATTONUMERO:retval = s1 + "_" + s2+n; break;
                case INIZIALENUMERO: if (s1.length() > 0) retval = s1.substring(0, 1) + s2+n; break;
                case INIZIALECONPUNTONUMERO: if (s1.length() > 0) retval = s1.substring(0, 1) + "." + s2+n;break;
                case INIZIALECONTRATTONUMERO: if (s1.length() > 0)retval = s1.substring(0, 1) + "_" + s2+n;break;
                case APPOSIZIONESTRINGA:retval = s1 + s2 +s; break;
                case APPOSIZIONECONPUNTOSTRINGA:
                    retval = s1 + "." + s2+s; break;
                case APPOSIZIONECONTRATTOSTRINGA:retval = s1 + "_" + s2+s; break;
                case INIZIALESTRINGA: if (s1.length() > 0) retval = s1.substring(0, 1) + s2+s; break;
                case INIZIALECONPUNTOSTRINGA: if (s1.length() > 0) retval = s1.substring(0, 1) + "." + s2+s;break;
                case INIZIALECONTRATTOSTRINGA: if (s1.length() > 0)retval = s1.substring(0, 1) + "_" + s2+s;break;
     			default: retval = "";
           }
      }
      else {
        // When s1 is at least l long, it is cut to l-1 characters so that at least the separator
        // fits within l. The suffixes n and s are appended after CStr.Left, so the result can be
        // up to 4 characters longer than l.
        String s1b = s1.length() >= l ? s1.substring(0, l - 1) : s1;
  	     switch (m) {
    	 		case APPOSIZIONE:retval = CStr.Left(s1 + s2, l); break;
    	 		case APPOSIZIONECONPUNTO:retval = CStr.Left(s1b + "." + s2, l); break;
    	 		case APPOSIZIONECONTRATTO:retval = CStr.Left(s1b + "_" + s2, l); break;
    	 		case INIZIALE:if (s1.length() > 0) retval = CStr.Left(s1.substring(0, 1) + s2, l); break;
    	 		case INIZIALECONPUNTO:if (s1.length() > 0) retval = CStr.Left(s1.substring(0, 1) + "." + s2, l); break;
    	 		case INIZIALECONTRATTO:if (s1.length() > 0) retval = CStr.Left(s1.substring(0, 1) + "_" + s2, l);break;
                case APPOSIZIONENUMERO:retval = CStr.Left(s1 + s2, l)+n; break;
                case APPOSIZIONECONPUNTONUMERO:retval = CStr.Left(s1b + "." + s2, l)+n; break;
                case APPOSIZIONECONTRATTONUMERO:retval = CStr.Left(s1b + "_" + s2, l)+n; break;
                case INIZIALENUMERO: if (s1.length() > 0) retval = CStr.Left(s1.substring(0, 1) + s2, l)+n; break;
                case INIZIALECONPUNTONUMERO: if (s1.length() > 0) retval = CStr.Left(s1.substring(0, 1) + "." + s2, l)+n;break;
                case INIZIALECONTRATTONUMERO: if (s1.length() > 0)retval = CStr.Left(s1.substring(0, 1) + "_" + s2, l)+n;break;
                case APPOSIZIONESTRINGA:retval = CStr.Left(s1 + s2, l)+s; break;
                case APPOSIZIONECONPUNTOSTRINGA:
                    retval = CStr.Left(s1b + "." + s2, l)+s; break;
                case APPOSIZIONECONTRATTOSTRINGA:retval = CStr.Left(s1b + "_" + s2, l)+s; break;
                case INIZIALESTRINGA: if (s1.length() > 0) retval = CStr.Left(s1.substring(0, 1) + s2, l)+s; break;
                case INIZIALECONPUNTOSTRINGA: if (s1.length() > 0) retval = CStr.Left(s1.substring(0, 1) + "." + s2, l)+s;break;
                case INIZIALECONTRATTOSTRINGA: if (s1.length() > 0)retval = CStr.Left(s1.substring(0, 1) + "_" + s2, l)+s;break;
                default: retval = "";
           }
      }
      return retval;
   }
  private String pSigla(String sp1, String sp2, int m)
   {
     // Unlike SiglaLen, the inputs are used as given, with no letter filtering. An INIZIALE mode
     // with an empty sp1 returns "".
     String s = GeneraStringa(sLettereMaiu, 4);
	 Random rnd = new Random(System.currentTimeMillis());
	 String n = Int2String4(generaCasuale(rnd,10000));
     String pSigla = "";

  	     switch (m) {
    	 		case APPOSIZIONE:pSigla = sp1 + sp2; break;
  		   	case APPOSIZIONECONPUNTO:pSigla = sp1 + "." + sp2; break;
    	 		case APPOSIZIONECONTRATTO:pSigla = sp1 + "_" + sp2; break;
    	 		case INIZIALE: if (sp1.length() > 0) pSigla = sp1.substring(0, 1) + sp2; break;
     			case INIZIALECONPUNTO: if (sp1.length() > 0) pSigla = sp1.substring(0, 1) + "." + sp2;break;
     			case INIZIALECONTRATTO: if (sp1.length() > 0)pSigla = sp1.substring(0, 1) + "_" + sp2;break;
                case APPOSIZIONENUMERO:pSigla = sp1 + sp2 +n; break;
                case APPOSIZIONECONPUNTONUMERO:pSigla = sp1 + "." + sp2+n; break;
                case APPOSIZIONECONTRATTONUMERO:pSigla = sp1 + "_" + sp2+n; break;
                case INIZIALENUMERO: if (sp1.length() > 0) pSigla = sp1.substring(0, 1) + sp2+n; break;
                case INIZIALECONPUNTONUMERO: if (sp1.length() > 0) pSigla = sp1.substring(0, 1) + "." + sp2+n;break;
                case INIZIALECONTRATTONUMERO: if (sp1.length() > 0)pSigla = sp1.substring(0, 1) + "_" + sp2+n;break;
                case APPOSIZIONESTRINGA:pSigla = sp1 + sp2 +s; break;
                case APPOSIZIONECONPUNTOSTRINGA:
                    pSigla = sp1 + "." + sp2+s; break;
                case APPOSIZIONECONTRATTOSTRINGA:pSigla = sp1 + "_" + sp2+s; break;
                case INIZIALESTRINGA: if (sp1.length() > 0) pSigla = sp1.substring(0, 1) + sp2+s; break;
                case INIZIALECONPUNTOSTRINGA: if (sp1.length() > 0) pSigla = sp1.substring(0, 1) + "." + sp2+s;break;
                case INIZIALECONTRATTOSTRINGA: if (sp1.length() > 0)pSigla = sp1.substring(0, 1) + "_" + sp2+s;break;
     			default: pSigla = "";
           }

      return pSigla;
   }

   private String pSoloAlfa(String sin)
   {
      StringBuffer str=new StringBuffer();
      for (int i = 0; i < sin.length(); i++) {
         char ch = sin.charAt(i);
         // Only 'A'..'Z' and 'a'..'z' pass this check. Accented letters and digits are dropped.
         if (Character.toUpperCase(ch) >= 'A'  && Character.toUpperCase(ch) <= 'Z') str.append(ch);
      }
      return str.toString();
   }


   /**
    * The string must be exactly 18 decimal digits, with min <= max for each of the four sets and
    * each of the two flags 0 or 1.
    */
   boolean pCheckCharString(String s){
     boolean f=true;
     for (int i=0;i<s.length();i++){
      if ((s.charAt(i)<'0')||(s.charAt(i)>'9'))
          return false;
     }
     if(s.length()!=18) return false;
     for(int i=0;i<NUM_SET;i++){
        if ((Integer.parseInt(s.substring(i*4,i*4+2)))>(Integer.parseInt(s.substring(i*4+2,i*4+2+2)))){
           return false;
        }
     }
     if ("00011011".lastIndexOf(s.substring(s.length()-2))==-1){
        return false;
     }
     return f;

   }
  private int generaCasuale(Random rnd,int l){
     // Random.nextInt rejects 0, so a bound of 0 gives 0. A negative bound still throws.
     if (l==0) return 0;
     return rnd.nextInt(l);
   }
 }
