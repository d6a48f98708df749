/*
 * Holds the details of one uploaded item as a mutable bean with a no-argument constructor and a
 * getter and setter per field. Nothing is checked or derived, so every value is exactly what was
 * last set.
 */
package com.esri.arcgis.discovery.admin.uploads;

/**
 * An item uploaded to the server.
 */
public class Item {
    /**
     * The string fields stay null until their setters run, so readers must allow for null.
     */
    private String itemID = null;
    private String itemName = null;
    private String description = null;
    /**
     * Stays 0 until set, so an item whose time was never set reads as uploaded at the epoch.
     */
    private long date;
    /**
     * Starts false, so a new item counts as not committed until setCommitted(true) is called.
     */
    private boolean committed = false;
    private String pathOnServer = null;

    public Item() {
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return upload time in milliseconds since the epoch
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isCommitted() {
        return committed;
    }

    public void setCommitted(boolean committed) {
        this.committed = committed;
    }

    public String getPathOnServer() {
        return pathOnServer;
    }

    public void setPathOnServer(String pathOnServer) {
        this.pathOnServer = pathOnServer;
    }
}
