/*
 * Immutable pair of start and end times, with a length, an overlap test and a split into
 * fixed-length slices that are ascending and do not overlap, as StatisticsReader.getData expects.
 */
package com.esri.arcgis.discovery.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A period of time between two instants, in epoch milliseconds.
 */
public class TimeSpan {

    private final long startTime;
    private final long endTime;

    public TimeSpan(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long startTime() {
        return startTime;
    }

    public long endTime() {
        return endTime;
    }

    /**
     * @return the length of the span in milliseconds
     */
    public long size() {
        return endTime - startTime;
    }

    /**
     * @return true if the two spans share at least one instant
     */
    public boolean overlaps(TimeSpan other) {
        // Both ends count as inside, so spans that only touch, such as (0,10) and (10,20),
        // overlap.
        return startTime <= other.endTime && other.startTime <= endTime;
    }

    /**
     * Splits the span into consecutive slices of the given length, from its start;
     * the last slice ends with the span and may be shorter.
     * @param minutes length of a slice
     * @return the slices in ascending order of time
     */
    public TimeSpan[] splitByMinutes(int minutes) {
        // The multiplication is done in long, so a large minute count does not overflow int.
        long step = minutes * 60000l;
        List<TimeSpan> slices = new ArrayList<TimeSpan>();
        // Example: the span 0 to 150000 with minutes 1 gives (0,60000), (60000,120000) and
        // (120000,150000); a span whose end is not after its start gives no slices.
        for (long start = startTime; start < endTime; start += step)
            slices.add(new TimeSpan(start, Math.min(start + step, endTime)));
        return slices.toArray(new TimeSpan[slices.size()]);
    }
}
