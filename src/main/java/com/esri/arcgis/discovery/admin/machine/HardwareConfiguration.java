/*
 * Reports this machine's physical core count, worked out once when the class loads. It counts
 * distinct cores in the Linux cpuinfo file and falls back to the JVM's available processor count
 * when that gives nothing.
 */
package com.esri.arcgis.discovery.admin.machine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The hardware of this machine, as the operating system and the JVM report it.
 */
public class HardwareConfiguration {
    private static final HardwareConfiguration instance = new HardwareConfiguration();

    private final int physicalProcessorCount;

    private HardwareConfiguration() {
        int count = countPhysicalCores(new File("/proc/cpuinfo"));
        // Zero covers a missing or unreadable file and a file without physical id lines, as on
        // systems other than Linux.
        physicalProcessorCount = (count > 0) ? count : Runtime.getRuntime().availableProcessors();
    }

    public static HardwareConfiguration getInstance() {
        return instance;
    }

    /**
     * @return the number of physical processor cores, or the processors the JVM sees
     * where the operating system does not tell the cores apart
     */
    public int getPhysicalProcessorCount() {
        return physicalProcessorCount;
    }

    // Counts the distinct (physical id, core id) pairs of a Linux cpuinfo file; 0 if there are none.
    private static int countPhysicalCores(File cpuinfo) {
        if (!cpuinfo.isFile()) {
            return 0;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(cpuinfo.toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any read failure is treated like a missing file, so the constructor falls back.
            return 0;
        }
        Set<String> cores = new HashSet<String>();
        String physicalId = null;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (key.equals("physical id")) {
                physicalId = value;
            } else if (key.equals("core id") && physicalId != null) {
                // Hyperthreads repeat the same pair, so the set counts each core once; for
                // example, two sockets of four cores with two threads each list 16 processors but
                // give 8 pairs.
                cores.add(physicalId + "/" + value);
            }
        }
        return cores.size();
    }
}
