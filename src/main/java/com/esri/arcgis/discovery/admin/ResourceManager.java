package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.admin.store.ConfigStore;

/**
 * A manager of site resources kept in the config store.
 */
public interface ResourceManager {

    /**
     * Sets the manager up on the site's config store.
     */
    void initialize(ConfigStore configStore, SiteManager sm) throws AdminException;

    /**
     * Reloads what the manager keeps from the config store.
     */
    void refresh(ConfigStore configStore) throws AdminException;

    /**
     * Removes the resources of the manager.
     */
    void cleanup() throws AdminException;
}
