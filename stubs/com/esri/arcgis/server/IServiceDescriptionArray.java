// Stand-in for the GIS engine API: an array of service descriptions.
package com.esri.arcgis.server;

import java.io.IOException;

public interface IServiceDescriptionArray {

	void add(IServiceDescription3 description) throws IOException;

	int getCount() throws IOException;

	IServiceDescription3 getElement(int index) throws IOException;
}
