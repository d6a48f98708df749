package com.esri.arcgis.discovery.admin.metric;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.AdminProperties;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.ResourceManager;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.client.AdminClient;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.store.ConfigStoreFactory;
import com.esri.arcgis.discovery.admin.util.AdminTokenUtil;
import com.esri.arcgis.discovery.admin.util.CallableUtil;
import com.esri.arcgis.discovery.logging.Level;
import com.esri.arcgis.discovery.logging.LogCode;
import com.esri.arcgis.discovery.logging.LogConfig;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.logging.impl.LogService;
import com.esri.arcgis.discovery.logging.impl.LogServiceMXBean;
import com.esri.arcgis.discovery.statistics.Filter;
import com.esri.arcgis.discovery.statistics.ServiceLifecycleEvents;
import com.esri.arcgis.discovery.statistics.ServiceStatistics;
import com.esri.arcgis.discovery.statistics.StatConfig;
import com.esri.arcgis.discovery.statistics.StatType;
import com.esri.arcgis.discovery.statistics.StatisticsReader;
import com.esri.arcgis.discovery.statistics.StatisticsStore;
import com.esri.arcgis.discovery.util.AGSIPUtil;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.TimeSpan;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class MetricManager implements ResourceManager{
	
	private ConfigStore configStore = null;
	private Logger logger = LoggerFactory.getAdminLogger(PathFinder.getDefaultLogHomeDir(),  PathFinder.getEtcDir(false),  PathFinder.getDefaultStatsDir());
	private long lockTimeoutMillis = Long.parseLong(AdminProperties.get(decodeString(31562, 5582))) * 60l * 1000l;
	private String adminPropertyValue = AdminProperties.get(decodeString(31574, -969));
	private String sitePassword;
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// seed per first character of an encoded string
	private static final int[] stringSeeds = {
		190, 252, 198, 237, 246, 120, 62, 255, 91, 161, 185, 139, 78, 251, 60, 76,
		44, 5, 115, 128, 121, 58, 4, 12, 15, 155, 14, 201, 162, 69, 226, 124,
		32, 109, 216, 172, 105, 147, 95, 18, 188, 234, 10, 50, 122, 80, 195, 152,
		202, 90, 93, 16, 113, 98, 232, 47, 68, 164, 37, 87, 245, 200, 48, 82,
		9, 70, 187, 247, 239, 191, 219, 148, 149, 123, 118, 166, 66, 8, 233, 84,
		73, 33, 104, 183, 26, 182, 175, 151, 235, 112, 75, 217, 117, 79, 72, 111,
		96, 36, 167, 211, 88, 74, 220, 81, 238, 129, 40, 125, 107, 13, 130, 21,
		230, 108, 63, 22, 64, 126, 221, 203, 244, 254, 134, 106, 46, 41, 133, 171,
		28, 168, 61, 51, 207, 141, 29, 186, 45, 144, 157, 65, 110, 180, 42, 1,
		135, 0, 31, 77, 240, 86, 89, 83, 242, 224, 127, 99, 24, 170, 153, 212,
		94, 59, 146, 209, 17, 101, 214, 97, 34, 2, 196, 138, 25, 173, 39, 136,
		210, 19, 165, 131, 85, 208, 223, 215, 23, 92, 177, 142, 225, 55, 218, 176,
		158, 150, 119, 241, 178, 7, 11, 184, 189, 213, 163, 114, 253, 137, 228, 250,
		116, 159, 169, 53, 192, 154, 222, 206, 49, 52, 6, 205, 143, 56, 181, 38,
		199, 71, 243, 174, 156, 20, 248, 3, 227, 54, 57, 140, 229, 249, 193, 204,
		194, 100, 67, 132, 35, 197, 145, 103, 43, 30, 102, 179, 27, 231, 236, 160
	};

	static {
		String[] strings = new String[28];
		int count = unpackStrings("Jh\u00ed\u008fV\u00b7\u0006\u0091\u008cZ\u0003E\u00ea!\u0082I\u0018\u009e_C\u0090v\u00c0\u00e9\u000e+\u0099G\u00e40\u0018\u001c\u00ab1T\r*\u001d`gA\u0018]\u00d4\u0093=\u00ed\u0009\u00b3\u0009\u0009\u00a7\u000c6\u00eb\u00d0\u00d0\u0009|\u00d0\u0009\u001e?LW\u00f7U$\u00cf\u009bw\u008b\u00b7#|\u00b3\u008f\u00bc%\u00bbZ,\u00c8\u0019E\u0085\u0095\u0013\u00a9t\u00f0\u00ba\u00ae\u001f\u00b81JB7!\u00ec\u00b51\u00ce\nk\u00f0\u00eb\u001ac\u00c9\u00dc\u00f9\"\u00e0\u0007\u0089\u0015\u00b1 \u00ddB\u0094\u001a\u0017N\u00b9O\u001a+)R\u00d2,\u00d67\u000e\u008eA\u007f+\u0001a\u00adI\u0019\u001e\u00bb\u0091\u0001(=\u00a1!~\u007fU[\u008c\u00bf\u00c4k\u00ab\u00f2\u00db\u00da\u00c9\u00a5O/\u009e\u00fe\u00c5\u001a\u008c\u00f3\u00d9\u0013\u00e9?Y\u0099S\"\u00ce\u009c'\u00fb$\u00f7\u00c1\u0009]\u00e2\u00d4\u00da\u00b7\u0099\u009c%>\u001a\u0000\u0008[\u0087F2\u00a2q\u00a3H\u00f8\u00bb\u00cb\u001f\u00f9M<G\u0083e\u0015\u0000\u0095\u0094\u00f7v\u0009y[\u00bd\u00b1\u00ac\nP=\u00b7\u0007\u0019ZZ\u00ce\u0009h\u00d7\u0009Im\u00af\u00a9\u00eb\u00ab\u00c7,\u000c\u0014\u0017\u0097Bt\u00a7\u00cc\u008c\u0087\u00af\u001bJ\u00f6$\u00e3\u0013\u00a4W\u0006*+\u0008\u001b\u00b2\u00e5R\u00a2\u00c9\u00ea\u00c6\u0010\u00d2/\u00f5\u00ec\u00b2\u0010:\u00bfPxx\u00c8C\u0089#\u0006#\u001d&-<\u00fc\u00d5\u0015m\u00a2g\u008d\u00c5\u00efD\u00b7\u0002z5\u00a8\u00fa\u00fat\u00a0%\u00be\u0083\u00aaF~\u00cfy\u00cc\u00a1\u0086\u00a5\u000fg\u00e9L\u00bbf5\u00b4\u00b8\u00a1\u00fd\u00a1\u0002\u0008D\u00ea\u0009\u001a\u008b\u00c5u\u00a6>nU \u000c\u001cT\u00fa\u000f\u001dPU>t\u0089[\u00e66/\u00ba\u00d8#\u00dcM\u00a4W\u00f8-zB\u001d\u00bc\u009c\u0007\u00a2\u00a5\u00c5\u00c1\u00a2h\u00b6\u00ad\u00f3\u00f8\"5\r!f\u00bf'\u00a4\u00881 \u00b3\u0083\u00c6\u00cf\u00c3y\u00ac(E,\u00f0z\u00cf\u0097\u00b6\u00fc\u008f\u0010\r\u00fc\u00d8\u001aY\u00f2\u00ddZ^/A\u00bc\u0095ZE\u00d2#G\u00bd\u00ec\u00de\u00d2\u0018\u007f$\u00d7\u00b3\u0005!\u0006*~6[\u0004\u00b3\u00ceY\u00c0+\u00df\u00fe\n\u0097g3\u00b6z\u0019n\u00a4a\u0006-\u000cs\u0088\u0092\u0080", 6, 44, strings, 0);
		unpackStrings("\u001cz\u00c8\u00a2\u00f1=\u00b6\u00fe%\u00b42\u00b5\u00ee\u00c2r\u008b\u0005\r\u00d7\u00ef]I", 16, 97, strings, count);
		encodedStrings = strings;
		decodedStrings = new String[28];
	}

	// splits a packed table whose entries are each preceded by their length, unmasking every entry
	private static int unpackStrings(String packed, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			target[count++] = unmask(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static String unmask(String s, int key) {
		int[] mask = {36, 103, 61, 124, 118, 63, 44};
		char[] chars = s.toCharArray();
		int i = 0;
		do {
			chars[i] ^= key ^ mask[i % 7];
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	// decodes the table entry selected by id on first use and caches the result
	private static String decodeString(int id, int key) {
		int index = (id ^ 0x7b45) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int seed = stringSeeds[chars[0] & 0xff];
			int evenKey = (key & 0xff) - seed;
			if (evenKey < 0)
				evenKey += 256;
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0)
				oddKey += 256;
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

	@Override
	public void initialize(ConfigStore configStore, SiteManager sm) throws AdminException {
		Args.checkForNull(configStore);
		this.configStore = configStore;
		sitePassword = configStore.getSitePassword();
	}

	private static class InstanceHolder {
		private static final MetricManager instance = new MetricManager();
	}
	
	public static MetricManager getInstance() {
		return InstanceHolder.instance;
	}
	
	@Override
	public void refresh(ConfigStore configStore) throws AdminException {
		//do nothing
	}
	
	@Override
	public void cleanup() throws AdminException {
		try{
			Metric[] allMetrics = configStore.getAllMetrics();
			for(Metric m : allMetrics)
				this.deleteMetric(m.getMetricName());
		}catch(AdminException e){
			logger.debug(e.getLocalizedMessage());
			throw e;
		}
		catch(Exception e){
			logger.debug(e.getLocalizedMessage());
			throw new AdminException(e);
		}
	}
	
	public void deleteMetric(String metricName) throws AdminException{
		Args.checkForNull(metricName);
		try {
			configStore.acquireMetricLock(metricName, lockTimeoutMillis);
			configStore.removeMetric(metricName);
			logger.log(Level.INFO, AgsadminLogCode.METRIC_DELETE_SUCCEEDED.params(metricName));
		} catch (AdminException e) {
			logger.log(Level.SEVERE, AgsadminLogCode.METRIC_DELETE_FAILED.params(metricName), e);
			throw e;
		} catch (Exception e) {
			logger.log(Level.SEVERE, AgsadminLogCode.METRIC_DELETE_FAILED.params(metricName), e);
			throw new AdminException(AgsadminLogCode.METRIC_DELETE_FAILED.params(metricName), e);
		} finally {
			if (configStore != null && metricName != null) {
				configStore.releaseMetricLock(metricName);
			}
		}
	}

	public ConfigStore getConfigStore() {
		return configStore;
	}
	
	public Metric[] getAllMetrics() throws AdminException{
		Metric[] result;
		try {
			result = configStore.getAllMetrics();
		} catch (AdminException e) {
			logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS, e);
			throw e;
		} catch (Exception e) {
			logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS, e);
			throw new AdminException(AgsadminLogCode.FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS, e); 
		}
		return result;
	}
	
	public void addMetric(Metric metric) throws AdminException {
		try {
			logger.log(Level.INFO, AgsadminLogCode.CREATING_METRIC.params(metric.getMetricName()));
			saveMetric(metric, true);
			logger.log(Level.INFO, AgsadminLogCode.METRIC_CREATED.params(metric.getMetricName()));
		} 
		catch (Exception ex) {
			LogCode logCode = AgsadminLogCode.METRIC_CREATION_FAILED.params(metric.getMetricName());
			logger.log(Level.SEVERE, logCode, ex);
			throw new AdminException(logCode, ex);
			
		}
	}
	
	private void saveMetric(Metric metric, boolean create) throws Exception {
		Args.checkForNull(metric);
		try {
			if (create && configStore.existsMetric(metric.getMetricName())) {
				String error = AgsadminLogCode.METRIC_ALREADY_EXISTS.params(metric.getMetricName()).message();
				logger.log(Level.SEVERE, AgsadminLogCode.METRIC_ALREADY_EXISTS.params(metric.getMetricName()));
				throw new Exception(error);
			}
			configStore.acquireMetricLock(metric.getMetricName(), lockTimeoutMillis);
			configStore.putMetric(metric);
		} catch (AdminException e) {
			throw e;
		} catch(Exception e){
			throw new AdminException(e);
		} finally {
			if (configStore != null && metric.getMetricName() != null) {
				configStore.releaseMetricLock(metric.getMetricName());
			}
		}
	}
	
	public Metric getMetric(String metricName) throws AdminException{
		Metric result;
		Args.checkForNull(metricName);
		try {
			result = configStore.getMetric(metricName);
		} catch (AdminException e) {
			logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_METRIC_CONFIGURATION.params(metricName), e);
			throw e;
		} catch(Exception e){
			logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_METRIC_CONFIGURATION.params(metricName), e);
			throw new AdminException(AgsadminLogCode.FAILED_TO_RETURN_METRIC_CONFIGURATION.params(metricName), e);
		}
		return result;
	}
	
	private Metric getExistingMetric(String metricName) throws AdminException {
		Metric m = configStore.getMetric(metricName);
		if (m == null)
			throw new AdminException(AgsadminLogCode.METRIC_DOES_NOT_EXIST.params(metricName).message());
		return m;
	}
	
	public void updateMetric(Metric oldMetric, Metric newMetric) throws AdminException {
		String metricName = newMetric.getMetricName();
		try {
			getExistingMetric(oldMetric.getMetricName());
			oldMetric.setName(metricName);
			oldMetric.setSince(newMetric.getSince());
			oldMetric.setDateRange(newMetric.getDateFrom(), newMetric.getDateTo());
			oldMetric.setAggregationInterval(newMetric.getAggregationInterval());
			oldMetric.setMetadata(newMetric.getMetadata());
			oldMetric.setMetricQueries(newMetric.getMetricQueries());
			oldMetric.setJson(newMetric.getJson());
			
			configStore.acquireMetricLock(metricName, lockTimeoutMillis);
			configStore.putMetric(oldMetric);
			logger.log(Level.INFO, AgsadminLogCode.METRIC_EDIT_SUCCEEDED.params(metricName));
		} catch (AdminException e) {
			logger.log(Level.SEVERE, AgsadminLogCode.METRIC_EDIT_FAILED.params(metricName), e);
			throw e;
		} catch (Exception e) {
			logger.log(Level.SEVERE, AgsadminLogCode.METRIC_EDIT_FAILED.params(metricName), e);
			throw new AdminException(AgsadminLogCode.METRIC_EDIT_FAILED.params(metricName), e);
		} finally {
			if (configStore != null && metricName != null) {
				configStore.releaseMetricLock(metricName);
			}
		}
		
	}
	
	public StatConfig getStatConfig() {
		StatConfig statConfig = this.logger.getConfig().getStatConfig();
		try {
			ConfigStore configStore = ConfigStoreFactory.getConfigStore();
			LogConfig logConfig = configStore.getLogConfig();
			statConfig = logConfig.getStatConfig();
			if(statConfig == null)
				statConfig = StatConfig.defaultStatConfig(PathFinder.getDefaultStatsDir());
		} catch (Exception e) {
			this.logger.debug(decodeString(31564, -1086) + e.getLocalizedMessage());
		}
		return statConfig;
	}
	
	public void updateStatConfig(StatConfig statConfig) throws AdminException {			
		ServerMachine[] nonSuspendedMachines = SiteManager.getInstance().getServerMachineManager().getNonSuspendedMachinesForChangeNotificationAndMarkSuspendedMachinesSyncTrue(decodeString(31559, 4982));
		List<StatConfigUpdateTask> taskList = new ArrayList<>();
		try{
			ConfigStore configStore = ConfigStoreFactory.getConfigStore();
			LogConfig logConfig = this.logger.getConfig();
			logConfig.setStatConfig(statConfig);
			configStore.putLogConfig(logConfig);
		} catch (Exception e) {
			LogCode logCode = AgsadminLogCode.LOGSETTING_SAVE_FAIL;
			this.logger.log(Level.WARNING, logCode, e);
			throw new AdminException(logCode, e);
		}
		String hostName = decodeString(31561, -5239);
		try {
			hostName = AGSIPUtil.getFQLocalHost();
		} catch (Exception e) {
			//do nothing
		}
		
		for (ServerMachine machine : nonSuspendedMachines) {
			taskList.add(new StatConfigUpdateTask(machine, statConfig, hostName));
		}	
		
		if (taskList.size() > 0) {
			try{
				int i = 0;
				for(Future<StatConfigUpdateTask> future: CallableUtil.execute(taskList, 120L, TimeUnit.SECONDS)){
					String machineName = taskList.get(i++).machineName;
					try{
						StatConfigUpdateTask task = future.get();
						if(task.getException() != null){
							if(task.machineName.equalsIgnoreCase(hostName)){
								this.logger.log(Level.WARNING, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(task.machineName));
							}
							else{
								this.logger.log(Level.WARNING, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(task.machineName), task.getException());
								SiteManager.getInstance().getServerMachineManager().setSynchronizeFlag(true,  task.machineName, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(task.machineName).message() + task.getException());
							}
						}
					}
					catch(Exception e){ 
						// the task timed out or was cancelled
						this.logger.log(Level.WARNING, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(machineName), e);
						if(!machineName.equalsIgnoreCase(hostName))
							SiteManager.getInstance().getServerMachineManager().setSynchronizeFlag(true, machineName, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(machineName).message() + e);
					}
				}
			}
			catch(InterruptedException ie){
				this.logger.log(Level.WARNING, AgsadminLogCode.LOG_CONFIG_UDPATE_INTERRUPTED, ie);
			}
		}
	}
	
	public void updateStatConfigLocal(StatConfig statConfig) throws AdminException {		
		LogConfig logConfig = this.logger.getConfig();
		logConfig.setStatConfig(statConfig);
		LogServiceMXBean logService = LogService.getLogServiceMXBean(PathFinder.getEtcDir(false)); 
		if(logService != null)
			logService.configure(logConfig);
		else
			this.logger.log(Level.SEVERE, AgsadminLogCode.LOG_SERVICE_INACCESSIBLE);	
	}
	
	private class StatConfigUpdateTask implements Callable<StatConfigUpdateTask> {
		private String machineName;
		private StatConfig statConfig;
		private Exception exception = null;
		private String localHost;
		private final static String logPrefix;

		static {
			int[] mask = {35, 48, 60, 96, 121, 21, 94};
			char[] chars = ":\u000c\u0014MA0|\u0008\\\u0003XT-{\u001c\u0008\u0019OFya\n\u0008\u0004E[>aO\u0013\u001e\u000c".toCharArray();
			int i = 0;
			do {
				chars[i] ^= 76 ^ mask[i % 7];
				i++;
			} while (i < chars.length);
			logPrefix = new String(chars).intern();
		}
		
		StatConfigUpdateTask(ServerMachine machine, StatConfig statConfig, String localhost){
			this.machineName = machine.getMachineName();
			this.statConfig = statConfig;
			this.localHost = localhost;
		}
		
		public Exception getException(){ return exception; }
		
		public StatConfigUpdateTask call(){
			try{
				if(machineName.equalsIgnoreCase(localHost))
					updateStatConfigLocal(statConfig);
				else{
					logger.debug(logPrefix + machineName);
					getAdminClient(machineName).updateStatsLocal(statConfig);
				}
			}
			catch(Exception ex){
				this.exception = ex;
			}
			return this;
		}
	}
	
	private AdminClient getAdminClient(String machineName) throws Exception{
		AdminClient ac = null;
		SiteManager sm = SiteManager.getInstance();
		if(sm.isSiteConfigured()){
			ServerMachine machine = sm.getServerMachineManager().getServerMachine(machineName);
			ConfigStore store = ConfigStoreFactory.getConfigStore();
			String adminToken = AdminTokenUtil.generateAdminToken(store);
			ac = new AdminClient(machine.getAdminURL(), adminToken);
		}
		return ac;
	}
	
	private StatisticsStore createStatisticsStore(){
		StatisticsStore statistics;
		String statisticsDir = StatConfig.defaultStatConfig(PathFinder.getDefaultStatsDir()).getStatisticsDir();
		StatConfig statConfig = getStatConfig();
		if(statConfig != null)
			statisticsDir = statConfig.getStatisticsDir();
		try {
			statistics = new StatisticsStore(statisticsDir + File.separator + decodeString(31582, 14290));
			statistics.setLogger(logger);
			return statistics;
		} catch (Exception e) {
			String msg = decodeString(31552, 30282);
			this.logger.debug(msg);
			throw new RuntimeException(msg);
		}
	}
	
	public MetricReport getMetricReport(Metric metric, Filter reportFilter) throws Exception {
		try{
			Args.checkForNull(decodeString(31557, 490), metric);
			Args.checkForNull(decodeString(31580, -15914), reportFilter);
			TimeSpan timeSpan = null;
			int resolution = -1;
			int defaultInterval = getStatConfig().getSamplingInterval();
			long samplingInterval = defaultInterval * 60000;
			long currentTime = (long) Math.floor(System.currentTimeMillis() / samplingInterval) * samplingInterval;
		
			String since = metric.getSince();
			if (since.equals(decodeString(31553, 6776))) {
					timeSpan = new TimeSpan(currentTime - 60 * 60 * 1000l, currentTime);
					resolution = 5;
			} else if (since.equals(decodeString(31573, 14559))) {
					timeSpan = new TimeSpan(currentTime - 60 * 60 * 1000l * 24l, currentTime);
					resolution = 30;
			} else if (since.equals(decodeString(31569, -2863))) {
					timeSpan = new TimeSpan(currentTime - 60 * 60 * 1000l * 24l * 7l, currentTime);
					resolution = 240;
			} else if (since.equals(decodeString(31555, -13054))) {
					timeSpan = new TimeSpan(currentTime - 60 * 60 * 1000l * 24l * 30l, currentTime);
					resolution = 60 * 24;
			} else if (since.equals(decodeString(31563, -21165))) {
					timeSpan = new TimeSpan(currentTime - 60 * 60 * 1000l * 24l * 365l, currentTime);
					resolution = 60 * 24 * 7;
			} else if (since.equals(decodeString(31556, 29370))) {
					timeSpan = new TimeSpan(metric.getDateFrom(), metric.getDateTo());
				
					if (timeSpan.size() < 60 * 60 * 1000l)
						resolution = 5;
					if (timeSpan.size() >= 60 * 60 * 1000l)
						resolution = 30;
					if (timeSpan.size() >= 60 * 60 * 1000l * 24l) 
						resolution = 240;
					if (timeSpan.size() >= 60 * 60 * 1000l * 24l * 7l)
						resolution = 1440;
					if (timeSpan.size() >= 60 * 60 * 1000l * 24l * 30l)
						resolution = 10080;
			} else {
					throw new AdminException(decodeString(31554, -7308) + metric.getMetricName() + decodeString(31581, 10953));
			}
		
			Integer aggregationInterval = metric.getAggregationInterval();
			if (aggregationInterval != -1)
				resolution = aggregationInterval;
		
			if (resolution < defaultInterval)
				resolution = defaultInterval;
	
			TimeSpan[] timeList = timeSpan.splitByMinutes(resolution);
		
		
			Set<String> resources = new HashSet<String>();
			Set<String> metrictypes = new HashSet<String>();
			
			for (MetricQuery mq : metric.getMetricQueries()){
				resources.addAll(Arrays.asList(mq.resources));
				metrictypes.addAll(Arrays.asList(mq.metrictypes));
			}
			
			if(metrictypes.contains(decodeString(31572, 5028)))
				timeList = new TimeSpan[]{timeSpan};
			
			MetricReport metricReport = new MetricReport(resources, timeList, metric);
			StatisticsStore statistics = this.createStatisticsStore();
			
			if (hasPrefixedMetricType(metrictypes)){
				for (StatisticsReader reader : statistics.getReaders(StatType.USAGE_STAT)) {
					if (reader.getTimeSpan().overlaps(timeSpan)) {
						if (reportFilter.getMachineNames().isEmpty() || reportFilter.getMachineNames().contains(reader.getMachineName())) {
							HashMap<String, ServiceStatistics[]> data = reader.getData(resources, timeList);
							if (data == null) continue;
							metricReport.addMachineData(data);
						}
					}
				}
			}
			
			if (metrictypes.contains(decodeString(31566, -32330)) || metrictypes.contains(decodeString(31565, -9016))){
				for (StatisticsReader reader : statistics.getReaders(StatType.INSTANCE_STAT)) {
					if (reader.getTimeSpan().overlaps(timeSpan)) {
						if (reportFilter.getMachineNames().isEmpty() || reportFilter.getMachineNames().contains(reader.getMachineName())) {
							HashMap<String, ServiceStatistics[]> data = reader.getData(resources, timeList);
							if (data == null) continue;
							metricReport.addMachineData(data);
						}
					}
				}
			}
			
			if (metrictypes.contains(decodeString(31568, -3137)) || metrictypes.contains(decodeString(31570, 19151))) {
				Set<String> lifecycleElements = new HashSet<String>();
				for (String resource : resources)
					if (resource.startsWith(decodeString(31567, -32036))) lifecycleElements.add(resource);
				if (lifecycleElements.size() != 0){
					for (StatisticsReader reader : statistics.getReaders (StatType.LIFECYCLE_STAT)) {
						HashMap<String, ServiceLifecycleEvents> lifecycleData = reader.getLifecycleData(lifecycleElements);
						if (lifecycleData == null) continue;
						metricReport.addMachineLifecycleData(lifecycleData);
					}
				}
				
				metricReport.sort();
			}
			
			if (metrictypes.contains(decodeString(31583, -31347))) {
				if(metrictypes.size() > 1)
					throw new AdminException(decodeString(31571, -7304));
				
				Set<String> lifecycleElements = new HashSet<String>();
				for (String resource : resources)
					if (resource.startsWith(decodeString(31558, -19114)) && resource.endsWith("Server"))
						lifecycleElements.add(resource);
				if (lifecycleElements.size() != 0){
					for (StatisticsReader reader : statistics.getReaders (StatType.LIFECYCLE_STAT)) {
						HashMap<String, ServiceLifecycleEvents> lifecycleData = reader.getLifecycleData(lifecycleElements);
						if (lifecycleData == null) continue;
						metricReport.addMachineLifecycleData(lifecycleData);
					}
				}
				
				metricReport.sort();
			}
			
			return metricReport;
		} catch(Exception e){
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			logger.log(Level.WARNING, AgsadminLogCode.METRIC_GATHERING_FAILED.params(e.getMessage()), e);
			throw new AdminException(decodeString(31575, 15738) + sw.toString(), e);
		}
	}
	

	private boolean hasPrefixedMetricType(Set<String> metricTypes) {
		for (String metricType : metricTypes)
			if(metricType.startsWith(decodeString(31560, 31048)))
				return true;
		return false;
	}
}
