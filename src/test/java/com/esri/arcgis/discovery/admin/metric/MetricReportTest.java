/*
 * Builds metric reports from per-machine CSV statistics files written into a temporary statistics
 * folder, and checks the numbers, slices and output formats that come out. Each test starts a
 * fresh site whose log configuration points at that folder, then writes records with record,
 * usually through twoMachines. It builds a one-query Metric with metric and runs it through
 * MetricManager, optionally filtered to named machines. values then reads one resource's series
 * back out of the report's JSON. Records are written before each report is built.
 */
package com.esri.arcgis.discovery.admin.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.LogConfig;
import com.esri.arcgis.discovery.statistics.Filter;
import com.esri.arcgis.discovery.statistics.StatConfig;
import com.esri.arcgis.discovery.util.TimeSpan;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Metric reports over the statistics files of two machines (m1, m2).
 */
public class MetricReportTest {

	private static final String A = "services/Maps/Roads.MapServer";
	/**
	 * B contains an ampersand so the HTML test can check that it is escaped.
	 */
	private static final String B = "services/Parcels&Lots.FeatureServer";
	private static final String C = "services/Geocode.GeocodeServer";
	private static final long MIN = 60000L;
	private static final long HOUR = 60 * MIN;
	/**
	 * Integer division followed by multiplication floors the instant to a whole hour, so minute
	 * offsets such as 10, 20 and 70 land at known places among the 30-minute slices.
	 */
	private static final long T0 = 1700000000000L / HOUR * HOUR;
	/**
	 * twoMachines feeds every one of these types, and the custom report asks for all of them at
	 * once.
	 */
	private static final String[] ALL_TYPES = {"RequestCount", "RequestsFailed", "RequestsTimedOut", "RequestMaxResponseTime",
			"RequestAvgResponseTime", "ServiceRunningInstancesMax", "ServiceRunningInstancesAvg"};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Recreated for each test inside the rule's folder, so no records carry over between tests.
	 */
	private File statsDir;

	@Before
	public void startSite() throws Exception {
		statsDir = tmp.newFolder("statistics");
		ConfigStore store = new ConfigStore(tmp.newFolder("config"));
		store.putLogConfig(new LogConfig(new StatConfig(statsDir.getPath(), 1)));
		// The site manager is a shared singleton; initializing it again with each test's store
		// makes reports read this test's folder.
		SiteManager.getInstance().initialize(store);
	}

	// writes the records of a machine; each line is "minutes after t,resource,values..."
	private void record(String type, String machine, long t, String... lines) throws Exception {
		// Records go to usage/<type>/<machine>.csv, one file per type and machine; a second call
		// for the same pair overwrites the first.
		File dir = new File(statsDir, "usage" + File.separator + type);
		dir.mkdirs();
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			int comma = line.indexOf(',');
			// The minute offset becomes an absolute time: "10,..." with t = T0 gives T0 + 600000,
			// and a negative offset such as -60 lies before t. The rest of the line, comma
			// included, is copied unchanged.
			sb.append(t + Long.parseLong(line.substring(0, comma)) * MIN).append(line.substring(comma)).append('\n');
		}
		Files.write(new File(dir, machine + ".csv").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	// requests of A in (t, t+30m] and of B in (t+60m, t+90m]; instances of A in (t, t+30m]
	private void twoMachines(long t) throws Exception {
		// The first value is the request count, the sixth a response-time total and the seventh a
		// maximum, as the expected averages and maxima below bear out.
		record("usage", "m1", t, "10," + A + ",3,1,1,0,3,300,200", "20," + A + ",2,0,0,1,2,100,60", "70," + B + ",5,0,0,0,5,50,20");
		record("usage", "m2", t, "15," + A + ",4,2,0,0,4,500,300", "75," + B + ",1,1,0,0,1,10,10");
		// Instance rows exist for A only: m1 reports 2 and m2 reports 4.
		record("instances", "m1", t, "10," + A + ",1,2,2");
		record("instances", "m2", t, "10," + A + ",1,4,4");
	}

	private static Metric metric(String since, String[] resources, String... types) {
		// Starts from an empty JSON metric; the name holds <, & and >, which the HTML test checks
		// for escaping.
		Metric m = Metric.fromJSON(new JSONObject());
		m.setName("load <&> report");
		m.setSince(since);
		// With CUSTOM this two-hour range gives four 30-minute slices; other since values replace
		// the range.
		m.setDateRange(T0, T0 + 2 * HOUR);
		m.setMetricQueries(new MetricQuery[] {new MetricQuery(resources, types)});
		return m;
	}

	private static MetricReport report(Metric metric, String... machines) throws Exception {
		// With no machines the filter merges every machine's file, while naming m1 limits the
		// merge to that machine.
		return MetricManager.getInstance().getMetricReport(metric, new Filter(machines));
	}

	private static JSONArray values(MetricReport report, String resource, String type) {
		// Only the first query's results are read, matching the single query that metric builds.
		JSONArray results = report.toJSON().getJSONArray("report").getJSONArray(0);
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			if (result.getString("resourceURI").equals(resource) && result.getString("metric").equals(type))
				return result.getJSONArray("data");
		}
		throw new AssertionError("no " + type + " of " + resource);
	}

