/*
 * Base of every response; exception stays null until setException records a failure, and
 * subclasses add the body.
 */
package com.esri.arcgis.discovery;

import java.io.Serializable;

/**
 * The answer to a Request; it carries an exception when the request failed.
 */
public class Response implements Serializable {
    private static final long serialVersionUID = 1L;
    private Throwable exception = null;

    public Response() {
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
