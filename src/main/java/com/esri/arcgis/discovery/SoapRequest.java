/*
 * Carries a SOAP message as a string body on top of the common Request fields; the text is stored
 * unchanged.
 */
package com.esri.arcgis.discovery;

/**
 * A request whose body is a SOAP message.
 */
public class SoapRequest extends Request {
    private static final long serialVersionUID = 1L;
    private String soapRequest;

    public SoapRequest(String soapRequest) {
        this.soapRequest = soapRequest;
    }

    public String getSoapRequest() {
        return soapRequest;
    }
}
