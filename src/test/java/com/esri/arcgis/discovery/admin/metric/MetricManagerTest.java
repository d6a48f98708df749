/*
 * Runs a real site on a temporary store and exercises MetricManager: adding, reading, listing,
 * updating, deleting and cleaning up metrics, refusing conflicting changes, and sending statistics
 * settings to the site's machines. Each test gets a fresh store folder, on which startSite
 * initializes the SiteManager singleton before MetricManager is fetched. The statistics test runs
 * a local HTTP server as the admin endpoints of the other machines and checks what each received.
 */
package com.esri.arcgis.discovery.admin.metric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.store.XMLSerializer;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.statistics.StatConfig;
import com.esri.arcgis.discovery.util.AGSIPUtil;
import com.esri.arcgis.discovery.util.PathFinder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Metrics in the config store and the statistics settings of the site, on a site started on a temporary folder.
 */
public class MetricManagerTest {

	/**
	 * Written into site.properties and later used to recompute the signature of the token that
	 * remote machines receive.
	 */
	private static final String PASSWORD = "s3cret";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File storeDir;
	private MetricManager manager;

	@Before
	public void startSite() throws Exception {
		// The site password is in the store before initialize runs, and the token check in the
		// statistics test depends on it.
		storeDir = tmp.newFolder("store");
		Files.write(new File(storeDir, "site.properties").toPath(), ("sitePassword=" + PASSWORD + "\n").getBytes(StandardCharsets.UTF_8));
		SiteManager.getInstance().initialize(new ConfigStore(storeDir));
		manager = MetricManager.getInstance();
	}

	/**
	 * Builds the JSON by string concatenation, so names and resources must not contain quotes or
	 * backslashes; each metric has one query with one resource and one metric type, plus the same
	 * metadata.
	 */
	private static Metric metric(String name, String since, long from, long to, int interval, String resource, String type) {
		return Metric.fromJSON(new JSONObject("{\"metricName\":\"" + name + "\",\"since\":\"" + since + "\",\"from\":" + from + ",\"to\":" + to
				+ ",\"aggregationInterval\":" + interval + ",\"metadata\":{\"owner\":\"ops\"},\"queries\":[{\"resources\":[\"" + resource
				+ "\"],\"metrictypes\":[\"" + type + "\"]}]}"));
	}

	private File metricFile(String name) {
		// The path where the tests expect the store to keep a metric, used to check that files
		// appear and disappear.
		return new File(storeDir, "metrics" + File.separator + name + ".json");
	}

