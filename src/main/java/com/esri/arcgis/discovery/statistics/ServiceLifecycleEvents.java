/*
 * Collects the lifecycle events of a service, which may come from several sources, and puts them
 * in time order.
 */
package com.esri.arcgis.discovery.statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The starts and stops of one service.
 */
public class ServiceLifecycleEvents {
	
	private final List<ServiceLifeTimeEvent> events = new ArrayList<ServiceLifeTimeEvent>();
	
	public List<ServiceLifeTimeEvent> getServiceLifetimeEvents() {
		// Returns the live list, so changes made by callers change this collection.
		return events;
	}
	
	/**
	 * Adds the events of another collection to this one.
	 */
	public void merge(ServiceLifecycleEvents other) {
		// Appends without sorting and without removing duplicates, so call sort once all merges
		// are done.
		events.addAll(other.events);
	}
	
	/**
	 * Sorts the events in ascending order of time.
	 */
	public void sort() {
		// The sort is stable, so events with equal timestamps keep their insertion order.
		Collections.sort(events, Comparator.comparingLong(e -> e.timestamp));
	}
}
