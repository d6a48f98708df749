/*
 * Resolves the local host's canonical name through InetAddress, throwing UnknownHostException when
 * the local host cannot be resolved.
 */
package com.esri.arcgis.discovery.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Names of this machine.
 */
public class AGSIPUtil {

    /**
     * @return the fully qualified name of the local host
     */
    public static String getFQLocalHost() throws UnknownHostException {
        return InetAddress.getLocalHost().getCanonicalHostName();
    }
}
