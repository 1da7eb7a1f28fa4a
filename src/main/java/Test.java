/*
 * Checks whether MessageDigest can be looked up under the names "md5" and "MD5", printing a line
 * for each lookup that succeeds. It then prints the lowercased result of md5.buildDigest16 for
 * five sample strings, and finally the current date.
 */
import it.obrelor.osa.security.md5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class Test  
          
{
  
  public static void main  (String [] args  ) 
  {
    
    try
    {
      // If this lookup throws, control jumps to the catch, so the "MD5" lookup is skipped too;
      // "MD5 OK" prints only when both names resolve.
      MessageDigest  omd5  =  MessageDigest.getInstance("md5");
      System.out.println("md5 OK");
      omd5  =  MessageDigest.getInstance("MD5");
      System.out.println("MD5 OK");
    } 
    catch (NoSuchAlgorithmException e)
    {
      // The exception is only reported, and the digest lines below still run.
      System.out.println("NoSuchAlgorithmException");
    }
    
    System.out.println("MD5 ORIG: "+md5.buildDigest16("ciccione").toLowerCase());
    System.out.println("MD5 ORIG: "+md5.buildDigest16("peppino").toLowerCase());
    System.out.println("MD5 ORIG: "+md5.buildDigest16("1").toLowerCase());
    System.out.println("MD5 ORIG: "+md5.buildDigest16("1234244").toLowerCase());
    System.out.println("MD5 ORIG: "+md5.buildDigest16("04938739487609834760875605760976098y032y8ohg4jh5g438y agtbcjqy4goiucygfkjgq4iugctbogfekbjcgfrqiu4ygcnkafbuyv4gbkugkexzhg").toLowerCase());
    
    System.out.println("MD5 ORIG: "+new Date());
  
  }
  
}