	private static void assertValues(String expected, MetricReport report, String resource, String type) {
		assertEquals(type + " of " + resource, expected, values(report, resource, type).toString());
	}

	@Test
	public void reportMergesTheMachinesAsEachTypeSays() throws Exception {
		twoMachines(T0);
		MetricReport report = report(metric("CUSTOM", new String[] {A, B}, ALL_TYPES));
		// A's records at 10, 15 and 20 minutes fall in slice 0 and B's at 70 and 75 in slice 2;
		// slices without records report null.
		assertEquals(4, report.getTimeSlices().length);
		// Counts add across machines: 3 + 2 + 4 = 9.
		assertValues("[9,null,null,null]", report, A, "RequestCount");
		assertValues("[3,null,null,null]", report, A, "RequestsFailed");
		assertValues("[2,null,null,null]", report, A, "RequestsTimedOut");
		// The maximum is the largest seventh value of 200, 60 and 300; the average divides total
		// time by total count, (300 + 100 + 500) / 9 = 100.
		assertValues("[300,null,null,null]", report, A, "RequestMaxResponseTime");
		assertValues("[100,null,null,null]", report, A, "RequestAvgResponseTime");
		assertValues("[4,null,null,null]", report, A, "ServiceRunningInstancesMax");
		// Instances are averaged across the two machines: (2 + 4) / 2 = 3.
		assertValues("[3,null,null,null]", report, A, "ServiceRunningInstancesAvg");
		assertValues("[null,null,6,null]", report, B, "RequestCount");
		assertValues("[null,null,1,null]", report, B, "RequestsFailed");
		assertValues("[null,null,20,null]", report, B, "RequestMaxResponseTime");
		assertValues("[null,null,10,null]", report, B, "RequestAvgResponseTime");

		report = report(metric("CUSTOM", new String[] {A, B}, ALL_TYPES), "m1");
		// Restricted to m1 the numbers become: count 3 + 2 = 5, average (300 + 100) / 5 = 80,
		// maximum 200, instances 2.
		assertValues("[5,null,null,null]", report, A, "RequestCount");
		assertValues("[1,null,null,null]", report, A, "RequestsFailed");
		assertValues("[200,null,null,null]", report, A, "RequestMaxResponseTime");
		assertValues("[80,null,null,null]", report, A, "RequestAvgResponseTime");
		assertValues("[2,null,null,null]", report, A, "ServiceRunningInstancesAvg");
		assertValues("[null,null,5,null]", report, B, "RequestCount");
	}

	@Test
	public void sinceAndAggregationIntervalSetTheSlices() throws Exception {
		// Floored to a minute like the record times; the records then sit two hours back, inside
		// the last day.
		long now = System.currentTimeMillis() / MIN * MIN;
		twoMachines(now - 2 * HOUR);
		MetricReport report = report(metric("LAST_DAY", new String[] {A, B}, "RequestCount"));
		TimeSpan[] slices = report.getTimeSlices();
		// LAST_DAY counts 48 half-hour slices back from now. A's records, 110 to 100 minutes
		// before now, sit 1330 to 1340 minutes into the day, in slice 44; B's at 1390 and 1395
		// minutes sit in slice 46.
		assertEquals(48, slices.length);
		assertEquals(30 * MIN, slices[0].size());
		assertEquals(9, values(report, A, "RequestCount").getLong(44));
		assertEquals(6, values(report, B, "RequestCount").getLong(46));

		Metric hourly = metric("LAST_DAY", new String[] {A, B}, "RequestCount");
		// A 60 interval gives hourly slices: 1330 / 60 puts A in slice 22, and 1390 / 60 puts B in
		// slice 23.
		hourly.setAggregationInterval(60);
		report = report(hourly);
		assertEquals(24, report.getTimeSlices().length);
		assertEquals(9, values(report, A, "RequestCount").getLong(22));
		assertEquals(6, values(report, B, "RequestCount").getLong(23));

		Metric unknown = metric("YESTERDAY", new String[] {A}, "RequestCount");
		unknown.setName("odd-since");
		// An unknown since value fails with an AdminException whose cause names the metric.
		try {
			report(unknown);
			fail();
		} catch (AdminException e) {
			assertTrue(e.getCause().getMessage().contains("odd-since"));
		}
	}

