package com.esri.arcgis.discovery.logging;

import static org.junit.Assert.*;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.logging.impl.LogService;
import com.esri.arcgis.discovery.statistics.StatConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesRequestIdAndRecordToItsFile() throws Exception {
		String logs = tmp.newFolder("logs").getPath();
		Logger logger = LoggerFactory.getAdminLogger(logs, tmp.newFolder("etc").getPath(), "stats");
		Logger.setRequestID("req-42");
		logger.log(Level.SEVERE, AgsadminLogCode.METRIC_DELETE_FAILED.params("m1"), new IllegalStateException("boom"));
		Logger.setRequestID(null);
		logger.debug("plain");
		String text = new String(Files.readAllBytes(new File(logs, "admin.log").toPath()), StandardCharsets.UTF_8);
		String[] lines = text.split("\\R");
		assertTrue(lines[0], lines[0].startsWith("req-42 ") && lines[0].endsWith("SEVERE Failed to delete the metric m1."));
		assertTrue(text.contains("IllegalStateException: boom"));
		String last = lines[lines.length - 1];
		assertTrue(last, last.endsWith(" FINE plain") && !last.startsWith("req-42"));
	}

	@Test
	public void logServiceConfiguresTheLoggersOfItsEtcFolder() throws Exception {
		String logs = tmp.newFolder("logs").getPath();
		String etc = tmp.newFolder("etc").getPath();
		assertNull(LogService.getLogServiceMXBean(etc));
		Logger admin = LoggerFactory.getAdminLogger(logs, etc, "stats");
		assertSame(admin, LoggerFactory.getAdminLogger(logs, etc, "stats"));
		assertEquals(1, admin.getConfig().getStatConfig().getSamplingInterval());

		LogConfig config = admin.getConfig();
		config.setStatConfig(new StatConfig("other", 5));
		assertEquals("stats", admin.getConfig().getStatConfig().getStatisticsDir());

		LogService.getLogServiceMXBean(etc).configure(config);
		assertEquals(5, admin.getConfig().getStatConfig().getSamplingInterval());
		// a logger that joins the folder later takes the applied config
		assertEquals("other", LoggerFactory.getServerLogger(logs, etc, "stats").getConfig().getStatConfig().getStatisticsDir());
		// another etc folder keeps its own
		Logger elsewhere = LoggerFactory.getServerLogger(logs, tmp.newFolder("etc2").getPath(), "stats");
		assertEquals("stats", elsewhere.getConfig().getStatConfig().getStatisticsDir());
	}
}
