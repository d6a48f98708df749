// Stand-in for the GIS engine API: an XML stream that holds its text in memory.
package com.esri.arcgis.system;

import java.io.IOException;

public class XMLStream implements IXMLStream, IStream {

	private String text = "";

	public void loadFromString(String text) throws IOException {
		this.text = text;
	}

	public String saveToString() throws IOException {
		return text;
	}
}
