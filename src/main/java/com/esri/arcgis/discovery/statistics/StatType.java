/*
 * Names the three kinds of statistics, each with the folder holding its files and the exact number
 * of comma-separated fields a valid record line must have.
 */
package com.esri.arcgis.discovery.statistics;

/**
 * Kinds of statistics that a machine records, each in a folder of its own in the statistics store.
 */
public enum StatType {
	/** time,resource,requests,failed,usageTimedOut,waitTimedOut,responseCount,responseSum,responseMax */
	USAGE_STAT("usage", 9),
	/** time,resource,count,sum,max of the running instances */
	INSTANCE_STAT("instances", 5),
	/** time,resource,event (1 started, 2 stopped) */
	LIFECYCLE_STAT("lifecycle", 3);
	
	final String folderName;
	/**
	 * A line whose field count differs from this is skipped by StatisticsReader.
	 */
	final int fieldCount;
	
	private StatType(String folderName, int fieldCount) {
		this.folderName = folderName;
		this.fieldCount = fieldCount;
	}
}
