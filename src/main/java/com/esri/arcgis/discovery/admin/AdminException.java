/*
 * Checked exception for admin operations that carries an HTTP status code with its message. The
 * code defaults to 500 and can be changed through a setter that returns the exception, so a caller
 * can write throw new AdminException(msg).setHttpErrorCode(404).
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

import java.net.HttpURLConnection;

public class AdminException extends Exception {
    private static final long serialVersionUID = 1L;
    private int httpErrorCode=HttpURLConnection.HTTP_INTERNAL_ERROR;

    private static int[] cachedCodes;

    static{
        int[] codes=AdminException.getCachedCodes();
        if(codes!=null){
            AdminException.setCachedCodes(new int[1]);
        }
    }
    public AdminException(String msg) {
        super(msg);
    }
    
    /**
     * Uses the cause's localized message as this exception's message, so t must not be null.
     */
    public AdminException(Throwable t) {
        super(t.getLocalizedMessage(), t);
        
    }
    
    public AdminException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * The message is the log code's text, then a space, then the cause's localized message; t must
     * be non-null.
     */
    public AdminException(LogCode code, Throwable t) {
        super(code.message()+" "+t.getLocalizedMessage(), t);
        
    }
    
    public AdminException(LogCode code) {
        super(code.message());
    }
    
    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public AdminException setHttpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
        return this;
    }

    public static void setCachedCodes(int[] cachedCodes) {
        AdminException.cachedCodes = cachedCodes;
    }

    public static int[] getCachedCodes() {
        return cachedCodes;
    }
}
