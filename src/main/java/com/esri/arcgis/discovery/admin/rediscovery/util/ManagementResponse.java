/*
 * Pairs a success-or-failure status with an arbitrary payload; both are public fields set by the
 * constructor, and either may be null.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

/**
 * The answer to a ManagementRequest: its status and the data it carries.
 */
public class ManagementResponse {
	
	public enum ResponseStatus {
		SUCCEEDED,
		FAILED
	}
	
	public ResponseStatus status = null;
	
	public Object data = null;
	
	public ManagementResponse(ResponseStatus status, Object data) {
		
		this.status = status;
		this.data = data;
		
	}
	
}
