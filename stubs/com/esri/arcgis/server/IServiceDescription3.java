// Stand-in for the GIS engine API: the description of a service in the catalog.
package com.esri.arcgis.server;

import java.io.IOException;

public interface IServiceDescription3 {

	String getName() throws IOException;

	void setName(String name) throws IOException;

	String getType() throws IOException;

	void setType(String type) throws IOException;

	String getDescription() throws IOException;

	void setDescription(String description) throws IOException;

	String getCapabilities() throws IOException;

	void setCapabilities(String capabilities) throws IOException;

	String getURL() throws IOException;

	void setURL(String url) throws IOException;

	String getParentType() throws IOException;

	void setParentType(String parentType) throws IOException;
}
