/*
 * Carries a raw byte message as a Response; the constructor's array is stored and handed back by
 * the getter without a copy.
 */
package com.esri.arcgis.discovery;

/**
 * A response whose body is a binary message.
 */
public class BinaryResponse extends Response {
    private static final long serialVersionUID = 1L;
    private byte[] binaryResponse;

    public BinaryResponse(byte[] binaryResponse) {
        this.binaryResponse = binaryResponse;
    }

    public byte[] getBinaryResponse() {
        return binaryResponse;
    }
}
