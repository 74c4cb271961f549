/*
 * Contract for a codec between bytes and text that writes its output into an OutputStream.
 * Encoding and both decode forms return an int and pass on IOException from the stream.
 */
package com.renlelio.wlan;

import java.io.IOException;
import java.io.OutputStream;

/**
 * interface encoder
 */
public interface Encoder {
    int encode(byte[] from, int fromOffset, int length, OutputStream to)
            throws IOException;

    int decode(byte[] from, int fromOffset, int length, OutputStream to)
            throws IOException;

    /**
     * Decodes from a String rather than a byte range, so no offset or length is given.
     */
    int decode(String from, OutputStream to) throws IOException;
}
