// Stand-in for the GIS engine API: a stream that messages are read from and written to.
package com.esri.arcgis.system;

public interface IStream {
}
