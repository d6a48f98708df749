// Stand-in for the GIS engine API: an array of strings.
package com.esri.arcgis.system;

import java.io.IOException;

public interface IStringArray {

	void add(String item) throws IOException;

	int getCount() throws IOException;

	String getElement(int index) throws IOException;
}
