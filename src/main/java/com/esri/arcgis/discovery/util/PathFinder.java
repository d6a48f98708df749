/*
 * Gives the fixed subfolders of the install folder (logs, etc, statistics, lib, webserver) as path
 * strings, and for some of them makes the folder on request.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;

/**
 * The folders of an installation, all under one install folder: the system property
 * discovery.home, or the folder discovery in java.io.tmpdir when it is not set.
 */
public class PathFinder {
    private static final String HOME_PROPERTY = "discovery.home";

    private static String getInstallDir() {
        // The property is read on every call, so a change to it affects later lookups.
        String home = System.getProperty(HOME_PROPERTY);
        if (home == null) {
            home = System.getProperty("java.io.tmpdir") + File.separator + "discovery";
        }
        return home;
    }

    public static String getDefaultLogHomeDir() {
        return folder("logs", false);
    }

    /**
     * @param create whether to make the folder when it does not exist
     */
    public static String getEtcDir(boolean create) {
        return folder("etc", create);
    }

    public static String getDefaultStatsDir() {
        return folder("statistics", false);
    }

    /**
     * @param create whether to make the folder when it does not exist
     */
    public static String getArcGISLibDir(boolean create) {
        return folder("lib", create);
    }

    /**
     * @param create whether to make the folder when it does not exist
     */
    public static String getWebServerHomeDir(boolean create) {
        return folder("webserver", create);
    }

    /**
     * The result of mkdirs is ignored, so a folder that could not be made still gives its path;
     * logs and statistics are never created here.
     */
    private static String folder(String name, boolean create) {
        File dir = new File(getInstallDir(), name);
        if (create) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
