/*
 * Plain holder of two public arrays, kept by reference; Metric converts them to and from the JSON
 * queries entries.
 */
package com.esri.arcgis.discovery.admin.metric;

/**
 * One query of a metric: the resources (services/... names) and the metric types reported for them.
 */
public class MetricQuery {
	
	public String[] resources;
	public String[] metrictypes;
	
	public MetricQuery(String[] resources, String[] metrictypes) {
		this.resources = resources;
		this.metrictypes = metrictypes;
	}
}
