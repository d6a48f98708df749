/*
 * Holds the statistics settings of a logger and converts them to and from JSON under the key
 * statConfig.
 */
package com.esri.arcgis.discovery.logging;

import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.statistics.StatConfig;

/**
 * The settings of the loggers: the statistics settings they carry.
 */
public class LogConfig {
	private static final String STAT_CONFIG_KEY = "statConfig";
	private StatConfig statConfig;

	public LogConfig(StatConfig statConfig) {
		this.statConfig = statConfig;
	}

	public StatConfig getStatConfig() {
		return statConfig;
	}

	public void setStatConfig(StatConfig statConfig) {
		this.statConfig = statConfig;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		// A null StatConfig leaves the key out, and fromJSON then reads the missing key back as
		// null.
		if (statConfig != null) {
			json.put(STAT_CONFIG_KEY, statConfig.toJSON());
		}
		return json;
	}

	public static LogConfig fromJSON(JSONObject json) {
		StatConfig statConfig = null;
		if (json.has(STAT_CONFIG_KEY)) {
			// getJSONObject returns this package's JSONObject because of its override, which is
			// the type StatConfig.fromJSON takes.
			statConfig = StatConfig.fromJSON(json.getJSONObject(STAT_CONFIG_KEY));
		}
		return new LogConfig(statConfig);
	}
}
