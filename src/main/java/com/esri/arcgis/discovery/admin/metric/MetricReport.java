package com.esri.arcgis.discovery.admin.metric;

import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.statistics.ServiceLifeTimeEvent;
import com.esri.arcgis.discovery.statistics.ServiceLifecycleEvents;
import com.esri.arcgis.discovery.statistics.ServiceStatistics;
import com.esri.arcgis.discovery.util.TimeSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class to hold compiled Metric Data for a metric query for a given set of services and instances.
 * This class also provides functions to format the metric report in various display formats
 */
public class MetricReport
{
	HashMap<String, ServiceStatistics[]> consolidatedData= new HashMap<String, ServiceStatistics[]>();
	HashMap<String, ServiceLifecycleEvents> lifecycleEvents = new HashMap<String, ServiceLifecycleEvents>();
	TimeSpan[] timeSlices;
	Metric metric;

	/**
	 * Gets the metric data for all the time spans and service queried
	 * @return HashMap which contains ServiceStatistics[] for each service. Each array element corresponds 
	 * to the element in the array returned from getTimeSlices
	 */
	public HashMap<String, ServiceStatistics[]> getConsolidatedData()
	{
		return consolidatedData;
	}

	/**
	 * Gets the time slices corresponding to the time spans for which the metric data was queried
	 * @return array of TimeSpan
	 */
	public TimeSpan[] getTimeSlices()
	{
		return timeSlices;
	}

	/**
	 * Gets the metric for which the data was collected
	 * @return metric for which the data was collected
	 */
	public Metric getMetric()
	{
		return metric;
	}
	
	/**
	 * Initializes the MetricReport object for the given services and timeslices
	 * @param allServices_ set of services for which metric query was carried out
	 * @param allTimeSlices array of Time slices for which the metric was calculated, assumed to be
	 * in the ascending order of time
	 * @param metric_ Metric for which the query was run
	 */
	public MetricReport(Set<String> allServices_, TimeSpan[] allTimeSlices, Metric metric_)
	{
		timeSlices = allTimeSlices; //assumed to be sorted
		metric = metric_;
		int numTimeSlices = allTimeSlices.length;
		for (String serviceName: allServices_)
		{
			consolidatedData.put(serviceName,  new ServiceStatistics[numTimeSlices]); //number of time periods
		}
		
		// lifecycle events
		for (String serviceName: allServices_)
		{
			if (serviceName.startsWith(decode(25311, 10718)) && serviceName.endsWith(decode(25331, 25631)))
			{
				lifecycleEvents.put(serviceName, new ServiceLifecycleEvents());
			}
		}		
	}
	
	/**
	 * Gets the MetricReport in the JSON format
	 * @return JSONObject representing the metric query result
	 */
	public JSONObject toJSON()
	{
		JSONObject msgContent = new JSONObject();
		msgContent.put(decode(25323, 13373), metric.getMetricName());
		
		msgContent.put(decode(25288, 11082), metric.getMetadata());
		
		if (consolidatedData != null && consolidatedData.size() > 0)
		{
			JSONArray times = new JSONArray();
			if (timeSlices != null)
			{
				for (int i = 0; i < timeSlices.length; i++)
					times.put(timeSlices[i].endTime());
				msgContent.put(decode(25326, 19114), times);
			}

			JSONArray results = new JSONArray();
			MetricQuery[] queries = metric.getMetricQueries();
			for (MetricQuery query: queries)
			{
				String[] serviceNames = query.resources;
				String[] metricTypes = query.metrictypes;
				
				JSONArray reqStats = new JSONArray();
				for (String serviceName: serviceNames)
				{				
					for (String statsType: metricTypes)
					{						
						JSONObject reqStat = new JSONObject();
						ServiceStatistics[] stats = consolidatedData.get(serviceName);
						if (stats != null)
						{
							JSONArray valuesArr = new JSONArray();
							for (int i = 0; i < stats.length; i++)
							{
								if (statsType == null)
									continue;
								if (stats[i] == null)
								{
									if (! statsType.equals(decode(25306, 15916)))
									{
										if ((statsType.equals(decode(25280, -13726)) || statsType.equals(decode(25307, 15881))) && (serviceName.startsWith(decode(25330, 22358))))
										{
											Integer serviceCount = getLifecycleValue(serviceName, timeSlices[i].startTime(), timeSlices[i].endTime());
											if (serviceCount == null)
												valuesArr.put(JSONObject.NULL);
											else
												valuesArr.put(serviceCount);
										}
										else
											valuesArr.put(JSONObject.NULL);
										continue;
									}
								}							
								if (statsType.equals(decode(25327, -8784)))
								{
									valuesArr.put(stats[i].getTotalRequests());
								}
								else if (statsType.equals(decode(25286, -879)))
								{
									valuesArr.put(stats[i].getFailedRequests());
								}
								else if (statsType.equals(decode(25283, -22882)))
								{
									valuesArr.put(stats[i].getUsageTimedoutRequests() + stats[i].getWaitTimedoutRequests());
								}
								else if (statsType.equals(decode(25285, 11594)))
								{
									if (stats[i].getResponseTimesStatistic().getCount() == 0)
										valuesArr.put(JSONObject.NULL);
									else
									valuesArr.put(stats[i].getResponseTimesStatistic().getMaximum());
								}
								else if (statsType.equals(decode(25305, -21257)))
								{
									if (stats[i].getResponseTimesStatistic().getCount() == 0)
										valuesArr.put(JSONObject.NULL);
									else
										valuesArr.put(stats[i].getResponseTimesStatistic().average());
								}
								else if (statsType.equals(decode(25337, -30576)))
								{
									valuesArr.put((int)stats[i].getRunningInstancesStatistic().getMaximum());
								}
								else if (statsType.equals(decode(25329, 21277)))
								{
									valuesArr.put(stats[i].getRunningInstancesStatistic().average());
								}
								else if (statsType.equals(decode(25308, -4937)))
								{
									// list of active services
									JSONArray resourceNames = new JSONArray();
									for (String s: getActiveServices())
									{
										resourceNames.put(s);
									}
									valuesArr.put(resourceNames);
								}
								else
								{
									valuesArr.put(decode(25339, -22350) + statsType);										
								}
							}
							reqStat.put(decode(25342, 22902),  serviceName);
							reqStat.put(decode(25282, 28298),  statsType);
							reqStat.put(decode(25322, 11329), valuesArr);
							reqStats.put(reqStat);
						}
					}
				}
				results.put(reqStats);
			}
			msgContent.put(decode(25318, -28989),  results);
		}
		
		return msgContent;
	}
	
