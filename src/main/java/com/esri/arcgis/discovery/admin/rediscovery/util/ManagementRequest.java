/*
 * A plain mutable holder for one event aimed at the services manager or at a single service. Every
 * field starts null and the sender sets it directly, with no validation and no check that the
 * naming fields match the resource.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

/**
 * A request to the services manager: an event on the services manager itself or on one service.
 */
public class ManagementRequest {
	
	public enum Event {
		INITIALIZE,
		INITIALIZE_TEST,
		START,
		STOP,
		STATS
	}
	
	public enum Resource {
		SERVICES_MANAGER,
		SERVICE
	}
	
	public Event event = null;
	
	public Resource resource = null;
	
	public String folderName = null;
	
	public String serviceName = null;
	
	public String serviceType = null;
	
	public String requestID = null;
	
}
