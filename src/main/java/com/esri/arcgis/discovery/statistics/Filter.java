/*
 * Holds a set of machine names that limit a metric report; an empty set means no limit.
 */
package com.esri.arcgis.discovery.statistics;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Limits a metric report to the statistics of some machines.
 */
public class Filter {
	
	private final Set<String> machineNames;
	
	/**
	 * @param machineNames the machines whose statistics count; none means all machines
	 */
	public Filter(String... machineNames) {
		// Duplicate names collapse into one. Passing a null array instead of no names throws a
		// NullPointerException from Arrays.asList.
		this.machineNames = new HashSet<String>(Arrays.asList(machineNames));
	}
	
	/**
	 * @return the machines whose statistics count; empty means all machines
	 */
	public Set<String> getMachineNames() {
		// Returns the set itself, not a copy, so changes made by callers change the filter.
		return machineNames;
	}
}