	/**
	 * Gets the MetricReport in the CSV format
	 * @return String representing the metric query result
	 */
	public String toCSV()
	{
		SimpleDateFormat sdf = new SimpleDateFormat(decode(25321, -32004));
		StringBuffer sb = new StringBuffer("");
		if (consolidatedData != null && consolidatedData.size() > 0)
		{
			sb.append(decode(25343, -20399));
			
			MetricQuery[] queries = metric.getMetricQueries();
			for (int j = 0; j < queries.length; j++)
			{
				MetricQuery query = queries[j];
				String[] serviceNames = query.resources;
				String[] metricTypes = query.metrictypes;
				for (int i = 0; i < serviceNames.length; i++)
				{
					for (int k = 0; k < metricTypes.length; k++)
					{
						sb.append("," + metricTypes[k] + decode(25325, -829) + serviceNames[i]);
					}					
				}											
			}
			
			if (timeSlices != null)
			{
				for (int i = 0; i < timeSlices.length; i++)
				{
					sb.append(decode(25314, 22769));
					sb.append(sdf.format(new Date(timeSlices[i].endTime())));
					for (int j = 0; j < queries.length; j++)
					{
						MetricQuery query = queries[j];
						String[] serviceNames = query.resources;
						String[] metricTypes = query.metrictypes;						
							for (int l = 0; l < serviceNames.length; l++)
							{					
								for (int k = 0; k < metricTypes.length; k++)
								{
									sb.append(",");
									ServiceStatistics[] stats = consolidatedData.get(serviceNames[l]);
									if (stats != null)
									{
										if (stats[i] == null && !metricTypes[k].equals(decode(25308, -4937)))
										{
											if ((metricTypes[k].equals(decode(25327, -8784)) || metricTypes[k].equals(decode(25283, -22882))) && (serviceNames[l].startsWith(decode(25311, 10718))))
											{
												Integer serviceCount = getLifecycleValue(serviceNames[l], timeSlices[i].startTime(), timeSlices[i].endTime());
												if (serviceCount != null)
													sb.append(serviceCount);
											}
											continue;
										}
										
										if (metricTypes[k].equals(decode(25327, -8784)))
										{
											sb.append(stats[i].getTotalRequests());											
										}
										else if (metricTypes[k].equals(decode(25294, 24056)))
										{
											sb.append(stats[i].getFailedRequests());
										}
										else if (metricTypes[k].equals(decode(25283, -22882)))
										{
											sb.append(stats[i].getUsageTimedoutRequests() + stats[i].getWaitTimedoutRequests());
										}
										else if (metricTypes[k].equals(decode(25336, 1515)))
										{
											if (stats[i].getResponseTimesStatistic().getCount() != 0)
												sb.append(stats[i].getResponseTimesStatistic().getMaximum());											
										}
										else if (metricTypes[k].equals(decode(25312, -12280)))
										{
											if (stats[i].getResponseTimesStatistic().getCount() != 0)
												sb.append(stats[i].getResponseTimesStatistic().average());
										}
										else if (metricTypes[k].equals(decode(25341, 11106)))
										{
											sb.append((int)stats[i].getRunningInstancesStatistic().getMaximum());
										}
										else if (metricTypes[k].equals(decode(25295, -15481)))
										{
											sb.append(stats[i].getRunningInstancesStatistic().average());
										}
										else if (metricTypes[k].equals(decode(25308, -4937)))
										{
											// list of active services
											for (String s: getActiveServices())
											{
												sb.append(s + " ");
											}
										}
										else
										{
											sb.append(decode(25293, 4427) + metricTypes[k]);											
										}
									}
								}
							}
						
					}
				}										
				sb.append(decode(25338, -11345));
			}
		}		
		return sb.toString();
	}

