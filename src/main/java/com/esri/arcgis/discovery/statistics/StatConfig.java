/*
 * Holds a statistics folder and a sampling interval, both unchangeable, and converts them to and
 * from JSON under the keys statisticsDir and samplingInterval.
 */
package com.esri.arcgis.discovery.statistics;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * Where the statistics are kept and how often they are sampled.
 */
public class StatConfig {
	
	private static final String STATISTICS_DIR = "statisticsDir";
	private static final String SAMPLING_INTERVAL = "samplingInterval";
	
	/**
	 * Final fields, so one instance can be shared between loggers.
	 */
	private final String statisticsDir;
	private final int samplingInterval;
	
	/**
	 * @param statisticsDir folder of the statistics
	 * @param samplingInterval minutes between two samples
	 */
	public StatConfig(String statisticsDir, int samplingInterval) {
		this.statisticsDir = statisticsDir;
		this.samplingInterval = samplingInterval;
	}
	
	/**
	 * @return the settings for the given folder, sampled every minute
	 */
	public static StatConfig defaultStatConfig(String statisticsDir) {
		return new StatConfig(statisticsDir, 1);
	}
	
	public String getStatisticsDir() {
		return statisticsDir;
	}
	
	public int getSamplingInterval() {
		return samplingInterval;
	}
	
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		// A null folder leaves the key out, because org.json removes a key that is put with null.
		json.put(STATISTICS_DIR, statisticsDir);
		json.put(SAMPLING_INTERVAL, samplingInterval);
		return json;
	}
	
	public static StatConfig fromJSON(JSONObject json) {
		// getString and getInt throw a JSONException when a key is missing, so both keys are
		// required.
		return new StatConfig(json.getString(STATISTICS_DIR), json.getInt(SAMPLING_INTERVAL));
	}
}
