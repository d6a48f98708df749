/*
 * Checks how AdminException takes its message and HTTP status from a LogCode, and how it adds a
 * cause's message.
 */
package com.esri.arcgis.discovery.admin;

import static org.junit.Assert.*;

import com.esri.arcgis.discovery.logging.LogCode;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.junit.Test;

public class AdminExceptionTest {

    @Test
    public void messageFromLogCodeAndHttpCode() {
        LogCode code = AgsadminLogCode.MISSING_XML_ELEMS.params("Name", "Type");
        AdminException e = new AdminException(code);
        assertEquals(code.message(), e.getMessage());
        assertTrue(e.getMessage().contains("Name") && e.getMessage().contains("Type"));
        // Until a code is set the status is 500, and the setter returns the same exception so
        // calls can be chained.
        assertEquals(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getHttpErrorCode());
        assertSame(e, e.setHttpErrorCode(HttpURLConnection.HTTP_NOT_FOUND));
        assertEquals(HttpURLConnection.HTTP_NOT_FOUND, e.getHttpErrorCode());
    }

    @Test
    public void causeIsAppendedToTheCodeMessage() {
        IOException cause = new IOException("disk full");
        AdminException e = new AdminException(AgsadminLogCode.NULL_ADMSVCURL_ERROR, cause);
        // The cause's message follows the code's message after a single space.
        assertEquals(AgsadminLogCode.NULL_ADMSVCURL_ERROR.message() + " disk full", e.getMessage());
        assertSame(cause, e.getCause());
    }
}