	/**
	 * Gets the MetricReport in the HTML format.
	 * @return String representing the metric query result in an HTML format
	 */
	public String toHTML()
	{
		StringBuffer sb = new StringBuffer(decode(25324, 19001) + escapeHtml(metric.getMetricName()) + decode(25313, -22292));
		if (consolidatedData != null && consolidatedData.size() > 0)
		{
			sb.append(decode(25320, 5754));
			sb.append(decode(25332, 13785));
			sb.append(decode(25335, 11053));
			MetricQuery[] queries = metric.getMetricQueries();
			for (int j = 0; j < queries.length; j++)
			{
				MetricQuery query = queries[j];
				String[] serviceNames = query.resources;
				String[] metricTypes = query.metrictypes;
				for (int i = 0; i < serviceNames.length; i++)
				{
					for (int k = 0; k < metricTypes.length; k++)
					{
						sb.append(decode(25290, 22424) + escapeHtml(metricTypes[k]) + decode(25316, 8522) + escapeHtml(serviceNames[i]) + decode(25310, -9234));
					}					
				}											
			}
			sb.append(decode(25287, -16404));
			
			if (timeSlices != null)
			{
				for (int i = 0; i < timeSlices.length; i++)
				{
					sb.append(decode(25289, 2016) + timeSlices[i].endTime() + decode(25284, 6053));
					for (int j = 0; j < queries.length; j++)
					{
						MetricQuery query = queries[j];
						String[] serviceNames = query.resources;
						String[] metricTypes = query.metrictypes;
						for (String serviceName: serviceNames)
						{					
							for (String statsType: metricTypes)
							{
								ServiceStatistics[] stats = consolidatedData.get(serviceName);
								if (stats != null)
								{
									if (statsType != null)
									{
										sb.append(decode(25340, -32230));
										if (stats[i] == null && ! statsType.equals(decode(25308, -4937)))
										{
											if ((statsType.equals(decode(25327, -8784)) || statsType.equals(decode(25283, -22882))) && (serviceName.startsWith(decode(25311, 10718))))
											{
												Integer serviceCount = getLifecycleValue(serviceName, timeSlices[i].startTime(), timeSlices[i].endTime());
												if (serviceCount == null)
													sb.append(decode(25328, -7090));
												else
													sb.append(serviceCount);									
											}
											else
												sb.append(decode(25317, -194));
										}
										else if (statsType.equals(decode(25327, -8784)))
										{
											sb.append(stats[i].getTotalRequests());										
										}
										else if (statsType.equals(decode(25294, 24056)))
										{
											sb.append(stats[i].getFailedRequests());
										}
										else if (statsType.equals(decode(25283, -22882)))
										{
											sb.append(stats[i].getUsageTimedoutRequests() + stats[i].getWaitTimedoutRequests());
										}
										else if (statsType.equals(decode(25336, 1515)))
										{
											if (stats[i].getResponseTimesStatistic().getCount() != 0)
												sb.append(stats[i].getResponseTimesStatistic().getMaximum());											
											else
												sb.append(decode(25304, 16704));
										}
										else if (statsType.equals(decode(25312, -12280)))
										{
											if (stats[i].getResponseTimesStatistic().getCount() != 0)
												sb.append(stats[i].getResponseTimesStatistic().average());
											else
												sb.append(decode(25333, 16096));
										}
										else if (statsType.equals(decode(25341, 11106)))
										{
											sb.append((int)stats[i].getRunningInstancesStatistic().getMaximum());
										}
										else if (statsType.equals(decode(25295, -15481)))
										{
											sb.append(stats[i].getRunningInstancesStatistic().average());
										}
										else if (statsType.equals(decode(25308, -4937)))
										{
											sb.append(decode(25319, 27350));
											// list of active services
											for (String s: getActiveServices())
											{
												sb.append(decode(25281, -27996) + escapeHtml(s) + decode(25292, 27380));
											}
											sb.append(decode(25334, 10361));
										}
										else
										{
											sb.append(decode(25293, 4427) + escapeHtml(statsType));											
										}
										sb.append(decode(25284, 6053));
									}
								}
							}
						}
					}
				}										
				sb.append(decode(25309, 30292));
			}
		}
		
		sb.append(decode(25315, -9581));
		
		return sb.toString();
	}
	
