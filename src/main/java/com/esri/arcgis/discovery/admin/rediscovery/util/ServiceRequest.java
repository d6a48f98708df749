/*
 * Couples the target service's name string with the Request to forward to it; both fields are
 * public and start null.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.Request;

/**
 * A request to one service, named by its fully qualified service name.
 */
public class ServiceRequest {
	
	public String fqsn = null;
	
	public Request request = null;
	
}
