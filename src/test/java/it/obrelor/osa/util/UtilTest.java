/*
 * Unit checks for the string, XML, database-formatting, profile, error-description and HTTP
 * helpers, each test calling static methods or a fresh object with fixed inputs. Most cases pin
 * down edge behaviour: empty or null input, missing files, unknown codes and unreachable URLs give
 * empty strings, null, zero or false instead of throwing. Only the profile test writes a file, a
 * temporary one, and only the URL test uses the network, on a local port left unused.
 */
package it.obrelor.osa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.obrelor.osa.constant.Constant;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class UtilTest {

    @Test
    public void cstr() {
        // In aB1cèD! the letters are a, B, c, è and D; è counts as a lowercase letter, giving 3
        // lowercase and 2 uppercase.
        assertEquals(5, CStr.CountLetterChar("aB1c\u00e8D!"));
        assertEquals(3, CStr.CountLowerChar("aB1c\u00e8D!"));
        assertEquals(2, CStr.CountUpperChar("aB1c\u00e8D!"));
        assertEquals(2, CStr.CountNumChar("a12b"));
        assertTrue(CStr.IsNumeric("0123"));
        assertFalse(CStr.IsNumeric("12a"));
        // A space is accepted as hex, a g is not.
        assertTrue(CStr.IsHexNumeric("0aF 9"));
        assertFalse(CStr.IsHexNumeric("0g"));
        // Ignoring case, the run aAA gives 3; with case respected only AA remains, giving 2.
        assertEquals(3, CStr.CountConsecutiveChar("xaAAb", false));
        assertEquals(2, CStr.CountConsecutiveChar("xaAAb", true));
        assertEquals(3, CStr.CountConsecutiveChar("abbb", true));
        assertEquals("ab", CStr.Left("abcd", 2));
        assertEquals("cd", CStr.Right("abcd", 2));
        // Asking for more characters than the string holds returns the whole string.
        assertEquals("abcd", CStr.Right("abcd", 9));
        // Left-pads with zeros to the given width.
        assertEquals("007", CStr.ToString(7, 3));
        assertEquals("xxx", CStr.Build('x', 3));
        assertEquals("a&amp;b&amp;", CStr.Substitute("a&b&", "&", "&amp;"));
        // Every occurrence is replaced, and null input gives back null.
        assertNull(CStr.Substitute(null, "&", "x"));
        assertEquals("", CStr.ReadFromFile("/non/esiste"));
    }

    @Test
    public void cxml() {
        // Returns the inner text of the first matching tag with nested markup kept; a missing tag,
        // or a close tag before the open one, gives an empty string.
        assertEquals("x<b>y</b>", CXml.MySelectSingleNode("<r><a>x<b>y</b></a></r>", "a"));
        assertEquals("", CXml.MySelectSingleNode("<a>x</a>", "b"));
        assertEquals("", CXml.MySelectSingleNode("</a>x<a>", "a"));
    }

    @Test
    public void dbutilFormatiEDate() {
        // Apostrophes are doubled for SQL literals; strings get quotes and numbers none, and null,
        // or an empty string for a foreign key, becomes NULL.
        assertEquals("l''a", DBUtil.toDBString("l'a"));
        assertEquals("'l''a'", DBUtil.createParam("l'a"));
        assertEquals("NULL", DBUtil.createParam(null));
        assertEquals("NULL", DBUtil.createParamFK(""));
        assertEquals("5", DBUtil.createParam(Integer.valueOf(5)));
        assertEquals("Nome='x'", DBUtil.createParam("Nome", (Object) "x"));
        assertEquals("N=5", DBUtil.createParam("N", 5));
        assertEquals("N=NULL", DBUtil.createParam("N", (Object) null));
        // Amounts are cents shown with a comma and always two decimals: 5 becomes 0,05, 50 becomes
        // 0,50, and the sign is kept for -5.
        assertEquals("123,45", DBUtil.currency2String(12345));
        assertEquals("0,05", DBUtil.currency2String(5));
        assertEquals("0,50", DBUtil.currency2String(50));
        assertEquals("-0,05", DBUtil.currency2String(-5));
        assertEquals("00042", DBUtil.number2String(42, 5));
        assertEquals("", DBUtil.valueOfString((String) null));
        assertFalse(DBUtil.checkParam(""));
        assertTrue(DBUtil.checkParam("x"));

        // The compact ISO form is yyyyMMddHHmmss and round-trips to the second; text that does not
        // parse gives null, and a null date gives an empty string.
        Date d = DBUtil.valueOfISOStringDate("20261231235958");
        assertEquals("20261231235958", DBUtil.ISOvalueOfDate(d));
        assertEquals("20261231", DBUtil.shortISOvalueOfDate(d));
        assertEquals(d, DBUtil.valueOfStringDate("yyyy-MM-dd HH:mm:ss", "2026-12-31 23:59:58"));
        assertNull(DBUtil.valueOfISOStringDate("data"));
        assertEquals("", DBUtil.ISOvalueOfDate(null));
        // d2 is 2 h 1 min 30 s later, 7290 s in all, with the later date passed first; minutes
        // truncate 121.5 to 121 and hours just over 2 to 2. A null date yields 0, and Timestamps
        // give the same results.
        Date d2 = new Date(d.getTime() + 2 * 3600000L + 90000L);
        assertEquals(2, DBUtil.dateDiffOre(d2, d));
        assertEquals(121, DBUtil.dateDiffMin(d2, d));
        assertEquals(7290, DBUtil.dateDiffSec(d2, d));
        assertEquals(0, DBUtil.dateDiffMin(null, d));
        assertEquals(121, DBUtil.dateDiffMin(new Timestamp(d2.getTime()), new Timestamp(d.getTime())));
    }

    @Test
    public void getProfile() throws Exception {
        // The temporary file holds one key with a dotted name, which is read back by that full
        // name.
        File f = File.createTempFile("profilo", ".properties");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            w.write("Sezione.Chiave=valore\n");
        }
        GetProfile oGP = new GetProfile(f.getPath());
        assertEquals("valore", oGP.readParameter("Sezione.Chiave"));
        assertEquals("", oGP.readParameter("Altra"));
        // A missing file is refused with false, and a profile with no file returns an empty string
        // for any key.
        assertFalse(oGP.setFilename("/non/esiste.properties"));
        assertEquals("", new GetProfile().readParameter("Sezione.Chiave"));
    }

    @Test
    public void descrizioneCodici() {
        // Each description comes wrapped in single quotes, and an unknown code falls back to
        // Undefined error.
        assertEquals("'DB Open Error'", Constant.GetDescr(Constant.DB_OPEN_ERROR));
        assertEquals("'Crypt error'", Constant.GetDescr(Constant.PWD_CRYPT_ERR));
        assertEquals("'Wrong parameter'", Constant.GetDescr(Constant.PWD_WRONG_PARAMETER));
        assertEquals("'Fatal error'", Constant.GetDescr(Constant.FATAL_ERROR));
        assertEquals("'Generic error'", Constant.GetDescr(Constant.EMI_GENERIC_ERROR));
        assertEquals("'Undefined error'", Constant.GetDescr(12345));
    }

    @Test
    public void urlWorkerErrori() throws Exception {
        URLWorker oURL = new URLWorker();
        // A malformed URL fails at once with URLError.
        oURL.setURL("non un url");
        assertFalse(oURL.doPost());
        assertEquals(URLWorker.URLError, oURL.getErrorCode());

        int iPorta;
        // The socket is closed before use, so nothing should be listening on that port, and the
        // GET fails with HTTPError rather than URLError.
        try (ServerSocket s = new ServerSocket(0)) {
            iPorta = s.getLocalPort();
        }
        oURL.setURL("http://localhost:" + iPorta + "/");
        oURL.setBufferIn("buffer=x");
        assertFalse(oURL.doGet());
        assertEquals(URLWorker.HTTPError, oURL.getErrorCode());
    }
}