	/**
	 * Adds the metric data collected from a machine to the current metric data collection.
	 * @param machineData metric data collected on a machine
	 */
	public void addMachineData(HashMap<String, ServiceStatistics[]> machineData)
	{
		Iterator<String> it = machineData.keySet().iterator();
		while (it.hasNext())
		{
			String serviceName = it.next();
			ServiceStatistics[] consolidatedServiceData = consolidatedData.get(serviceName); //null if the service is not part of this report				
			if (consolidatedServiceData != null)
			{
				ServiceStatistics[] machineServiceData = machineData.get(serviceName);
				for (int i = 0; i < machineServiceData.length; i++)
				{
					if (machineServiceData[i] == null)
						continue;
					if (consolidatedServiceData[i] == null)
					{	
						// first stats for the time period
						consolidatedServiceData[i] = new ServiceStatistics(machineServiceData[i]);
					}
					else	
						consolidatedServiceData[i].include(machineServiceData[i]);
				}				
			}
		}
	}

	/**
	 * Adds the lifecycle events data collected from a machine to the current service lifecycle event data collection.
	 * @param lifeCycleData lifecycle event data collected on a machine
	 */
	public void addMachineLifecycleData(HashMap<String, ServiceLifecycleEvents> lifeCycleData)
	{
		Iterator<String> it = lifeCycleData.keySet().iterator();
		while (it.hasNext())
		{
			String serviceName = it.next();
			ServiceLifecycleEvents data = lifeCycleData.get(serviceName);
			if (lifecycleEvents.get(serviceName) == null)
				lifecycleEvents.put(serviceName, new ServiceLifecycleEvents());
			lifecycleEvents.get(serviceName).merge(data);
		}
	}

	/**
	 * Sorts the collected service lifecycle events
	 */
	public void sort()
	{
		Iterator<String> it = lifecycleEvents.keySet().iterator();
		while (it.hasNext())
		{
			String serviceName = it.next();
			ServiceLifecycleEvents data = lifecycleEvents.get(serviceName);
			if (data != null)
			{
				data.sort();
			}
		}
	}
	
	private String[] getActiveServices() {
		List<String> list = new ArrayList<>();
		for (String service: lifecycleEvents.keySet()) {
			if (service.endsWith(decode(25291, 11935)) && getLifecycleValue(service, this.timeSlices[0].startTime(),
					this.timeSlices[0].endTime()) != null)
				list.add(service);
		}
		return list.toArray(new String[0]);
	}

	// 0 if the lifecycle events mark the service as started for the interval, otherwise null
	private Integer getLifecycleValue(String serviceRef, long startTime, long endTime) {
		boolean serviceStartedDuringInterval = false;
		
		ServiceLifecycleEvents servicelifecycleEvents = lifecycleEvents.get(serviceRef);
		if (servicelifecycleEvents != null)
		{
			List<ServiceLifeTimeEvent> events = servicelifecycleEvents.getServiceLifetimeEvents();
			ServiceLifeTimeEvent[] eventArray = events.toArray(new ServiceLifeTimeEvent[events.size()]);
			
			for (int k = 0; k < eventArray.length; k++)
			{
				if (eventArray[k].event == 1 && eventArray[k].timestamp < endTime)
				{
					serviceStartedDuringInterval = true;
				}
				else if (eventArray[k].event == 2 && eventArray[k].timestamp <= startTime)
				{
					serviceStartedDuringInterval = false;
				}
				else if (eventArray[k].timestamp == endTime)
					return 0; 				
			}
		
			if (serviceStartedDuringInterval)
				return 0;
		}		
		return null;
	}

