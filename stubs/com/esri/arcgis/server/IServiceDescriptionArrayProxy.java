// Stand-in for the GIS engine API: an array of service descriptions; the engine's proxy binds to an
// engine object by class and interface ids, the stand-in keeps the items in a list.
package com.esri.arcgis.server;

import java.util.ArrayList;
import java.util.List;

public class IServiceDescriptionArrayProxy implements IServiceDescriptionArray {

	private final List<IServiceDescription3> items = new ArrayList<IServiceDescription3>();

	public IServiceDescriptionArrayProxy(String classID, String interfaceID, Object host) {
	}

	public void add(IServiceDescription3 description) {
		items.add(description);
	}

	public int getCount() {
		return items.size();
	}

	public IServiceDescription3 getElement(int index) {
		return items.get(index);
	}
}
