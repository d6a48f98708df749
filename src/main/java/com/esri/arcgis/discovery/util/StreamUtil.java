/*
 * Drains an input stream into a byte array.
 */
package com.esri.arcgis.discovery.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading of streams.
 */
public class StreamUtil {

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readBytesFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in chunks of 8192 bytes and writes only the n bytes each read returned; it blocks
        // until read reports the end with -1.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
