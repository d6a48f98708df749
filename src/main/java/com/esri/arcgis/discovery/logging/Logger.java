/*
 * Writes log records through a java.util.logging logger of its own, whose only handler appends to
 * <kind>.log. Every call ends in write, which attaches the current thread's request id as the
 * record's first parameter. RecordFormatter then prints that id, a timestamp, the level, the
 * message and any stack trace. The config holds only statistics settings and is replaced as a
 * whole by configure, which LogService calls.
 */
package com.esri.arcgis.discovery.logging;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes log records through java.util.logging to a file in its log folder
 * (<kind>.log), each record led by the request id of the thread that logs it.
 */
public class Logger {
	/**
	 * Shared by all loggers but separate for each thread; an id stays with its thread until that
	 * thread sets another one, which may be null.
	 */
	private static final ThreadLocal<String> requestID = new ThreadLocal<String>();
	private final java.util.logging.Logger julLogger;
	/**
	 * Volatile because configure and getConfig may run on different threads; configure swaps the
	 * reference and never changes the object in place.
	 */
	private volatile LogConfig config;

	Logger(String kind, String logDir, LogConfig config) {
		this.config = config;
		File dir = new File(logDir);
		dir.mkdirs();
		try {
			// FileHandler treats % as the start of a pattern code such as %t or %g, so every % in
			// the path is doubled to keep it literal. The true argument appends to an existing
			// file.
			FileHandler handler = new FileHandler(new File(dir, kind + ".log").getPath().replace("%", "%%"), true);
			handler.setEncoding("UTF-8");
			handler.setFormatter(new RecordFormatter());
			handler.setLevel(java.util.logging.Level.ALL);
			// An anonymous logger belongs to no named hierarchy, and with parent handlers turned
			// off its records go only to this file and not to the console handler of the root
			// logger.
			julLogger = java.util.logging.Logger.getAnonymousLogger();
			julLogger.setUseParentHandlers(false);
			// Records below FINE are dropped here, even though the handler itself accepts all
			// levels.
			julLogger.setLevel(java.util.logging.Level.FINE);
			julLogger.addHandler(handler);
		} catch (IOException e) {
			// An unchecked exception, so LoggerFactory can construct loggers without handling
			// IOException.
			throw new UncheckedIOException("Cannot open the log file in " + dir, e);
		}
	}

	/**
	 * Sets the request id that leads the records logged by the current thread.
	 */
	public static void setRequestID(String id) {
		requestID.set(id);
	}

	public void log(Level level, LogCode code) {
		write(level.toJulLevel(), code.message(), null);
	}

	public void log(Level level, LogCode code, Throwable thrown) {
		write(level.toJulLevel(), code.message(), thrown);
	}

	public void debug(Object message) {
		write(java.util.logging.Level.FINE, String.valueOf(message), null);
	}

	/**
	 * @return a copy of this logger's config
	 */
	public LogConfig getConfig() {
		// Only the LogConfig wrapper is new; the StatConfig itself is shared, and its fields are
		// final.
		return new LogConfig(config.getStatConfig());
	}

	/**
	 * Applies a config to this logger; the LogService of its etc folder calls it.
	 */
	public void configure(LogConfig logConfig) {
		// Copies the wrapper, so a later setStatConfig on the caller's LogConfig does not reach
		// this logger.
		this.config = new LogConfig(logConfig.getStatConfig());
	}

	private void write(java.util.logging.Level level, String message, Throwable thrown) {
		LogRecord record = new LogRecord(level, message);
		// The request id goes in as a parameter; the formatter prints getMessage as it stands, so
		// any braces in the message are never treated as placeholders.
		record.setParameters(new Object[] { requestID.get() });
		record.setThrown(thrown);
		julLogger.log(record);
	}

	/**
	 * Produces lines of the form "<request id> <year-month-day> <hours:minutes:seconds.millis>
	 * <LEVEL> <message>", followed by the stack trace when a throwable is attached.
	 */
	private static class RecordFormatter extends Formatter {
		@Override
		public String format(LogRecord record) {
			StringBuilder sb = new StringBuilder();
			Object[] params = record.getParameters();
			// The id and its following space are left out when the thread has not set one.
			if (params != null && params.length > 0 && params[0] != null) {
				sb.append(params[0]).append(' ');
			}
			sb.append(String.format("%1$tF %1$tT.%1$tL", record.getMillis()));
			sb.append(' ').append(record.getLevel().getName());
			sb.append(' ').append(record.getMessage());
			sb.append(System.lineSeparator());
			if (record.getThrown() != null) {
				StringWriter sw = new StringWriter();
				record.getThrown().printStackTrace(new PrintWriter(sw));
				sb.append(sw);
			}
			return sb.toString();
		}
	}
}
