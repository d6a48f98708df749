/*
 * A log code is a supplier of a message text.
 */
package com.esri.arcgis.discovery.logging;

import java.text.MessageFormat;

/**
 * A code for a log record, giving the record's message.
 * A message may hold {0}-style placeholders that params() fills in.
 */
public interface LogCode {

	String message();

	/**
	 * Returns a LogCode whose message is this one with the given values filled in.
	 *
	 * @param values The values for the placeholders, in order
	 * @return The LogCode with the filled-in message
	 */
	default LogCode params(Object... values) {
		// The message is filled in once, at this call, with MessageFormat. For example, "Service
		// {0} took {1} ms" with ("Roads", 1200) gives "Service Roads took 1,200 ms" in a locale
		// that groups digits with commas. A single quote in the message must be doubled to appear.
		final String filled = MessageFormat.format(message(), values);
		return () -> filled;
	}
}
