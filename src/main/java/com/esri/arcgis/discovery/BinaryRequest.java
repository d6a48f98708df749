/*
 * Carries a raw byte message as a Request; the array given to the constructor is stored and
 * returned as is, without a copy.
 */
package com.esri.arcgis.discovery;

/**
 * A request whose body is a binary message.
 */
public class BinaryRequest extends Request {
    private static final long serialVersionUID = 1L;
    private byte[] binaryRequest;

    public BinaryRequest(byte[] binaryRequest) {
        this.binaryRequest = binaryRequest;
    }

    public byte[] getBinaryRequest() {
        return binaryRequest;
    }
}
