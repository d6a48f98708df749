/*
 * Static guards that turn null arguments into IllegalArgumentException, naming the argument, its
 * array position, or nothing.
 */
package com.esri.arcgis.discovery.util;

/**
 * Checks of method arguments.
 */
public class Args {

    /**
     * @throws IllegalArgumentException if the argument is null
     */
    public static void checkForNull(Object arg) {
        if (arg == null) {
            throw new IllegalArgumentException("The argument cannot be null.");
        }
    }

    /**
     * @throws IllegalArgumentException if the array or one of its elements is null
     */
    public static void checkForNull(Object[] args) {
        if (args == null) {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }
        // Elements are checked in order, so the message gives the index of the first null one; an
        // empty array passes.
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                throw new IllegalArgumentException("The argument at position " + i + " cannot be null.");
            }
        }
    }

    /**
     * @throws IllegalArgumentException naming the argument if it is null
     */
    public static void checkForNull(String name, Object arg) {
        if (arg == null) {
            throw new IllegalArgumentException("The argument '" + name + "' cannot be null.");
        }
    }
}
