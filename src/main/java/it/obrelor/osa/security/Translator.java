/*
 * Contract for codecs that write encoded or decoded slices into an output array at an offset.
 */
package it.obrelor.osa.security;

public interface Translator {
    int getEncodedBlockSize();

    int encode(byte[] data, int off, int length, byte[] out, int outOff);

    int getDecodedBlockSize();

    int decode(byte[] data, int off, int length, byte[] out, int outOff);
}
