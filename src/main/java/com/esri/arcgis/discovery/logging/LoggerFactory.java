/*
 * Keeps one Logger per kind, log folder and etc folder, and creates it on the first request. A
 * newly created logger starts with default statistics settings for the given stats folder and is
 * registered with the LogService of its etc folder, which applies any config already set there.
 */
package com.esri.arcgis.discovery.logging;

import com.esri.arcgis.discovery.logging.impl.LogService;
import com.esri.arcgis.discovery.statistics.StatConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one logger per kind (admin, server) and folders. The first call
 * for an etc folder starts that folder's LogService.
 */
public class LoggerFactory {
	private static final Map<String, Logger> loggers = new HashMap<String, Logger>();

	public static Logger getAdminLogger(String logDir, String etcDir, String statsDir) {
		return getLogger("admin", logDir, etcDir, statsDir);
	}

	public static Logger getServerLogger(String logDir, String etcDir, String statsDir) {
		return getLogger("server", logDir, etcDir, statsDir);
	}

	private static synchronized Logger getLogger(String kind, String logDir, String etcDir, String statsDir) {
		// Absolute paths make relative and absolute spellings of the same folder share one logger.
		// The stats folder is not part of the key, so later calls with another stats folder get
		// the first logger unchanged.
		String key = kind + File.pathSeparator + new File(logDir).getAbsolutePath() + File.pathSeparator + new File(etcDir).getAbsolutePath();
		Logger logger = loggers.get(key);
		if (logger == null) {
			// The service is started before the logger is created, so addLogger can apply a config
			// that was set earlier for the folder.
			LogService logService = LogService.start(etcDir);
			logger = new Logger(kind, logDir, new LogConfig(StatConfig.defaultStatConfig(statsDir)));
			logService.addLogger(logger);
			loggers.put(key, logger);
		}
		return logger;
	}
}
