/*
 * Runs Test.main with System.out redirected into a buffer and checks the eight printed lines: two
 * status lines, five fixed digest lines, and a last digest line that is checked only for its
 * prefix.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class TestProgramTest {

    @org.junit.Test
    public void stampaIDigestComeMd5sum() {
        PrintStream oOut = System.out;
        ByteArrayOutputStream oBuffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(oBuffer, true));
        try {
            Test.main(new String[0]);
        } finally {
            // Restored in finally so that an exception inside main does not leave later tests
            // writing into the buffer.
            System.setOut(oOut);
        }
        // \R matches any line terminator, so the count holds for both \n and \r\n output.
        String[] righe = oBuffer.toString().split("\\R");
        assertEquals(8, righe.length);
        assertEquals("md5 OK", righe[0]);
        assertEquals("MD5 OK", righe[1]);
        assertEquals("MD5 ORIG: 5d8b14c6f7a23717a6305316223308f5", righe[2]);
        assertEquals("MD5 ORIG: cf2562c69b0689605854ab2c702cf6fd", righe[3]);
        assertEquals("MD5 ORIG: c4ca4238a0b923820dcc509a6f75849b", righe[4]);
        assertEquals("MD5 ORIG: 378bd6941aa7531ea6cc3363ac6fdfb4", righe[5]);
        assertEquals("MD5 ORIG: 500e86f4853afe60d073a02ff88169dd", righe[6]);
        assertTrue(righe[7].startsWith("MD5 ORIG: "));
    }
}
