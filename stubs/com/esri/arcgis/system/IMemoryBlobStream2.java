// Stand-in for the GIS engine API: a stream of bytes held in memory.
package com.esri.arcgis.system;

import java.io.IOException;

public interface IMemoryBlobStream2 {

	/** Replaces the content with the first size bytes of data. */
	void importFromMemory(byte[] data, int size) throws IOException;

	/** Puts a copy of the content into data[0] and its length into size[0]. */
	void getMemory(byte[][] data, int[] size) throws IOException;
}
