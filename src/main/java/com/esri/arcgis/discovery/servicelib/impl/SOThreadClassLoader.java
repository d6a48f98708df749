/*
 * A plain URLClassLoader with the standard parent-first lookup, used to host server objects on a
 * thread.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader of a thread that hosts server objects: it loads from the given
 * jars after asking its parent.
 */
public class SOThreadClassLoader extends URLClassLoader
{
    /**
     * The jars are searched in the order given, after the parent has been asked.
     */
    public SOThreadClassLoader(URL[] urls, ClassLoader parent)
    {
        super(urls, parent);
    }
}
