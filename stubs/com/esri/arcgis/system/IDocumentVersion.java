// Stand-in for the GIS engine API: the version of the format an object is saved in.
package com.esri.arcgis.system;

import java.io.IOException;

public interface IDocumentVersion {

	void setDocumentVersion(int version) throws IOException;
}
