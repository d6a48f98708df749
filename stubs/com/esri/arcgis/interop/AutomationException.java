// Stand-in for the GIS engine API: the exception its calls throw, carrying the engine's error code.
package com.esri.arcgis.interop;

import java.io.IOException;

public class AutomationException extends IOException {

	private final int code;

	public AutomationException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
