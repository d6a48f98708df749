/*
 * Loads one machine's statistics file into memory and answers queries over the records that
 * parsed. getData groups usage or instance records by resource and time slice, getLifecycleData
 * collects start and stop events per resource, and getTimeSpan gives the range of record times.
 * The StatType given at construction fixes both the expected field count and how getData turns
 * values into ServiceStatistics, so each reader should be queried with the method that matches its
 * type.
 */
package com.esri.arcgis.discovery.statistics;

import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.util.TimeSpan;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Reads the statistics that one machine recorded, one record a line, its fields separated by commas,
 * the first the time in epoch milliseconds and the second the resource:
 * <ul>
 * <li>usage: <code>time,resource,requests,failed,usageTimedOut,waitTimedOut,responseCount,responseSum,responseMax</code></li>
 * <li>instances: <code>time,resource,count,sum,max</code> (samples of the running instances)</li>
 * <li>lifecycle: <code>time,resource,event</code> (1 started, 2 stopped)</li>
 * </ul>
 * A record at time t falls in the slice whose start is before t and whose end is not.
 */
public class StatisticsReader {
	
	private final String machineName;
	private final StatType type;
	final List<Record> records = new ArrayList<Record>();
	
	StatisticsReader(File file, String machineName, StatType type, Logger logger) throws IOException {
		this.machineName = machineName;
		this.type = type;
		// The whole file is read into memory at once, and blank lines are skipped without logging.
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty())
				continue;
			String[] fields = line.split(",");
			try {
				// A wrong field count is thrown as a NumberFormatException so it takes the same
				// skip-and-log path as a bad number; a usage line leaves seven values after time
				// and resource.
				if (fields.length != type.fieldCount)
					throw new NumberFormatException("expected " + type.fieldCount + " fields");
				double[] values = new double[fields.length - 2];
				for (int i = 0; i < values.length; i++)
					values[i] = Double.parseDouble(fields[i + 2].trim());
				records.add(new Record(Long.parseLong(fields[0].trim()), fields[1].trim(), values));
			} catch (NumberFormatException e) {
				if (logger != null)
					logger.debug("Skipping the statistics record '" + line + "' of " + file + ": " + e.getMessage());
			}
		}
	}
	
	public String getMachineName() {
		return machineName;
	}
	
	/**
	 * @return the span from the first to the last record
	 */
	public TimeSpan getTimeSpan() {
		// The first record replaces these start values; a reader with no records returns them
		// unchanged, but readers from StatisticsStore.getReaders always hold at least one.
		long first = Long.MAX_VALUE;
		long last = Long.MIN_VALUE;
		for (Record record : records) {
			first = Math.min(first, record.time);
			last = Math.max(last, record.time);
		}
		return new TimeSpan(first, last);
	}
	
	/**
	 * Sums up the usage or instance records of the resources by slice.
	 * @param resources the resources to read
	 * @param slices consecutive slices in ascending order of time
	 * @return for each resource with a record in a slice, its statistics per slice (null where no record falls)
	 */
	public HashMap<String, ServiceStatistics[]> getData(Set<String> resources, TimeSpan[] slices) {
		// A resource with no record in any slice is absent from the map; a present one gets an
		// array as long as slices, with null where nothing fell. The first record in a slice
		// becomes that element, and later ones are merged into it through include.
		HashMap<String, ServiceStatistics[]> data = new HashMap<String, ServiceStatistics[]>();
		for (Record record : records) {
			if (!resources.contains(record.resource))
				continue;
			// Records outside every slice are dropped, including one exactly at the first slice's
			// start.
			int slice = findSlice(slices, record.time);
			if (slice < 0)
				continue;
			ServiceStatistics[] stats = data.get(record.resource);
			if (stats == null) {
				stats = new ServiceStatistics[slices.length];
				data.put(record.resource, stats);
			}
			ServiceStatistics recordStats = toStatistics(record.values);
			if (stats[slice] == null)
				stats[slice] = recordStats;
			else
				stats[slice].include(recordStats);
		}
		return data;
	}
	
	/**
	 * @param resources the resources to read
	 * @return the starts and stops of each resource that has one
	 */
	public HashMap<String, ServiceLifecycleEvents> getLifecycleData(Set<String> resources) {
		HashMap<String, ServiceLifecycleEvents> data = new HashMap<String, ServiceLifecycleEvents>();
		for (Record record : records) {
			if (!resources.contains(record.resource))
				continue;
			ServiceLifecycleEvents events = data.get(record.resource);
			if (events == null) {
				events = new ServiceLifecycleEvents();
				data.put(record.resource, events);
			}
			// values[0] is the event code, cast to int; events are appended in file order.
			events.getServiceLifetimeEvents().add(new ServiceLifeTimeEvent((int) record.values[0], record.time));
		}
		return data;
	}
	
	/**
	 * Usage values fill the four counts and the first Statistic from values 4 to 6; any other type
	 * zeroes the counts and puts count, sum and max into the second Statistic.
	 */
	private ServiceStatistics toStatistics(double[] v) {
		if (type == StatType.USAGE_STAT)
			return new ServiceStatistics((long) v[0], (long) v[1], (long) v[2], (long) v[3],
					new ServiceStatistics.Statistic((long) v[4], v[5], v[6]), new ServiceStatistics.Statistic());
		return new ServiceStatistics(0, 0, 0, 0, new ServiceStatistics.Statistic(),
				new ServiceStatistics.Statistic((long) v[0], v[1], v[2]));
	}
	
	/**
	 * Binary search over ascending, non-overlapping slices, each covering (start, end]. With
	 * (0,60000] and (60000,120000], time 60000 is neither at or before 0 nor past 60000, so it
	 * returns 0; time 0 is at or before slice 0's start and ends at -1.
	 */
	private static int findSlice(TimeSpan[] slices, long time) {
		int low = 0;
		int high = slices.length - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			if (time <= slices[mid].startTime())
				high = mid - 1;
			else if (time > slices[mid].endTime())
				low = mid + 1;
			else
				return mid;
		}
		return -1;
	}
	
	static class Record {
		final long time;
		final String resource;
		final double[] values;
		
		Record(long time, String resource, double[] values) {
			this.time = time;
			this.resource = resource;
			this.values = values;
		}
	}
}
