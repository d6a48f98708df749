// Stand-in for the GIS engine API: a blob stream whose bytes are kept in memory.
package com.esri.arcgis.system;

import java.io.IOException;
import java.util.Arrays;

public class MemoryBlobStream implements IMemoryBlobStream2, IDocumentVersion, IStream {

	private byte[] content = new byte[0];

	public void importFromMemory(byte[] data, int size) throws IOException {
		content = Arrays.copyOf(data, size);
	}

	public void getMemory(byte[][] data, int[] size) throws IOException {
		data[0] = content.clone();
		size[0] = content.length;
	}

	/** The stand-in has one format, whatever the version asked for. */
	public void setDocumentVersion(int version) throws IOException {
	}
}
