/*
 * Enumerates the catalog's log codes. The constructor binds each constant to one fixed message
 * text, which message() returns unchanged and which never changes afterwards.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * The log codes of the Catalog, each with its message. 
 * A message may hold {0}-style placeholders that params() fills in.
 */
public enum CatalogLogCode implements LogCode {
	
	/**
	 * Only this code, ERROR_PROCESSING_CATALOG_REQUEST and UNKNOWN_MESSAGE hold a {0} placeholder,
	 * so only they need an argument; the other messages are complete as written.
	 */
	INTERNAL_SERVER_ERROR("The catalog could not start: {0}"),
	REQUEST_RECEIVED("The catalog received a request."),
	REQUEST_CANNOT_BE_NULL("The catalog request cannot be null."),
	PROCESSED_REQUEST("The catalog processed a request."),
	SHUTTING_DOWN("The catalog is shutting down."),
	INIT_ENGINE("Initializing the engine of the catalog."),
	INIT_LICENSE("Initializing the license of the catalog."),
	CATALOG_STARTUP_FAILED("The catalog thread failed to start."),
	ERROR_PROCESSING_CATALOG_REQUEST("Error while processing a catalog request: {0}"),
	UNKNOWN_REQUEST_TYPE("The type of the catalog request is unknown."),
	UNKNOWN_MESSAGE("The catalog does not handle the message {0}."),
	INPUT_MESSAGE_MUST_NOT_BE_NULL("The input message must not be null.");
	
	/**
	 * Set once by the constructor; the enum has no setter, so every use of a constant sees the
	 * same text.
	 */
	private final String message;
	
	private CatalogLogCode(String message) {
		
		this.message = message;
		
	}
	
	public String message() {
		
		return message;
		
	}
	
}
