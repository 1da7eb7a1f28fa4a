/*
 * Encrypts and decrypts text with RC4, under a key made of a fixed password plus a random string
 * drawn on each call, and produces compact time tags. Cripta puts the random string in clear in
 * front of the ciphertext and Base64-encodes the whole; Decripta splits that prefix off to rebuild
 * the key. TagOrario gives the current time as yyyyMMddHHmm, and TagOrarioShort reorders such a
 * tag into day, month and year.
 */
package it.obrelor.osa.secretcode;

import it.obrelor.osa.security.Base64;
import it.obrelor.osa.security.RC4;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrasfObj 
{
     // Password utilizzata
     private static final byte[] PASSWORD_BYTES = new byte [] {80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82};
     /**
      * Key prefix shared by Cripta and Decripta, built once from the fixed byte array with the
      * default charset.
      */
     private String              sPWD;
     
     protected TrasfObj()
     {
         sPWD = new String(PASSWORD_BYTES);
     }
    
    protected String Cripta(String sTesto)
    {
        StringBuffer	sComodo = new StringBuffer(sPWD);
        String sc = RC4.StringaCasuale();
        
        sComodo.append(sc);
        
        byte[] b = RC4.encrypt(sComodo.toString().getBytes(),sTesto.getBytes());
        // Aggiunge la stringa casuale in chiaro all'inizio
        
        byte[] b2 = new byte[b.length + sc.length()];
        // The clear prefix lets Decripta rebuild the same key from the encoded text alone.
        System.arraycopy(sc.getBytes(), 0, b2, 0, sc.length());
        
        System.arraycopy(b, 0, b2, sc.length(), b.length);

        String s = new String(Base64.encode(b2));        
        
        return s;
    }   

    protected String Decripta(String sTesto)
    {
        // The prefix is taken as exactly 10 bytes, so decryption matches Cripta only when
        // RC4.StringaCasuale returned 10 single-byte characters.
        byte[] sTestoTemp1 = new byte[10 + sPWD.length()];
        byte[] sTestoTemp  = Base64.decode(sTesto.getBytes());
        
        System.arraycopy(sPWD.getBytes(), 0, sTestoTemp1, 0, sPWD.length());
        System.arraycopy(sTestoTemp, 0, sTestoTemp1, sPWD.length(), 10);

        byte[] sTestoTemp2 = new byte[sTestoTemp.length - 10];
        System.arraycopy(sTestoTemp, 10, sTestoTemp2, 0, sTestoTemp.length - 10);

        return new String (RC4.decrypt(sTestoTemp1,  sTestoTemp2));
    }   
    
    protected String TagOrario()
    {
        SimpleDateFormat    oISOFormatter = new SimpleDateFormat("yyyyMMddHHmm");
    
        return oISOFormatter.format(new Date());
    }
    
    /**
     * Accepts only a 12-character yyyyMMddHHmm tag and returns ddMMyyyy, dropping hour and minute.
     * Null means the current time, and any other length gives an empty string.
     */
    protected String TagOrarioShort(String sTag)
    {
        if (sTag == null)
            return TagOrarioShort(TagOrario());
        
        if (sTag.length() != 12)
            return "";
            
        return (sTag.substring(6,8) + sTag.substring(4,6) + sTag.substring(0,4));
    }
}
