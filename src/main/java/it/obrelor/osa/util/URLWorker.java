/*
 * Sends one HTTP request to a configured URL and keeps the response body, trimmed of line breaks
 * at both ends. A caller sets the URL, optionally a proxy, a request body and whether to
 * URL-encode it, then calls doGet or doPost, which both run doRequest. Afterwards it reads
 * getBufferOut, or getErrorCode when the call returned false. Settings persist between calls, so
 * one instance can repeat a request, but the proxy goes into JVM-wide system properties and so can
 * reach other HTTP connections in the process.
 */
package it.obrelor.osa.util;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

// Classe utilizzata per l'accesso a servizi esterni attraverso
// l'URL relativo.

public class URLWorker{
	
        /**
         * Values of p_iErrorCode: URLError for a malformed URL, HTTPError for every other failure,
         * including an HTTP status of 400 or more.
         */
        public static final int OK = 0;
        public static final int URLError = 1;
        public static final int HTTPError = 2;
        
        protected transient Tracer p_oTracer = new Tracer(this.getClass().getName());
        private String p_sURL = "";
	private String p_sBufferOut = "";
	private String p_sBufferIn = "";
	private String p_sProxyServer;
	private String p_sProxyPort;
        /**
         * Written only on failure, so after a successful call it still holds whatever an earlier
         * failure left; the boolean result of doGet or doPost is what shows success.
         */
        private int p_iErrorCode = 0;
        private boolean p_bURLEncode;

	public URLWorker(){
            p_sProxyPort = "";
            p_sProxyServer = "";
            p_bURLEncode = false;
	}

	public void setBufferIn(String sBufferIn){

            p_sBufferIn = sBufferIn;
	}

	public String getBufferOut(){
            
            return p_sBufferOut;
	}

	public void setURL(String sURL){

            p_sURL = sURL;
	}

	public void setProxyServer(String sProxyServer){

            p_sProxyServer = sProxyServer;
	}

	public void setProxyPort(String sProxyPort){

            p_sProxyPort = sProxyPort;
	}

	public void setURLEncode(boolean bURLEncode){

            p_bURLEncode = bURLEncode;
	}

        public int getErrorCode(){
            return p_iErrorCode;
        }
	
	public boolean doPost(){

            return doRequest("POST");
	}

	public boolean doGet(){

            return doRequest("GET");
	}

	private boolean doRequest( String sTipo ){

            /***
             * Errori possibili:
             * URL malformato
             * Host inesistente
             * Problema di connessione
             * Problema con il Backoffice remoto
             */
			
            HttpURLConnection oHTTPConn;
			
            try{
                //Se c'e' da impostare il proxy
                setProxyConfiguration();

                p_oTracer.traceInfo("URLWorker: URL - " + p_sURL);
                // A bad URL string throws here, before p_sBufferOut is cleared, so the previous
                // response stays readable after that failure.
                URL oURL = new URL(p_sURL);
                oHTTPConn = (HttpURLConnection)oURL.openConnection();
                // An unsupported method name throws ProtocolException, which is mapped below to
                // HTTPError.
                oHTTPConn.setRequestMethod( sTipo );
				
                // Output is enabled even for GET. A body is written only when p_sBufferIn is
                // non-empty, and with URL encoding on, the whole body is encoded as a single value
                // with the platform default charset, so separators such as = and & are escaped
                // too.
                oHTTPConn.setDoOutput(true);

                if(p_sBufferIn.compareTo("")!=0){

                    PrintWriter oOut = new PrintWriter(oHTTPConn.getOutputStream());
                    if(p_bURLEncode){
                            oOut.print( URLEncoder.encode( p_sBufferIn) );
                    }else{
                                oOut.print( p_sBufferIn );
                    }
                    oOut.close();
                            
                }

                p_sBufferOut = "";
                // The body is decoded with the platform default charset and read one char at a
                // time; a status of 400 or more makes getInputStream throw IOException, which is
                // handled below as HTTPError.
                BufferedReader oIn = new BufferedReader(new InputStreamReader(oHTTPConn.getInputStream()));
                CharArrayWriter caw = new CharArrayWriter();
                int ichar;
                while ((ichar = oIn.read()) != -1) {
                    
                    caw.write(ichar);
                }
                String sBufOut = caw.toString();
                oIn.close();
                
                p_oTracer.traceInfo("URLWorker: response received " + sBufOut );

                // faccio un pre-processing per \n \r, substring su inizio e fine del buffer
                
                
                // controllo i char iniziali
                int ini = 0;
                // Only CR and LF are trimmed from the ends; other whitespace stays. Example:
                // "\r\nOK\n" gives ini 2 and end 3, so "OK"; an empty body, or one made only of
                // line breaks, ends with ini greater than end and yields an empty string.
                for(ini=0; ini<sBufOut.length();ini++){
                    char ch = sBufOut.charAt(ini);
                    if(ch!='\n' && ch!='\r') break;
                }
                // controllo i char finali
                int end = sBufOut.length()-1;
                // The loop stops at index 1 without testing index 0, which is enough: if position
                // 0 is a line break, ini has already moved past it.
                for(end = sBufOut.length() -1; end> 0; end--){
                    char ch = sBufOut.charAt(end);
                    if(ch!='\n' && ch!='\r') break;
                }
                try{
                    p_sBufferOut = (ini<=end)? sBufOut.substring(ini,end+1): "";
                }catch(Exception ex){
                    p_oTracer.traceException(ex, "URLWorker: Exception - substring " + ini + ", " + end);
                    p_sBufferOut = sBufOut;
                }
                
                return true;
			
            } catch (MalformedURLException e) { 

                // Each failure is logged through the tracer's (Object, String) overload, which
                // carries no stack trace, so the trace is also printed to standard error.
                // MalformedURLException and ProtocolException are subclasses of IOException, so
                // their catches have to stay above that one.
                p_oTracer.traceException(e,"URLWorker: MalformedURLException - " + e.getMessage() );
                e.printStackTrace();
                p_iErrorCode = URLError;
                return false;

            } catch (ProtocolException e) {

                p_oTracer.traceException(e,"URLWorker: ProtocolException - " + e.getMessage() );
                e.printStackTrace();
                p_iErrorCode = HTTPError;
                return false;	

            } catch (IOException e) {

                p_oTracer.traceException(e,"URLWorker: IOException - " + e.getMessage() );
                e.printStackTrace();
                p_iErrorCode = HTTPError;
                return false;	
				
            } catch (Exception e ){

                p_oTracer.traceException(e,"URLWorker: Exception - " + e.getMessage() );
                e.printStackTrace();
                p_iErrorCode = HTTPError;
                return false;	

            }
	}
		
	private void setProxyConfiguration(){
		
            // Nothing is set for a null or empty server, and no code here removes the properties,
            // so a proxy once set stays in force for the JVM even if a later worker clears its own
            // setting.
            if (p_sProxyServer == null) return;
            if(p_sProxyServer.compareTo("")!=0){

                // INSERIRE LE PROPRIETA DI ACCESSO AD INTERNET
		
                Properties systemSettings = System.getProperties();
				
                // The port is written as given, so it can be empty when only the server was set.
                systemSettings.put("http.proxyHost",p_sProxyServer);
                systemSettings.put("http.proxyPort",p_sProxyPort);
				
                System.setProperties(systemSettings);
            }

	}
	
}
