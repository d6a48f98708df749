/*
 * Turns a folder on disk into per-machine readers. The constructor makes sure the folder exists,
 * and getReaders lists the .csv files in the subfolder named by the StatType and builds a
 * StatisticsReader for each. Readers get the logger at creation, so setLogger must come before
 * getReaders to take effect.
 */
package com.esri.arcgis.discovery.statistics;

import com.esri.arcgis.discovery.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A folder of statistics: one text file per machine and kind of statistics,
 * <code>&lt;type&gt;/&lt;machine&gt;.csv</code>, each line a record that
 * {@link StatisticsReader} describes.
 */
public class StatisticsStore {
	
	private static final String FILE_SUFFIX = ".csv";
	
	private final File folder;
	private Logger logger;
	
	/**
	 * Opens the store at the given folder, creating the folder if it does not exist.
	 * @throws IOException if the path is not a folder and cannot be made one
	 */
	public StatisticsStore(String path) throws IOException {
		folder = new File(path);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("Not a statistics folder: " + path);
	}
	
	/**
	 * Sets the logger that the readers tell of records they cannot read.
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	
	/**
	 * @return a reader for each machine that recorded statistics of the type, by machine name
	 */
	public StatisticsReader[] getReaders(StatType type) throws IOException {
		// listFiles returns null when the type's subfolder is missing or cannot be listed, which
		// gives an empty result.
		File[] files = new File(folder, type.folderName).listFiles((dir, name) -> name.endsWith(FILE_SUFFIX));
		List<StatisticsReader> readers = new ArrayList<StatisticsReader>();
		if (files == null)
			return new StatisticsReader[0];
		// Sorting by path returns the readers in machine-name order.
		Arrays.sort(files);
		for (File file : files) {
			// The machine name is the file name without .csv; files with no readable record are
			// left out.
			String machineName = file.getName().substring(0, file.getName().length() - FILE_SUFFIX.length());
			StatisticsReader reader = new StatisticsReader(file, machineName, type, logger);
			if (!reader.records.isEmpty())
				readers.add(reader);
		}
		return readers.toArray(new StatisticsReader[readers.size()]);
	}
}
