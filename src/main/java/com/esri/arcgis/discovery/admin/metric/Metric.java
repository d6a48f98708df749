/*
 * Wraps a metric's JSON object and reads and writes its fields directly in that object. The object
 * is kept by reference, so changes made through the setters show in the JSON the caller passed to
 * fromJSON and in getJson. Queries are converted to and from new MetricQuery objects on each call,
 * so changing a returned query does not change the metric.
 */
package com.esri.arcgis.discovery.admin.metric;

import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

/**
 * A metric definition, kept as its JSON: the name, the period (since, or a custom date range),
 * the aggregation interval in minutes (-1 when unset), free metadata and the queries.
 */
public class Metric {
	
	private static final String NAME = "metricName";
	private static final String SINCE = "since";
	private static final String FROM = "from";
	private static final String TO = "to";
	private static final String AGGREGATION_INTERVAL = "aggregationInterval";
	private static final String METADATA = "metadata";
	private static final String QUERIES = "queries";
	private static final String RESOURCES = "resources";
	private static final String METRIC_TYPES = "metrictypes";
	
	private JSONObject json;
	
	private Metric(JSONObject json) {
		this.json = json;
	}
	
	/**
	 * Builds a metric from its JSON, as the config store keeps it
	 */
	public static Metric fromJSON(JSONObject json) {
		return new Metric(json);
	}
	
	public JSONObject getJson() {
		return json;
	}
	
	public void setJson(JSONObject json) {
		this.json = json;
	}
	
	public String getMetricName() {
		// The has check means a metric without a name gives null rather than calling getString on
		// a missing key.
		return json.has(NAME) ? json.getString(NAME) : null;
	}
	
	public void setName(String name) {
		json.put(NAME, name);
	}
	
	public String getSince() {
		return json.has(SINCE) ? json.getString(SINCE) : null;
	}
	
	public void setSince(String since) {
		json.put(SINCE, since);
	}
	
	public long getDateFrom() {
		return json.optLong(FROM);
	}
	
	public long getDateTo() {
		return json.optLong(TO);
	}
	
	/**
	 * from and to are always written together, so this method never leaves the range half-set.
	 */
	public void setDateRange(long from, long to) {
		json.put(FROM, from);
		json.put(TO, to);
	}
	
	public int getAggregationInterval() {
		return json.optInt(AGGREGATION_INTERVAL, -1);
	}
	
	public void setAggregationInterval(int aggregationInterval) {
		json.put(AGGREGATION_INTERVAL, aggregationInterval);
	}
	
	public Object getMetadata() {
		return json.opt(METADATA);
	}
	
	public void setMetadata(Object metadata) {
		json.put(METADATA, metadata);
	}
	
	public MetricQuery[] getMetricQueries() {
		JSONArray queries = json.optJSONArray(QUERIES);
		// A missing queries key gives an empty array, never null.
		if (queries == null)
			return new MetricQuery[0];
		MetricQuery[] result = new MetricQuery[queries.length()];
		for (int i = 0; i < result.length; i++) {
			JSONObject query = queries.getJSONObject(i);
			// Missing resources or metrictypes arrays become empty string arrays through
			// toStrings.
			result[i] = new MetricQuery(toStrings(query.optJSONArray(RESOURCES)), toStrings(query.optJSONArray(METRIC_TYPES)));
		}
		return result;
	}
	
	public void setMetricQueries(MetricQuery[] metricQueries) {
		JSONArray queries = new JSONArray();
		for (MetricQuery mq : metricQueries) {
			JSONObject query = new JSONObject();
			query.put(RESOURCES, toArray(mq.resources));
			query.put(METRIC_TYPES, toArray(mq.metrictypes));
			queries.put(query);
		}
		// Replaces the whole queries array; for example, one MetricQuery with resources [r1] and
		// metrictypes [t1] is stored as [{resources:[r1], metrictypes:[t1]}].
		json.put(QUERIES, queries);
	}
	
	/**
	 * Both arrays of every query must be non-null, since the for-each loop throws on null.
	 */
	private static JSONArray toArray(String[] strings) {
		JSONArray array = new JSONArray();
		for (String s : strings)
			array.put(s);
		return array;
	}
	
	private static String[] toStrings(JSONArray array) {
		if (array == null)
			return new String[0];
		String[] result = new String[array.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = array.getString(i);
		return result;
	}
}
