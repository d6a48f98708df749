// Stand-in for the GIS engine API: a SOAP message, its name, namespace and parameters.
package com.esri.arcgis.system;

import java.io.IOException;

public interface IMessage {

	void readXML(IStream stream) throws IOException;

	void writeXML(IStream stream) throws IOException;

	String getName() throws IOException;

	void setName(String name) throws IOException;

	String getNamespaceURI() throws IOException;

	void setNamespaceURI(String namespaceURI) throws IOException;

	IXMLSerializeData getParameters() throws IOException;
}
