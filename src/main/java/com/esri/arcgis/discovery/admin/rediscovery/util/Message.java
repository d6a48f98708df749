/*
 * An envelope passed between actors: a receiver reads type to know how to cast messageData.
 * buildManagementResponse is the only factory, and it wraps a status and payload in a
 * ManagementResponse. All fields are public and start null.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

import java.util.concurrent.CountDownLatch;

/**
 * A Message is what the actors of the discovery layer send each other: 
 * its type tells what the data is.
 */
public class Message {
	
	public enum MessageType {
		EXCEPTION,
		MANAGEMENT_REQUEST,
		MANAGEMENT_RESPONSE,
		SERVICE_REQUEST,
		SERVICE_RESPONSE,
		CATALOG_REQUEST,
		CATALOG_RESPONSE
	}
	
	public MessageType type = null;
	
	public Object messageData = null;
	
	/**
	 * Counted down by the actor that takes the request up, so the sender knows it is no longer waiting.
	 */
	public CountDownLatch waitTimeoutLatch = null;
	
	/**
	 * Builds the answer to a management request.
	 * 
	 * @param status Whether the request succeeded
	 * @param data What the answer carries, or null
	 * @return A MANAGEMENT_RESPONSE message holding a ManagementResponse
	 */
	public static Message buildManagementResponse(ManagementResponse.ResponseStatus status, Object data) {
		
		// The built response leaves waitTimeoutLatch null, so a receiver must check for null
		// before counting it down.
		Message message = new Message();
		message.type = MessageType.MANAGEMENT_RESPONSE;
		message.messageData = new ManagementResponse(status, data);
		return message;
		
	}
	
}
