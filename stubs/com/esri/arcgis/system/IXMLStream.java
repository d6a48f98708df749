// Stand-in for the GIS engine API: a stream holding XML text.
package com.esri.arcgis.system;

import java.io.IOException;

public interface IXMLStream {

	void loadFromString(String text) throws IOException;

	String saveToString() throws IOException;
}
