/*
 * A mutable record of a services folder. Its name is fixed at construction, while the description
 * and the web-encryption and default flags start null or false and are set afterwards.
 */
package com.esri.arcgis.discovery.admin.services;

/**
 * A folder of services.
 */
public class Folder {
    private String name;
    private String description = null;
    private boolean webEncrypted = false;
    private boolean isDefault = false;

    /**
     * ServiceManager builds the root folder through this constructor with the name "".
     */
    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isWebEncrypted() {
        return webEncrypted;
    }

    public void setWebEncrypted(boolean webEncrypted) {
        this.webEncrypted = webEncrypted;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
