// Stand-in for the GIS engine API: the start of the engine in a server process.
package com.esri.arcgis.system;

public class EngineInitializer {

	/** Starts the engine for the product; the stand-in has no engine to start. */
	public static void initializeServer(int productCode) {
	}
}
