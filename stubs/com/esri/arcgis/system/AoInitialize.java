// Stand-in for the GIS engine API: the engine's licence check. The stand-in holds no licence,
// so the check always answers that the product is not licensed.
package com.esri.arcgis.system;

import java.io.IOException;

public class AoInitialize {

	private static final int NOT_LICENSED = 1;

	/** Checks out a licence for the product; always answers not licensed. */
	public int initialize(int productCode) throws IOException {
		return NOT_LICENSED;
	}
}
