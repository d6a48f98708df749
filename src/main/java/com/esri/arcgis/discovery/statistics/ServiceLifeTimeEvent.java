/*
 * A single start or stop of a service, with mutable public fields.
 */
package com.esri.arcgis.discovery.statistics;

/**
 * A start (1) or stop (2) of a service at a time in epoch milliseconds.
 */
public class ServiceLifeTimeEvent {
	
	/**
	 * 1 means a start and 2 a stop; no other value is rejected.
	 */
	public int event;
	public long timestamp;
	
	public ServiceLifeTimeEvent(int event, long timestamp) {
		this.event = event;
		this.timestamp = timestamp;
	}
}
