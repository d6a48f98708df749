/*
 * Carries a SOAP message string as a Response body; a failed response can hold both this text and
 * an exception.
 */
package com.esri.arcgis.discovery;

/**
 * A response whose body is a SOAP message.
 */
public class SoapResponse extends Response {
    private static final long serialVersionUID = 1L;
    private String soapResponse;

    public SoapResponse(String soapResponse) {
        this.soapResponse = soapResponse;
    }

    public String getSoapResponse() {
        return soapResponse;
    }
}
