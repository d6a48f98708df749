/*
 * Searches a throwable and then its chain of causes for an instance of a type or a subtype of it.
 */
package com.esri.arcgis.discovery.util;

/**
 * Checks of exceptions.
 */
public class ExceptionUtil {

    /**
     * Whether the throwable or any of its causes is of the given type.
     */
    public static boolean contains(Throwable throwable, Class<? extends Throwable> type) {
        // A null throwable ends the loop at once and gives false.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (type.isInstance(t)) {
                return true;
            }
        }
        return false;
    }
}
