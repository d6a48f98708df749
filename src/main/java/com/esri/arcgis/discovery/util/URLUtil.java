/*
 * Cuts a URL at its first question mark: a/b?x=1 becomes a/b, and a URL without one comes back
 * unchanged.
 */
package com.esri.arcgis.discovery.util;

/**
 * Helpers for URLs.
 */
public class URLUtil {

    /**
     * The URL up to its query string.
     */
    public static String getUrlWithoutQueryParameters(String url) {
        int pos = url.indexOf('?');
        return pos < 0 ? url : url.substring(0, pos);
    }
}
