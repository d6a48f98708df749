package com.esri.arcgis.discovery.logging;

/**
 * A code for a log record, giving the record's message.
 */
public interface LogCode {

	String message();
}
