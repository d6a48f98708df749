/*
 * Looks up admin settings: a JVM system property wins, otherwise the value from admin.properties
 * on the classpath, read once when the class is first used.
 */
package com.esri.arcgis.discovery.admin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The admin's properties, read from the admin.properties resource; a system property
 * of the same name overrides a value of the file.
 */
public class AdminProperties {
    private static final Properties properties = load();

    private static Properties load() {
        Properties props = new Properties();
        try (InputStream in = AdminProperties.class.getResourceAsStream("/admin.properties")) {
            // A missing resource is not an error: the table stays empty and every file lookup
            // gives null.
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            // Thrown during static initialization, so a read failure shows up as an
            // ExceptionInInitializerError on first use of the class.
            throw new UncheckedIOException(e);
        }
        return props;
    }

    /**
     * @return the value of the key, or null when it is not set
     */
    public static String get(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        return properties.getProperty(key);
    }
}
