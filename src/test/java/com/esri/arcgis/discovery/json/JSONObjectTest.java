package com.esri.arcgis.discovery.json;

import static org.junit.Assert.*;

import org.junit.Test;

public class JSONObjectTest {

	@Test
	public void parsedValuesComeBackAsTheseTypes() {
		JSONObject json = new JSONObject("{\"locks\":[{\"a\":{\"b\":1}}],\"o\":{}}");
		JSONArray locks = json.getJSONArray("locks");
		assertSame(locks, json.get("locks"));
		JSONObject entry = (JSONObject) locks.get(0);
		((JSONObject) entry.get("a")).put("c", 2);
		assertEquals(2, locks.getJSONObject(0).getJSONObject("a").getInt("c"));
		assertEquals(2, new JSONObject(json.toString()).getJSONArray("locks").getJSONObject(0).getJSONObject("a").getInt("c"));
		assertTrue(json.get("o") instanceof JSONObject);
		assertNull(json.optJSONArray("o"));
		assertTrue(new JSONArray("[[1]]").get(0) instanceof JSONArray);
	}
}
