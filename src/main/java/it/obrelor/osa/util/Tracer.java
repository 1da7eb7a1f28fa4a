/*
 * Wraps a log4j Logger with one method pair per level: a plain-message form, and a form that
 * prefixes the message with an object's class name through formatMsg. The first Tracer built in
 * the JVM configures log4j from log4j.properties and records this in a static flag, so later
 * instances skip configuration. Every traceException variant logs at FATAL, and only the forms
 * taking an Exception add a stack trace, when that exception is non-null.
 */
package it.obrelor.osa.util;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Tracer implements Serializable{

    private Logger log;
    private static boolean bConfLoaded = false;
    
    public Tracer(String sLoggerName) {
        
        // A null or empty name falls back to the root logger; log4j returns the same Logger for
        // the same name, so Tracers built for one class share it.
        if(null != sLoggerName && !sLoggerName.equals("")){
            log = Logger.getLogger( sLoggerName );
        }else{
            log = Logger.getRootLogger( );
        }
            
        if (!bConfLoaded) {
            
            String sConfigFileName = "log4j.properties";
            ClassLoader oLoader = this.getClass().getClassLoader();
            // The file is looked up on the class path, and URL-decoding turns escapes such as %20
            // back into characters so PropertyConfigurator can open the path as a file. If the
            // resource is missing or decoding fails, the bare name is passed, which log4j opens as
            // a file relative to the working directory.
            URL url = oLoader.getResource(sConfigFileName);
            if (url!=null){
                try{
                    sConfigFileName = URLDecoder.decode(url.getFile());
                }catch(Exception e ){
                    // do nothing
                }
            }
            PropertyConfigurator.configure( sConfigFileName );
            bConfLoaded = true;
        }        
    }

    
    public void traceDebug( String msg ) {

    	log.debug(msg);         
    }

    public void traceDebug( Object obj, String msg ){

        String trace = formatMsg( obj, msg );
        log.debug( trace );
    }
    
    
    public void traceInfo( String msg ) {

    	log.info(msg);         
    }
    
    public void traceInfo( Object obj, String msg ){

        String trace = formatMsg( obj, msg );
        log.info( trace );
    }

    
    public void traceWarning( String msg ) {
        
        log.warn( msg );
    }
    
    public void traceWarning( Object obj, String msg ){
        
        String trace = formatMsg( obj, msg );
        log.warn( trace );
    }
    

    public void traceError( String msg ) {
        
        log.error( msg );
    }
    public void traceError( Object obj, String msg ){
        
        String trace = formatMsg( obj, msg );
        log.error( trace );
    }

    public void traceException( String msg ) {
        
        log.fatal( msg );
    }
    
    public void traceException( Object obj, String msg ){
        
        String trace = formatMsg( obj, msg );
        log.fatal( trace );
    }
    
    

    public void traceException( String msg, Exception e ) {
        
        // Passes the Tracer itself as the object, so the prefix shows this class's name rather
        // than the caller's.
        traceException( this, msg, e );
    }
    
    
    public void traceException( Object obj, String msg, Exception e ){
        
        // Traccia il messaggio
        
        String trace = formatMsg( obj, msg );
        log.fatal( trace );

        // traccia lo stackTrace dell'eccezione
        
        if( e!= null ){
            
            // The stack trace is printed into a StringWriter so the whole trace, causes included,
            // goes out as one FATAL log entry.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log.fatal( "\t - StackTrace: " + sw.getBuffer().toString() );
            
        }
    }

        
    /**
     * Example: an RglsDBConnection object and msg "x" give " >
     * it.obrelor.osa.util.RglsDBConnection - x"; a null obj gives " > - static - x", and a null
     * msg adds a further " - " before the text "null msg".
     */
    private String formatMsg( Object obj, String msg ){
        
        // Prepara l'inizio del messaggio
        String sObjName;
        if( obj== null ){
            
            sObjName = "- static - ";
        }else{
            
            sObjName = obj.getClass().getName() + " - ";
        }
        
        if( msg == null ){
            
            return " > " + sObjName + " - " + "null msg";
        }else{
            
            return " > " + sObjName + msg;
        }
    }

}
