/*
 * Gives each log level of this package the java.util.logging level it is written with.
 */
package com.esri.arcgis.discovery.logging;

/**
 * The levels of a log record, each mapped to a java.util.logging level.
 */
public enum Level {
	SEVERE(java.util.logging.Level.SEVERE),
	WARNING(java.util.logging.Level.WARNING),
	INFO(java.util.logging.Level.INFO),
	FINE(java.util.logging.Level.FINE);

	private final java.util.logging.Level julLevel;

	private Level(java.util.logging.Level julLevel) {
		this.julLevel = julLevel;
	}

	/**
	 * Used by Logger.write to set the level of the java.util.logging record.
	 */
	java.util.logging.Level toJulLevel() {
		return julLevel;
	}
}
