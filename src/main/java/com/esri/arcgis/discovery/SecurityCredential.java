/*
 * Holds the identity a request runs under; both values are fixed by the constructor, with no
 * setters, and roles stay one comma-separated string that is not split here.
 */
package com.esri.arcgis.discovery;

import java.io.Serializable;

/**
 * The user a request runs as and the user's roles.
 */
public class SecurityCredential implements Serializable {
    private static final long serialVersionUID = 1L;
    private String username;
    private String roles;

    /**
     * @param username the name of the user
     * @param roles the user's roles, comma-separated
     */
    public SecurityCredential(String username, String roles) {
        this.username = username;
        this.roles = roles;
    }

    public String getUsername() {
        return username;
    }

    /**
     * @return the user's roles, comma-separated
     */
    public String getRoles() {
        return roles;
    }
}
