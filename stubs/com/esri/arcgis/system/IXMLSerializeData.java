// Stand-in for the GIS engine API: the named parameters of a message.
package com.esri.arcgis.system;

import java.io.IOException;

public interface IXMLSerializeData {

	void addBoolean(String name, boolean value) throws IOException;

	void addString(String name, String value) throws IOException;

	void addObject(String name, Object value) throws IOException;

	/** The index of the parameter with the given name, or -1. */
	int find(String name) throws IOException;

	String getString(int index) throws IOException;
}
