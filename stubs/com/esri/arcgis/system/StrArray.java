// Stand-in for the GIS engine API: an array of strings kept in a list.
package com.esri.arcgis.system;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StrArray implements IStringArray {

	private final List<String> items = new ArrayList<String>();

	public void add(String item) throws IOException {
		items.add(item);
	}

	public int getCount() throws IOException {
		return items.size();
	}

	public String getElement(int index) throws IOException {
		return items.get(index);
	}
}
