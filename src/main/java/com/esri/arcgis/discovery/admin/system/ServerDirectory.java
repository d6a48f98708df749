/*
 * A mutable record of a site directory. Its name, physical path and type are fixed at construction
 * and have no setters; cleanup mode, maximum file age, virtual path and description are set
 * afterwards.
 */
package com.esri.arcgis.discovery.admin.system;

/**
 * A directory of the site: its name, physical path, type, cleanup (none until set)
 * and, if set, its virtual path and description.
 */
public class ServerDirectory {
    private String name;
    private String directoryPath;
    private ServerDirectoryType directoryType;
    /**
     * Starts as NONE, so a new directory gets no cleanup until setCleanupMode is called.
     */
    private ServerDirectoryCleanupMode cleanupMode = ServerDirectoryCleanupMode.NONE;
    /**
     * Zero until set; this class fixes no unit for it, so writers and readers must agree on one.
     */
    private long maxFileAge;
    /**
     * The virtual path and description stay null until their setters are called; no default is
     * derived from the physical path.
     */
    private String virtualPath = null;
    private String description = null;

    /**
     * None of the arguments is checked, so a null path or type is stored as given.
     */
    public ServerDirectory(String name, String directoryPath, ServerDirectoryType directoryType) {
        this.name = name;
        this.directoryPath = directoryPath;
        this.directoryType = directoryType;
    }

    public String getName() {
        return name;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public ServerDirectoryType getDirectoryType() {
        return directoryType;
    }

    public ServerDirectoryCleanupMode getCleanupMode() {
        return cleanupMode;
    }

    public void setCleanupMode(ServerDirectoryCleanupMode cleanupMode) {
        this.cleanupMode = cleanupMode;
    }

    /**
     * @return age after which a file is cleaned up
     */
    public long getMaxFileAge() {
        return maxFileAge;
    }

    public void setMaxFileAge(long maxFileAge) {
        this.maxFileAge = maxFileAge;
    }

    public String getVirtualPath() {
        return virtualPath;
    }

    public void setVirtualPath(String virtualPath) {
        this.virtualPath = virtualPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