	@Test
	public void lifecycleEventsMarkStartedServices() throws Exception {
		// On m1, A has events 1 and 2 at 10 and 60 minutes, B has both its events before T0, and C
		// has event 1 at 100 minutes.
		record("lifecycle", "m1", T0, "10," + A + ",1", "60," + A + ",2", "-60," + B + ",1", "-30," + B + ",2", "100," + C + ",1");
		record("usage", "m2", T0, "50," + A + ",7,0,0,0,7,70,10");
		MetricReport report = report(metric("CUSTOM", new String[] {A}, "RequestCount"));
		// Slice 0 has no usage but reads 0 rather than null after A's event at 10 minutes; slice 1
		// carries m2's 7, and the slices after event 2 stay null.
		assertValues("[0,7,null,null]", report, A, "RequestCount");

		report = report(metric("CUSTOM", new String[] {A, B, C}, "DistinctServices"));
		assertEquals(1, report.getTimeSlices().length);
		// DistinctServices gives one slice over the whole range, and its set comes back as a JSON
		// array, read here from B's entry.
		JSONArray started = values(report, B, "DistinctServices").getJSONArray(0);
		// A and C have an event 1 inside the range, while B's events both precede T0.
		assertEquals(new HashSet<Object>(Arrays.asList(A, C)), new HashSet<Object>(started.toList()));

		try {
			// DistinctServices cannot share a query with another type, and the cause of the
			// failure names it.
			report(metric("CUSTOM", new String[] {A}, "DistinctServices", "RequestCount"));
			fail();
		} catch (AdminException e) {
			assertTrue(e.getCause().getMessage().contains("DistinctServices"));
		}
	}

	@Test
	public void formatsCarryTheSameNumbers() throws Exception {
		twoMachines(T0);
		MetricReport report = report(metric("CUSTOM", new String[] {A, B}, "RequestCount", "RequestMaxResponseTime"));

		String csv = report.toCSV();
		assertTrue(csv.endsWith("\r\n"));
		String[] rows = csv.split("\r\n");
		// One header row plus one row per slice, each ended by CRLF.
		assertEquals(5, rows.length);
		// Columns go resource by resource in query order, and within each resource type by type in
		// the order asked.
		assertEquals("Time,RequestCount:" + A + ",RequestMaxResponseTime:" + A + ",RequestCount:" + B + ",RequestMaxResponseTime:" + B,
				rows[0]);
		// Comparing from the first comma skips the time cell; maxima print as decimals, and B's
		// cells are empty in slice 0.
		assertEquals(",9,300.0,,", rows[1].substring(rows[1].indexOf(',')));
		assertEquals(",,,6,20.0", rows[3].substring(rows[3].indexOf(',')));
		// Slice 1 has no records, so every value cell is empty.
		assertEquals(",,,,", rows[2].substring(rows[2].indexOf(',')));

		String html = report.toHTML();
		assertTrue(html.contains("<table"));
		assertTrue(html.contains("load &lt;&amp;&gt; report"));
		assertTrue(html.contains("Parcels&amp;Lots"));
		assertFalse(html.contains("Parcels&Lots") || html.contains("<&>"));
		// Splitting on <tr> counts the header plus four slice rows.
		assertEquals(5, html.split("<tr>", -1).length - 1);
		// The time cell holds the slice's end in milliseconds: T0 plus 30 minutes for slice 0.
		assertTrue(html.contains("<tr><td>" + (T0 + 30 * MIN) + "</td><td>9</td><td>300.0</td>"));
		assertTrue(html.contains("<td>6</td><td>20.0</td>"));
	}
}
