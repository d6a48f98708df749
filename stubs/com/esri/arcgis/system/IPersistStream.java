// Stand-in for the GIS engine API: an object that loads itself from a stream and saves itself to one.
package com.esri.arcgis.system;

import java.io.IOException;

public interface IPersistStream {

	void load(IStream stream) throws IOException;

	void save(IStream stream, int clearDirty) throws IOException;
}
