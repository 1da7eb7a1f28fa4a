package it.obrelor.osa.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Lettura dei parametri da file properties
 */
public class GetProfile
{
	private Properties props = new Properties();
	private String sFilename;
	public static final String FILE_PROPERTIES = ".//util//Profile.properties";

	public GetProfile() {

	 }

	public GetProfile(String sFileName) {
		// The load result is discarded.
		setFilename(sFileName);
	}

	/** Imposta il nomde di default dei properties
	 *
	 * @return boolean
	 */
	public boolean setFilename() {
		return setFilename(FILE_PROPERTIES);
	}
	
	public String getFilenameDefault() { return FILE_PROPERTIES; }

	/** Torna il file dei properties attuale
	 *
	 * @return String
	 */
	public String getFilename() {
		 return sFilename; 
	}

	/** Imposta il nomde  dei properties
	 *
	 * @return boolean
	 */
	public boolean setFilename(String sFile) {
		// The name is kept even when loading fails, so getFilename reports the last attempted
		// file.
		sFilename = sFile;
		// A relative name resolves against the working directory. If the file cannot be opened,
		// the previously loaded properties remain. Any failure returns false instead of throwing.
		try (InputStream is = new BufferedInputStream(new FileInputStream(new File(sFile)))) {
			props = new Properties();
			props.load(is);
			return true;
		}
		catch (FileNotFoundException Ex) {
			return false;
		}
		catch (IOException Ex) {
			return false;
		}
		catch (Exception Ex) {
			return false;
		}
	}

	/** Legge il nome del parametro indicato.
	 *
	 * @param sParam - Parametro
	 * @return String - Valore
	 */
	public String readParameter(String sParam) {
		// A missing key returns "", never null, so callers test for "".
		return  props.getProperty(sParam, "");
	}
}
