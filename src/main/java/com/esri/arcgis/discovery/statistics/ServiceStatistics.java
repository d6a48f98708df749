/*
 * Adds up request counts and response-time and instance statistics across periods or machines.
 * include sums the counters and merges each Statistic, keeping the larger maximum. The copy
 * constructor copies the Statistics, so including more data in a copy leaves the source unchanged.
 */
package com.esri.arcgis.discovery.statistics;

/**
 * Statistics of a service over a period: its requests, their response times
 * and the number of its running instances.
 */
public class ServiceStatistics {
	
	private long totalRequests;
	private long failedRequests;
	private long usageTimedoutRequests;
	private long waitTimedoutRequests;
	/**
	 * Both Statistics are stored as given and changed in place by include, so they must not be
	 * null and should not be shared with another ServiceStatistics.
	 */
	private final Statistic responseTimes;
	private final Statistic runningInstances;
	
	/**
	 * @param responseTimes response times of the requests, in milliseconds
	 * @param runningInstances sampled numbers of running instances
	 */
	public ServiceStatistics(long totalRequests, long failedRequests, long usageTimedoutRequests, long waitTimedoutRequests,
			Statistic responseTimes, Statistic runningInstances) {
		this.totalRequests = totalRequests;
		this.failedRequests = failedRequests;
		this.usageTimedoutRequests = usageTimedoutRequests;
		this.waitTimedoutRequests = waitTimedoutRequests;
		this.responseTimes = responseTimes;
		this.runningInstances = runningInstances;
	}
	
	public ServiceStatistics(ServiceStatistics other) {
		// Makes new Statistic objects, because sharing them would let include on the copy change
		// the original.
		this(other.totalRequests, other.failedRequests, other.usageTimedoutRequests, other.waitTimedoutRequests,
				new Statistic(other.responseTimes), new Statistic(other.runningInstances));
	}
	
	/**
	 * Adds the statistics of another period or machine to these.
	 */
	public void include(ServiceStatistics other) {
		// For example, rows of 12 and 30 requests add up to 42.
		totalRequests += other.totalRequests;
		failedRequests += other.failedRequests;
		usageTimedoutRequests += other.usageTimedoutRequests;
		waitTimedoutRequests += other.waitTimedoutRequests;
		responseTimes.include(other.responseTimes);
		runningInstances.include(other.runningInstances);
	}
	
	public long getTotalRequests() {
		return totalRequests;
	}
	
	public long getFailedRequests() {
		return failedRequests;
	}
	
	public long getUsageTimedoutRequests() {
		return usageTimedoutRequests;
	}
	
	public long getWaitTimedoutRequests() {
		return waitTimedoutRequests;
	}
	
	/**
	 * @return the response times of the requests, in milliseconds
	 */
	public Statistic getResponseTimesStatistic() {
		return responseTimes;
	}
	
	/**
	 * @return the sampled numbers of running instances
	 */
	public Statistic getRunningInstancesStatistic() {
		return runningInstances;
	}
	
	/**
	 * Count, sum and maximum of a series of values.
	 */
	public static class Statistic {
		
		private long count;
		private double sum;
		private double maximum;
		
		public Statistic() {
		}
		
		public Statistic(long count, double sum, double maximum) {
			this.count = count;
			this.sum = sum;
			this.maximum = maximum;
		}
		
		/**
		 * Copies the three values; the copy is used by the ServiceStatistics copy constructor.
		 */
		Statistic(Statistic other) {
			this(other.count, other.sum, other.maximum);
		}
		
		void include(Statistic other) {
			// Including an empty statistic changes nothing, not even the maximum.
			if (other.count == 0)
				return;
			// When this statistic is still empty, its default maximum of 0 is not a real value, so
			// the other maximum is taken as it is. For example, merging count 12, sum 2400, max
			// 450 with count 30, sum 3000, max 180 gives count 42, sum 5400 and max 450.
			maximum = count == 0 ? other.maximum : Math.max(maximum, other.maximum);
			count += other.count;
			sum += other.sum;
		}
		
		public long getCount() {
			return count;
		}
		
		public double getMaximum() {
			return maximum;
		}
		
		/**
		 * @return the mean of the values, 0 when there is none
		 */
		public double average() {
			// Continuing the example, 5400 / 42 is about 128.57.
			return count == 0 ? 0 : sum / count;
		}
	}
}
