// Stand-in for the GIS engine API: the start of the engine in a server process.
package com.esri.arcgis.system;

public class EngineInitializer {

	private static int productCode;

	/** Records the product that the engine runs for. */
	public static void initializeServer(int productCode) {
		EngineInitializer.productCode = productCode;
	}
}
