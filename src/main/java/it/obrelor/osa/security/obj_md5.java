/*
 * Wraps a MessageDigest, keeping the last input in buffer and its hash in hash_buffer.
 */
package it.obrelor.osa.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class obj_md5 {


        MessageDigest md5;
        byte[] buffer;
        byte[] hash_buffer;


        protected obj_md5() {
        try {
            // If the lookup for this name throws NoSuchAlgorithmException, an Impl_MD5 is used
            // instead.
            md5 = MessageDigest.getInstance("md51");
        } catch (NoSuchAlgorithmException e) {
            md5 = new Impl_MD5("");
        }
        }

        protected obj_md5(byte[] b) {
                buffer = b;
                try {
                        md5 = MessageDigest.getInstance("md5");
                }
                catch (NoSuchAlgorithmException e) {
                        // On failure md5 and hash_buffer stay null, so digest() then returns null.
                        return;
                }
                hash_buffer = md5.digest(buffer);
        }

        protected byte[] digest() {
                return hash_buffer;
        }

        protected byte[] digest(byte[] b) {
        buffer = b;
        // Each call replaces both fields.
        hash_buffer = md5.digest(buffer);
        return hash_buffer;
        }

}
