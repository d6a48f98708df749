package com.esri.arcgis.discovery.logging.impl;

import com.esri.arcgis.discovery.logging.LogConfig;

/**
 * The management interface of the log service of an etc folder.
 */
public interface LogServiceMXBean {

	/**
	 * Applies the config to the loggers of the service's etc folder.
	 */
	void configure(LogConfig logConfig);
}