	// encodes plain text for inclusion in HTML content
	private static String escapeHtml(String text)
	{
		if (text == null)
			return null;
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c); break;
			}
		}
		return out.toString();
	}
	
	private static final String[] encodedStrings;
	private static final String[] decodedCache;

	// unpacks the encoded string table
	static
	{
		String[] table = new String[56];
		int count = 0;
		String packed = "M{\u000b\u00e3A\u00036\u00e5\u0096)\u000e\u0090\n\u0004\u00c5\u00dc\u00a92G\u0091\u00b1\u00d6\u0081\u0001\u00e2\u0010\u0013\u008afi@\u0004v\u00c0\u00df\u00990\u00ff\u00bb\u00cd%'\n#\u001e\u001bH\u00ea\u0081\u00f4\u0085\u00b1S\u0004%\u00f7\u00f3\u00e2\u0010\u00971\u00f2\u0096\u00ea\u00c2o0\u0007\u00e2\u00a6Xo\u00d3\u001a\u00af\u0012X\u00d0\u001a\u00b2x\u00cam)#\u00b2\u00b2\u0015\u001b\u00f5\u00a6\u00d0[\u0003\u0004`\u0081\u0010\u00e5\u0006(\u00d6\u0082LF\u00a8\u0006\u009d\u00a8\u00f8\u00f5[O\u0005\u00ab\u0092wc\u00f6\u000e\u000e\u00e8\u00d3\u0088*=0\u0016\u0015\u00da,I\u00c4t\u00025\u00b7\u0005\u0002aX\u00e4J\u0016>\re-\u008c\u00da\u008f\u00dc\u00b8^\u00cd?\u0005\u00fd\u0009j\u001b\u00bb0\u0000\u0016\u00fa\u0004%\u0083\u00dca\u000bFHL\u009f\u00fb\u00d4d\u0018\u0013S\u00e4\u001a\u00b5p6\u0081\u0089<\u00b3\u0001\u000f\u009ddc\u0096\u00ec\u00e3\u00bd\u00a4P\u00f2I\u00d34\u00c3\u00c94\u00bf\u0004\u001f\u00c3\u00f7\u008c\u0015\u00df\u00be&%\nWgU\u00ac \u0011\u00a5fHs\u00b7\u00f8L6\u001a\u008c\u0002\u00b7p\u001a\u00d5\u00c7:w\u0008\u00e2\u0083\u00da\u0009\u00e6\u00a4\u000c\u008e\u0001\u00e0\u0000\u00c4\u00e7\u00fe\u00bfR\u00ea\u00f3\u00122\u00c4\u0016\u00d4\u00e18\u00b0'i\u00fa\u00a6\u0001\u0083\u000fx]\u0015\u0002wz\u0018\u001ct\u0093t\r\u009f\u00e9\u00eb\u00c9V~\u00da5b\u008b\u00b3\u00c9e\u0005%\u00bd\u00a1!\u00cb\u0006`vG.\u00ac4\u0004\u0095E\u00b0\\\u0006\u00dd,;\n$\\\u0009GnLB\u00c6DZ/h\u001a-m%\"\u00ebH\u00ff\u008f\u0086LUY\u00b0\u00ab'U<M\u00e1\u00ea\u00b1@\u008fK\u00aa}\u0001\u00dc\u001a\u00042\u0000\u00c9O5k \u0014\u00b9\u0007\u00e7\u00fa|n\u00af\u0015\u0012\u00c4\u0001\u0015=\u001b\u00e48\u0088\u000e\u00d79X\u00ab+\n{\u00f4\u0016)\u0015\u001eT\u00e5\u0019zG\u0008\u000ev\u00bd|`\u00bc\u009e9 u\u00e6\u00c1\u00a2`;r\u00cb\u00b0(\u00e0\u008a\u00c5\u0005Q\u00e86\u008e\u0003\u0006\u00c3X\u00f8\u0084\\\u008d\u0004*\u001f]\u0017\u0008\u0000\u008d\u0002EZ\u00f27A\u0008b73~\u00e24cq\u0005\u0002xD\u0087V\u000e\u000f\u007fCcH\u0013\u0017\u00d7\u009bM\u00a4\u0092bt\u0016\u00c8\u00be\u00bb[W\u0014\u00f4\u0009\u00c0v7\u00c6Z\u00c2\u00e2\u008dfG\u009f\u009f\u00e3\u0009\u0005g\u00c6\u00e8F\u00c3\u0010^mi!\r[\u00bf\u00de\u009cd\u0010\u00b7q\u00d3hm\u0006h8r\u008c\u00c7\u0019\u0004\u0084\u00de\u00894\u000cR\u00b1\u00e8\u00ba=(\u00b9\u0080g\u00850\u0005\u0009\rz\u0005\u00c0\u00ef\u0014\u007f%\u00cc\u0005\u0005\u001f\u00a4qJ\u0008\u0001\u00cc$\u0002\u0006\u00b6(\u00d2\u0010r\u0098:\u0013)!\u00a1(\u00adQ\u00ce\u008f[\u0089\u0091\u0088\u0010\u00cb\r\u00db-[\u00dau\u00ee\u00c5b;w\u0014\u00cb\u00c4n\u0010@c|l\u00e1\u00ce\u00b8\u00d5\u008e\u00ee\u00aax\u00d7w\u0000W";
		int packedLength = packed.length();
		int partLength = 12;
		int pos = -1;
		int partKey = 11;
		boolean lastBlock = false;
		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			for (int idx = 0; idx < chars.length; idx++)
			{
				int mask;
				switch (idx % 7)
				{
				case 0: mask = 94; break;
				case 1: mask = 98; break;
				case 2: mask = 106; break;
				case 3: mask = 22; break;
				case 4: mask = 61; break;
				case 5: mask = 127; break;
				default: mask = 110; break;
				}
				chars[idx] = (char) (chars[idx] ^ (partKey ^ mask));
			}
			table[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength)
			{
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			// switch to the second block
			lastBlock = true;
			packed = "S-z\u009b\u00dd\u00be\u0017\u00e2\u0019+K#g\u00cc\u00f7\u00fev\u009b/\u00b6G\u009e\u0006`\u001b\u00f51He";
			packedLength = packed.length();
			partLength = 22;
			pos = -1;
			partKey = 63;
		}
		encodedStrings = table;
		decodedCache = new String[56];
	}

	// decodes an entry of the string table, caching the result
	private static String decode(int keyCode, int seed)
	{
		int index = (keyCode ^ 0x62ef) & 0xFFFF;
		if (decodedCache[index] == null)
		{
			char[] chars = encodedStrings[index].toCharArray();
			int bodyFullKey;
			switch (((int) chars[0]) & 0xff)
			{
			case 0:  bodyFullKey = 124; break;
			case 1:  bodyFullKey = 25; break;
			case 2:  bodyFullKey = 98; break;
			case 3:  bodyFullKey = 81; break;
			case 4:  bodyFullKey = 188; break;
			case 5:  bodyFullKey = 232; break;
			case 6:  bodyFullKey = 158; break;
			case 7:  bodyFullKey = 13; break;
			case 8:  bodyFullKey = 9; break;
			case 9:  bodyFullKey = 172; break;
			case 10: bodyFullKey = 116; break;
			case 11: bodyFullKey = 69; break;
			case 12: bodyFullKey = 79; break;
			case 13: bodyFullKey = 73; break;
			case 14: bodyFullKey = 101; break;
			case 15: bodyFullKey = 48; break;
			case 16: bodyFullKey = 184; break;
			case 17: bodyFullKey = 208; break;
			case 18: bodyFullKey = 245; break;
			case 19: bodyFullKey = 21; break;
			case 20: bodyFullKey = 16; break;
			case 21: bodyFullKey = 219; break;
			case 22: bodyFullKey = 187; break;
			case 23: bodyFullKey = 51; break;
			case 24: bodyFullKey = 102; break;
			case 25: bodyFullKey = 223; break;
			case 26: bodyFullKey = 206; break;
			case 27: bodyFullKey = 141; break;
			case 28: bodyFullKey = 59; break;
			case 29: bodyFullKey = 78; break;
			case 30: bodyFullKey = 75; break;
			case 31: bodyFullKey = 159; break;
			case 32: bodyFullKey = 194; break;
			case 33: bodyFullKey = 157; break;
			case 34: bodyFullKey = 0; break;
			case 35: bodyFullKey = 229; break;
			case 36: bodyFullKey = 169; break;
			case 37: bodyFullKey = 57; break;
			case 38: bodyFullKey = 254; break;
			case 39: bodyFullKey = 84; break;
			case 40: bodyFullKey = 74; break;
			case 41: bodyFullKey = 231; break;
			case 42: bodyFullKey = 94; break;
			case 43: bodyFullKey = 87; break;
			case 44: bodyFullKey = 31; break;
			case 45: bodyFullKey = 162; break;
			case 46: bodyFullKey = 246; break;
			case 47: bodyFullKey = 209; break;
			case 48: bodyFullKey = 38; break;
			case 49: bodyFullKey = 185; break;
			case 50: bodyFullKey = 151; break;
			case 51: bodyFullKey = 217; break;
			case 52: bodyFullKey = 112; break;
			case 53: bodyFullKey = 205; break;
			case 54: bodyFullKey = 131; break;
			case 55: bodyFullKey = 240; break;
			case 56: bodyFullKey = 110; break;
			case 57: bodyFullKey = 177; break;
			case 58: bodyFullKey = 202; break;
			case 59: bodyFullKey = 93; break;
			case 60: bodyFullKey = 210; break;
			case 61: bodyFullKey = 58; break;
			case 62: bodyFullKey = 117; break;
			case 63: bodyFullKey = 83; break;
			case 64: bodyFullKey = 156; break;
			case 65: bodyFullKey = 120; break;
			case 66: bodyFullKey = 5; break;
			case 67: bodyFullKey = 220; break;
			case 68: bodyFullKey = 96; break;
			case 69: bodyFullKey = 171; break;
			case 70: bodyFullKey = 191; break;
			case 71: bodyFullKey = 65; break;
			case 72: bodyFullKey = 225; break;
			case 73: bodyFullKey = 142; break;
			case 74: bodyFullKey = 164; break;
			case 75: bodyFullKey = 20; break;
			case 76: bodyFullKey = 204; break;
			case 77: bodyFullKey = 28; break;
			case 78: bodyFullKey = 201; break;
			case 79: bodyFullKey = 145; break;
			case 80: bodyFullKey = 130; break;
			case 81: bodyFullKey = 133; break;
			case 82: bodyFullKey = 215; break;
			case 83: bodyFullKey = 149; break;
			case 84: bodyFullKey = 236; break;
			case 85: bodyFullKey = 119; break;
			case 86: bodyFullKey = 167; break;
			case 87: bodyFullKey = 129; break;
			case 88: bodyFullKey = 179; break;
			case 89: bodyFullKey = 39; break;
			case 90: bodyFullKey = 137; break;
			case 91: bodyFullKey = 44; break;
			case 92: bodyFullKey = 50; break;
			case 93: bodyFullKey = 82; break;
			case 94: bodyFullKey = 140; break;
			case 95: bodyFullKey = 178; break;
			case 96: bodyFullKey = 132; break;
			case 97: bodyFullKey = 42; break;
			case 98: bodyFullKey = 71; break;
			case 99: bodyFullKey = 70; break;
			case 100: bodyFullKey = 198; break;
			case 101: bodyFullKey = 200; break;
			case 102: bodyFullKey = 99; break;
			case 103: bodyFullKey = 105; break;
			case 104: bodyFullKey = 212; break;
			case 105: bodyFullKey = 238; break;
			case 106: bodyFullKey = 241; break;
			case 107: bodyFullKey = 207; break;
			case 108: bodyFullKey = 111; break;
			case 109: bodyFullKey = 181; break;
			case 110: bodyFullKey = 22; break;
			case 111: bodyFullKey = 23; break;
			case 112: bodyFullKey = 45; break;
			case 113: bodyFullKey = 86; break;
			case 114: bodyFullKey = 43; break;
			case 115: bodyFullKey = 30; break;
			case 116: bodyFullKey = 63; break;
			case 117: bodyFullKey = 190; break;
			case 118: bodyFullKey = 34; break;
			case 119: bodyFullKey = 161; break;
			case 120: bodyFullKey = 242; break;
			case 121: bodyFullKey = 52; break;
			case 122: bodyFullKey = 224; break;
			case 123: bodyFullKey = 216; break;
			case 124: bodyFullKey = 150; break;
			case 125: bodyFullKey = 180; break;
			case 126: bodyFullKey = 122; break;
			case 127: bodyFullKey = 85; break;
			case 128: bodyFullKey = 189; break;
			case 129: bodyFullKey = 24; break;
			case 130: bodyFullKey = 40; break;
			case 131: bodyFullKey = 19; break;
			case 132: bodyFullKey = 103; break;
			case 133: bodyFullKey = 228; break;
			case 134: bodyFullKey = 72; break;
			case 135: bodyFullKey = 249; break;
			case 136: bodyFullKey = 68; break;
			case 137: bodyFullKey = 165; break;
			case 138: bodyFullKey = 239; break;
			case 139: bodyFullKey = 88; break;
			case 140: bodyFullKey = 106; break;
			case 141: bodyFullKey = 115; break;
			case 142: bodyFullKey = 173; break;
			case 143: bodyFullKey = 126; break;
			case 144: bodyFullKey = 128; break;
			case 145: bodyFullKey = 255; break;
			case 146: bodyFullKey = 1; break;
			case 147: bodyFullKey = 108; break;
			case 148: bodyFullKey = 176; break;
			case 149: bodyFullKey = 33; break;
			case 150: bodyFullKey = 218; break;
			case 151: bodyFullKey = 107; break;
			case 152: bodyFullKey = 67; break;
			case 153: bodyFullKey = 139; break;
			case 154: bodyFullKey = 252; break;
			case 155: bodyFullKey = 118; break;
			case 156: bodyFullKey = 46; break;
			case 157: bodyFullKey = 123; break;
			case 158: bodyFullKey = 61; break;
			case 159: bodyFullKey = 163; break;
			case 160: bodyFullKey = 247; break;
			case 161: bodyFullKey = 195; break;
			case 162: bodyFullKey = 62; break;
			case 163: bodyFullKey = 182; break;
			case 164: bodyFullKey = 11; break;
			case 165: bodyFullKey = 134; break;
			case 166: bodyFullKey = 251; break;
			case 167: bodyFullKey = 244; break;
			case 168: bodyFullKey = 76; break;
			case 169: bodyFullKey = 36; break;
			case 170: bodyFullKey = 253; break;
			case 171: bodyFullKey = 235; break;
			case 172: bodyFullKey = 160; break;
			case 173: bodyFullKey = 10; break;
			case 174: bodyFullKey = 35; break;
			case 175: bodyFullKey = 121; break;
			case 176: bodyFullKey = 66; break;
			case 177: bodyFullKey = 174; break;
			case 178: bodyFullKey = 138; break;
			case 179: bodyFullKey = 227; break;
			case 180: bodyFullKey = 144; break;
			case 181: bodyFullKey = 60; break;
			case 182: bodyFullKey = 147; break;
			case 183: bodyFullKey = 54; break;
			case 184: bodyFullKey = 4; break;
			case 185: bodyFullKey = 234; break;
			case 186: bodyFullKey = 197; break;
			case 187: bodyFullKey = 90; break;
			case 188: bodyFullKey = 233; break;
			case 189: bodyFullKey = 153; break;
			case 190: bodyFullKey = 248; break;
			case 191: bodyFullKey = 6; break;
			case 192: bodyFullKey = 221; break;
			case 193: bodyFullKey = 186; break;
			case 194: bodyFullKey = 109; break;
			case 195: bodyFullKey = 27; break;
			case 196: bodyFullKey = 213; break;
			case 197: bodyFullKey = 114; break;
			case 198: bodyFullKey = 49; break;
			case 199: bodyFullKey = 56; break;
			case 200: bodyFullKey = 80; break;
			case 201: bodyFullKey = 53; break;
			case 202: bodyFullKey = 55; break;
			case 203: bodyFullKey = 203; break;
			case 204: bodyFullKey = 37; break;
			case 205: bodyFullKey = 47; break;
			case 206: bodyFullKey = 237; break;
			case 207: bodyFullKey = 100; break;
			case 208: bodyFullKey = 113; break;
			case 209: bodyFullKey = 183; break;
			case 210: bodyFullKey = 143; break;
			case 211: bodyFullKey = 196; break;
			case 212: bodyFullKey = 7; break;
			case 213: bodyFullKey = 226; break;
			case 214: bodyFullKey = 199; break;
			case 215: bodyFullKey = 168; break;
			case 216: bodyFullKey = 250; break;
			case 217: bodyFullKey = 17; break;
			case 218: bodyFullKey = 166; break;
			case 219: bodyFullKey = 193; break;
			case 220: bodyFullKey = 15; break;
			case 221: bodyFullKey = 170; break;
			case 222: bodyFullKey = 41; break;
			case 223: bodyFullKey = 243; break;
			case 224: bodyFullKey = 175; break;
			case 225: bodyFullKey = 2; break;
			case 226: bodyFullKey = 192; break;
			case 227: bodyFullKey = 3; break;
			case 228: bodyFullKey = 222; break;
			case 229: bodyFullKey = 135; break;
			case 230: bodyFullKey = 104; break;
			case 231: bodyFullKey = 127; break;
			case 232: bodyFullKey = 92; break;
			case 233: bodyFullKey = 154; break;
			case 234: bodyFullKey = 91; break;
			case 235: bodyFullKey = 26; break;
			case 236: bodyFullKey = 214; break;
			case 237: bodyFullKey = 18; break;
			case 238: bodyFullKey = 97; break;
			case 239: bodyFullKey = 95; break;
			case 240: bodyFullKey = 14; break;
			case 241: bodyFullKey = 64; break;
			case 242: bodyFullKey = 148; break;
			case 243: bodyFullKey = 29; break;
			case 244: bodyFullKey = 89; break;
			case 245: bodyFullKey = 32; break;
			case 246: bodyFullKey = 77; break;
			case 247: bodyFullKey = 8; break;
			case 248: bodyFullKey = 146; break;
			case 249: bodyFullKey = 125; break;
			case 250: bodyFullKey = 211; break;
			case 251: bodyFullKey = 12; break;
			case 252: bodyFullKey = 155; break;
			case 253: bodyFullKey = 152; break;
			case 254: bodyFullKey = 136; break;
			default: bodyFullKey = 230; break;
			}
			int rollingXor = (seed & 0xff) - bodyFullKey;
			if (rollingXor < 0) rollingXor += 256;
			int xorSalt = (((seed & 0xffff) >>> 8) - bodyFullKey) < 0 ? (((seed & 0xffff) >>> 8) - bodyFullKey) + 256
					: (((seed & 0xffff) >>> 8) - bodyFullKey);
			for (int idx = 0; idx < chars.length; idx++)
			{
				if (idx % 2 == 0) {
					chars[idx] ^= rollingXor;
					rollingXor = (rollingXor >>> 3 | rollingXor << 5) ^ chars[idx];
					rollingXor &= 0xff;
				} else {
					chars[idx] ^= xorSalt;
					xorSalt = (xorSalt >>> 3 | xorSalt << 5) ^ chars[idx];
					xorSalt &= 0xff;
				}
			}
			decodedCache[index] = new String(chars).intern();
		}
		return decodedCache[index];
	}
}