	/**
	 * Passes only for an AdminException whose message contains the part. The AssertionError from
	 * fail is an Error, so neither catch takes it, and any other exception is rethrown as an
	 * AssertionError so the test fails instead of passing.
	 */
	private static void assertFails(String expectedMessagePart, Action action) {
		try {
			action.run();
			fail("expected an AdminException");
		} catch (AdminException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(expectedMessagePart));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so the lambdas can call the manager
	 * directly.
	 */
	private interface Action {
		void run() throws Exception;
	}

	@Test
	public void metricsAreAddedReadListedUpdatedDeletedAndCleanedUp() throws Exception {
		manager.addMetric(metric("load", "LAST_DAY", 0, 0, 30, "services/Maps/Roads.MapServer", "RequestCount"));
		assertTrue(metricFile("load").isFile());

		Metric read = manager.getMetric("load");
		assertEquals("load", read.getMetricName());
		assertEquals("LAST_DAY", read.getSince());
		assertEquals(30, read.getAggregationInterval());
		// Metadata is compared as JSON text, which is stable because it has a single member.
		assertEquals("{\"owner\":\"ops\"}", String.valueOf(read.getMetadata()));
		assertEquals(1, read.getMetricQueries().length);
		assertArrayEquals(new String[] {"services/Maps/Roads.MapServer"}, read.getMetricQueries()[0].resources);
		assertArrayEquals(new String[] {"RequestCount"}, read.getMetricQueries()[0].metrictypes);

		manager.addMetric(metric("errors", "LAST_HOUR", 0, 0, -1, "services/Geocode.GeocodeServer", "RequestsFailed"));
		List<String> names = new ArrayList<String>();
		for (Metric m : manager.getAllMetrics())
			names.add(m.getMetricName());
		// Sorted first so the check does not depend on the order of getAllMetrics.
		Collections.sort(names);
		assertEquals(List.of("errors", "load"), names);

		// The update replaces every field, including the from and to dates and the query.
		manager.updateMetric(manager.getMetric("load"), metric("load", "CUSTOM", 5000L, 9000L, 60, "services/Other.MapServer", "RequestMaxResponseTime"));
		Metric updated = manager.getMetric("load");
		assertEquals("CUSTOM", updated.getSince());
		assertEquals(5000L, updated.getDateFrom());
		assertEquals(9000L, updated.getDateTo());
		assertEquals(60, updated.getAggregationInterval());
		assertArrayEquals(new String[] {"services/Other.MapServer"}, updated.getMetricQueries()[0].resources);
		assertArrayEquals(new String[] {"RequestMaxResponseTime"}, updated.getMetricQueries()[0].metrictypes);

		manager.deleteMetric("load");
		assertFalse(metricFile("load").exists());
		assertNull(manager.getMetric("load"));
		assertEquals(1, manager.getAllMetrics().length);

		manager.addMetric(metric("third", "LAST_WEEK", 0, 0, -1, "services/A.MapServer", "RequestCount"));
		// cleanup removes every metric and its file, including ones added after a delete.
		manager.cleanup();
		assertEquals(0, manager.getAllMetrics().length);
		assertFalse(metricFile("errors").exists());
		assertFalse(metricFile("third").exists());
	}

	@Test
	public void metricChangesFailForDuplicatesMissingMetricsAndLocksHeldElsewhere() throws Exception {
		manager.addMetric(metric("load", "LAST_DAY", 0, 0, 30, "services/A.MapServer", "RequestCount"));
		assertFails(AgsadminLogCode.METRIC_ALREADY_EXISTS.params("load").message(),
				() -> manager.addMetric(metric("load", "LAST_HOUR", 0, 0, 5, "services/B.MapServer", "RequestCount")));
		assertEquals("LAST_DAY", manager.getMetric("load").getSince());

		Metric ghost = metric("ghost", "LAST_DAY", 0, 0, 30, "services/A.MapServer", "RequestCount");
		assertFails(AgsadminLogCode.METRIC_DOES_NOT_EXIST.params("ghost").message(), () -> manager.updateMetric(ghost, ghost));
		// A failed update of a metric that does not exist does not create its file.
		assertFalse(metricFile("ghost").exists());

		// another holder (a second store on the same folder) keeps the lock of the metric; the pom sets
		// the timeout (METRICS_LOCK_TIMEOUT) of the tests to 0
		ConfigStore otherHolder = new ConfigStore(storeDir);
		// The lock is taken through a second ConfigStore, so the manager's store finds it held by
		// someone else; update and delete must both fail and leave the metric unchanged.
		otherHolder.acquireMetricLock("load", 0);
		Metric change = metric("load", "LAST_WEEK", 0, 0, 240, "services/A.MapServer", "RequestCount");
		assertFails("waiting for the lock", () -> manager.updateMetric(manager.getMetric("load"), change));
		assertFails("waiting for the lock", () -> manager.deleteMetric("load"));
		assertEquals("LAST_DAY", manager.getMetric("load").getSince());

		otherHolder.releaseMetricLock("load");
		manager.updateMetric(manager.getMetric("load"), change);
		assertEquals("LAST_WEEK", manager.getMetric("load").getSince());
		manager.deleteMetric("load");
		assertFalse(metricFile("load").exists());
	}

	/**
	 * Writes a machine with its admin URL and configured state as machines/<name>.xml in the
	 * store, serialized by XMLSerializer, so the site knows it when settings are sent.
	 */
	private void writeMachine(String name, State state, String adminURL) throws Exception {
		ServerMachine machine = new ServerMachine(name);
		machine.setAdminURL(adminURL);
		machine.setConfiguredState(state);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(XMLSerializer.toXML(machine, doc));
		File dir = new File(storeDir, "machines");
		dir.mkdirs();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(dir, name + ".xml")));
	}

	/**
	 * Decodes a form-encoded body into a map; every pair must contain an equals sign, and a
	 * repeated key keeps its last value.
	 */
	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return params;
	}

	@Test
	public void statConfigGoesToTheLocalLogServiceAndToEveryOtherStartedMachine() throws Exception {
		// one admin endpoint per machine; "broken" answers an error
		Map<String, List<String>> received = Collections.synchronizedMap(new HashMap<String, List<String>>());
		// Port 0 lets the system pick a free port; the received bodies are kept in synchronized
		// collections because handler threads add to them while the test thread reads.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (String machine : new String[] {"local", "remote", "broken", "stopped"}) {
			received.put(machine, Collections.synchronizedList(new ArrayList<String>()));
			// The loop variable is fixed per iteration, so each handler records into its own
			// machine's list; every machine answers HTTP 200, and broken reports its error only in
			// the JSON body.
			server.createContext("/" + machine + "/admin/system/statistics/updateLocal", exchange -> {
				received.get(machine).add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				byte[] answer = (machine.equals("broken") ? "{\"status\":\"error\",\"messages\":[\"disk full\"]}" : "{\"status\":\"success\"}")
						.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			});
		}
		server.start();
		try {
			// Admin URLs are built from the port the server actually bound.
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// Named with the local host's canonical name so the site treats it as this machine,
			// which the assertions below show gets nothing over HTTP.
			writeMachine(AGSIPUtil.getFQLocalHost(), State.STARTED, base + "local/admin");
			writeMachine("remote-machine", State.STARTED, base + "remote/admin");
			writeMachine("broken-machine", State.STARTED, base + "broken/admin");
			writeMachine("stopped-machine", State.STOPPED, base + "stopped/admin");

			String statsDir = tmp.newFolder("stats").getPath();
			// Taken before the update so the time part of the token can be checked to be newer.
			long before = System.currentTimeMillis();
			manager.updateStatConfig(new StatConfig(statsDir, 7));

			// the other started machines get the settings and an admin token signed with the site password
			assertEquals(1, received.get("remote").size());
			// The broken machine was still sent the settings once, and its error answer did not
			// make updateStatConfig throw.
			assertEquals(1, received.get("broken").size());
			Map<String, String> params = form(received.get("remote").get(0));
			StatConfig sent = StatConfig.fromJSON(new JSONObject(params.get("statConfig")));
			assertEquals(statsDir, sent.getStatisticsDir());
			assertEquals(7, sent.getSamplingInterval());
			// The token is the time, a dot, and a hex HMAC-SHA256 of that time text keyed with the
			// site password; the dot is escaped because split takes a regex.
			String[] token = params.get("token").split("\\.");
			assertTrue(Long.parseLong(token[0]) > before);
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(PASSWORD.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder signature = new StringBuilder();
			// Each byte of the signature becomes two lowercase hex digits, matching how the token
			// is encoded.
			for (byte b : mac.doFinal(token[0].getBytes(StandardCharsets.UTF_8)))
				signature.append(String.format("%02x", b));
			assertEquals(signature.toString(), token[1]);

			// the local machine is configured through its LogService, not over HTTP; a stopped one not at all
			assertEquals(0, received.get("local").size());
			assertEquals(0, received.get("stopped").size());
			// The local machine's settings are read back through the server logger built on the
			// default folders.
			StatConfig local = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false),
					PathFinder.getDefaultStatsDir()).getConfig().getStatConfig();
			assertEquals(statsDir, local.getStatisticsDir());
			assertEquals(7, local.getSamplingInterval());

			StatConfig saved = manager.getStatConfig();
			assertEquals(statsDir, saved.getStatisticsDir());
			assertEquals(7, saved.getSamplingInterval());
			assertTrue(new File(storeDir, "logsettings.json").isFile());
		} finally {
			// Stopped without delay in finally, so a failing assertion does not leave the port
			// bound.
			server.stop(0);
		}
	}
}
