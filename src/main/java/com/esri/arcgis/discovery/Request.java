/*
 * Holds the routing and caller data common to every request type, which subclasses extend with a
 * body; all fields start null and are filled through setters after construction.
 */
package com.esri.arcgis.discovery;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to a service or a provider: the URL it came on, the folder it is for,
 * the caller's credential and its environment properties.
 */
public abstract class Request implements Serializable {
    private static final long serialVersionUID = 1L;
    private String requestURL = null;
    private String folderName = null;
    private SecurityCredential securityCredential = null;
    private Map<String, String> envProperties = null;

    protected Request() {
    }

    public String getRequestURL() {
        return requestURL;
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public SecurityCredential getSecurityCredential() {
        return securityCredential;
    }

    public void setSecurityCredential(SecurityCredential securityCredential) {
        this.securityCredential = securityCredential;
    }

    /**
     * @return a copy of the environment properties
     */
    public Map<String, String> getAllEnvProperties() {
        // With no properties set, a new empty map is returned instead of null, so callers can read
        // from it without a null check.
        if (envProperties == null) {
            return new HashMap<String, String>();
        }
        // A fresh copy on each call keeps callers from changing the request's own map.
        return new HashMap<String, String>(envProperties);
    }

    public void setEnvProperties(Map<String, String> envProperties) {
        // Copies the argument so later changes to the caller's map do not reach the request;
        // passing null throws here, because HashMap's copy constructor rejects it.
        this.envProperties = new HashMap<String, String>(envProperties);
    }
}
