package it.obrelor.osa.security;

import java.security.MessageDigest;

/**
 * Keyed hash over the named digest. setKey must be called before digest, and each digest call
 * leaves the instance primed again for the same key.
 */
public class HMAC {

    private MessageDigest md;
    private int blockSize;
    private int length;
    private byte[] key;

    public HMAC(String name) {
        try {
            md = MessageDigest.getInstance(name);
        } catch (Exception e) {
            // If the algorithm is unknown, md stays null and later calls fail with
            // NullPointerException.
            return;
        }
        // The block size is fixed at 64 bytes whatever the algorithm name. Longer keys are hashed
        // first.
        blockSize = 64;
        // Digesting empty input gives the output size, e.g. 16 bytes for MD5 or 20 for SHA-1.
        length = md.digest().length;
    }

    /**
     * Computes the HMAC for the given block and returns the hash value.
     */
    public byte[] digest(byte[] block) {
        if (key == null) {
            throw new IllegalStateException(md.getAlgorithm()
                    + ": Key has not been set");
        }

        // Completa l'hash interno
        md.update(block);
        // The inner hash already holds the key^0x36 block fed by setKey, so only block is added
        // here.
        byte[] innerhash = md.digest();

        // Calcola la chiave esterna
        byte[] xorBlock = new byte[blockSize];
        for (int x = 0; x < key.length; x++) {
            xorBlock[x] = (byte) (0x5c ^ key[x]);
        }
        // The key is zero-extended to 64 bytes, so the remaining positions hold 0x5c alone.
        for (int x = key.length; x < blockSize; x++) {
            xorBlock[x] = (byte) 0x5c;
        }

        // Completa l'hash esterno
        md.update(xorBlock);

        // Completa l'hash totale
        byte[] result = md.digest(innerhash);
        // Ripristina l'hash interno per il digest successivo con la stessa chiave
        setKey(key);
        return result;
    }

    /**
     * Set chiave from the array of bytes given.
     */
    public void setKey(byte[] userkey) {
        // Drops partial state left by an earlier key or an unfinished update.
        if (key != null) {
            md.reset();
        }

        // A key over 64 bytes is replaced by its digest. A shorter one is copied, so later changes
        // by the caller do not alter it.
        if (userkey.length > blockSize) {
            key = md.digest(userkey);
        } else {
            key = userkey.clone();
        }

        // Calcola la chiave interna
        byte[] xorBlock = new byte[blockSize];
        for (int x = 0; x < key.length; x++) {
            xorBlock[x] = (byte) (0x36 ^ key[x]);
        }
        for (int x = key.length; x < blockSize; x++) {
            xorBlock[x] = 0x36;
        }

        //Completa l'hash interno
        md.update(xorBlock);
    }

}
