package com.esri.arcgis.discovery.logging.impl;

import com.esri.arcgis.discovery.logging.LogConfig;
import com.esri.arcgis.discovery.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The log service of an etc folder: it holds the loggers of the folder and applies
 * a config to all of them.
 */
public class LogService implements LogServiceMXBean {
	/**
	 * One service per etc folder, keyed by absolute path.
	 */
	private static final Map<String, LogService> services = new HashMap<String, LogService>();
	private final List<Logger> loggers = new ArrayList<Logger>();
	private LogConfig logConfig = null;

	private LogService() {
	}

	/**
	 * Starts the log service of an etc folder, unless it runs already.
	 * @return the running service of the folder
	 */
	public static synchronized LogService start(String etcDir) {
		// Relative and absolute spellings of a folder map to the same service.
		String key = new File(etcDir).getAbsolutePath();
		LogService logService = services.get(key);
		if (logService == null) {
			logService = new LogService();
			services.put(key, logService);
		}
		return logService;
	}

	/**
	 * @return the running log service of an etc folder, or null
	 */
	public static synchronized LogServiceMXBean getLogServiceMXBean(String etcDir) {
		// Returns null when start has never been called for the folder.
		return services.get(new File(etcDir).getAbsolutePath());
	}

	/**
	 * Adds a logger of this service's etc folder; it takes the config applied so far.
	 */
	public synchronized void addLogger(Logger logger) {
		loggers.add(logger);
		// A logger added before any configure call keeps its default settings; a logger added
		// later receives the config that was set last.
		if (logConfig != null) {
			logger.configure(logConfig);
		}
	}

	@Override
	public synchronized void configure(LogConfig logConfig) {
		// Stored so that loggers added later get the same config. Each logger copies it, so one
		// instance can be handed to all of them.
		this.logConfig = logConfig;
		for (Logger logger : loggers) {
			logger.configure(logConfig);
		}
	}
}
