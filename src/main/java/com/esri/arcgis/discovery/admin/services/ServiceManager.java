/*
 * A thin façade over ConfigStore for looking up folders and services. Each call goes to the store,
 * so results reflect the files at call time and nothing is cached.
 */
package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;

/**
 * The folders and services of the site, read from the config store.
 */
public class ServiceManager {

    private final ConfigStore configStore;

    public ServiceManager(ConfigStore configStore) {
        this.configStore = configStore;
    }

    /**
     * Gets all folders, the root folder (named "") first
     */
    public Folder[] getAllFolders() throws AdminException {
        Folder[] folders = configStore.getAllFolders();
        // The result is one slot larger than the stored folders, so the root fits in front.
        // Example: with folders A and B stored, the result is ["", A, B], with the stored folders
        // shifted by one.
        Folder[] result = new Folder[folders.length + 1];
        result[0] = new Folder("");
        System.arraycopy(folders, 0, result, 1, folders.length);
        return result;
    }

    /**
     * Gets the services of a folder ("" or null for the root)
     */
    public ServiceCfg[] getAllServiceCfgs(String folderName) throws AdminException {
        // Returns the store's Service array typed as ServiceCfg, so callers get only the read
        // view.
        return configStore.getAllServices(folderName);
    }

    /**
     * Gets a service of a folder ("" or null for the root), null when there is none
     */
    public Service getService(String folderName, String serviceName, String serviceType) throws AdminException {
        // Returns the full Service, not the read view; the store gives null when no file matches,
        // and throws when a file exists but cannot be parsed.
        return configStore.getService(folderName, serviceName, serviceType);
    }
}
