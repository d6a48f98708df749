/*
 * A mutable configuration of one service, filled from the config store and exposed read-only
 * through ServiceCfg. Only the type is fixed at construction; setters and adders fill everything
 * else. Numeric limits default to zero, the policy to ROUND_ROBIN, the isolation to HIGH, and
 * deprecated is always false. Maps and lists keep insertion order. Getters that return collections
 * hand out copies, so callers change them only through the setters and adders.
 */
package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.admin.State;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration of a service, as the config store keeps it.
 */
public class Service implements ServiceCfg {
    private String type;
    /**
     * Stays null until setName is called; the constructor takes only the type.
     */
    private String name = null;
    private String description = null;
    private String provider = null;
    private String capabilities = null;
    private String clusterName = null;
    // null until the service is first started or stopped
    private State configuredState = null;
    private boolean isPrivate = false;
    private boolean isDefault = false;
    // the store's XML form has no deprecated flag
    private final boolean deprecated = false;
    /**
     * The instance and time limits are primitives with no range checks; a limit that is never set
     * reads as 0.
     */
    private int minInstancesPerNode;
    private int maxInstancesPerNode;
    private int maxInstancesPerCtxt;
    private long maxWaitTime;
    private long maxIdleTime;
    private long maxUsageTime;
    private long maxUploadFileSize;
    private int recycleInterval;
    private LoadBalancingPolicy loadBalancingPolicy = LoadBalancingPolicy.ROUND_ROBIN;
    private IsolationLevel isolationLevel = IsolationLevel.HIGH;
    /**
     * Each collection is created once per object and never replaced, so the adders always write
     * into the same list or map.
     */
    private List<String> managedServices = new ArrayList<String>();
    private Map<String, String> serviceProperties = new LinkedHashMap<String, String>();
    /**
     * Keyed by the typeName passed to addExtension, which does not have to equal the Extension's
     * own type.
     */
    private Map<String, Extension> extensions = new LinkedHashMap<String, Extension>();
    private List<String> dataSets = new ArrayList<String>();
    private Map<String, String> frameworkProperties = new LinkedHashMap<String, String>();
    private String itemInfoDescription = null;
    private String itemInfoSummary = null;
    private String itemInfoAccessInformation = null;
    private String itemInfoThumbnailFile = null;
    /**
     * Holds the exact array passed to setItemInfoTags, not a copy.
     */
    private String[] itemInfoTags = null;

    /**
     * The type has no setter, so it never changes after construction.
     */
    public Service(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    /**
     * Callers must allow for a null result, as the field notes.
     */
    public State getConfiguredState() {
        return configuredState;
    }

    public void setConfiguredState(State configuredState) {
        this.configuredState = configuredState;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Always false, because the field is final and initialized to false.
     */
    public boolean isDeprecated() {
        return deprecated;
    }

    public int getMinInstancesPerNode() {
        return minInstancesPerNode;
    }

    /**
     * Not compared with the maximum; any int is stored as given.
     */
    public void setMinInstancesPerNode(int minInstancesPerNode) {
        this.minInstancesPerNode = minInstancesPerNode;
    }

    public int getMaxInstancesPerNode() {
        return maxInstancesPerNode;
    }

    public void setMaxInstancesPerNode(int maxInstancesPerNode) {
        this.maxInstancesPerNode = maxInstancesPerNode;
    }

    public int getMaxInstancesPerCtxt() {
        return maxInstancesPerCtxt;
    }

    public void setMaxInstancesPerCtxt(int maxInstancesPerCtxt) {
        this.maxInstancesPerCtxt = maxInstancesPerCtxt;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public void setMaxWaitTime(long maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    public long getMaxIdleTime() {
        return maxIdleTime;
    }

    public void setMaxIdleTime(long maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    public long getMaxUsageTime() {
        return maxUsageTime;
    }

    public void setMaxUsageTime(long maxUsageTime) {
        this.maxUsageTime = maxUsageTime;
    }

    public long getMaxUploadFileSize() {
        return maxUploadFileSize;
    }

    public void setMaxUploadFileSize(long maxUploadFileSize) {
        this.maxUploadFileSize = maxUploadFileSize;
    }

    public int getRecycleInterval() {
        return recycleInterval;
    }

    public void setRecycleInterval(int recycleInterval) {
        this.recycleInterval = recycleInterval;
    }

    public LoadBalancingPolicy getLoadBalancingPolicy() {
        return loadBalancingPolicy;
    }

    public void setLoadBalancingPolicy(LoadBalancingPolicy loadBalancingPolicy) {
        this.loadBalancingPolicy = loadBalancingPolicy;
    }

    public IsolationLevel getIsolationLevel() {
        return isolationLevel;
    }

    public void setIsolationLevel(IsolationLevel isolationLevel) {
        this.isolationLevel = isolationLevel;
    }

    public void addManagedService(String serviceName) {
        // Duplicates are appended again, since a list holds the names.
        managedServices.add(serviceName);
    }

    public Map<String, String> getServiceProperties() {
        // Returns a new map each call, so edits to it do not change the service.
        return new LinkedHashMap<String, String>(serviceProperties);
    }

    public void setServiceProperty(String name, String value) {
        // Putting an existing name replaces its value and keeps its first position.
        serviceProperties.put(name, value);
    }

    public Map<String, Extension> getAllExtensions() {
        // A shallow copy: the map is new, but the Extension objects are shared, so changing a
        // returned Extension changes the service's own.
        return new LinkedHashMap<String, Extension>(extensions);
    }

    public void addExtension(String typeName, Extension extension) {
        // A second extension under the same typeName replaces the first.
        extensions.put(typeName, extension);
    }

    public String[] getAllDataSets() {
        // Returns a new array in the order the data sets were added; a service with no data sets
        // gives a zero-length array.
        return dataSets.toArray(new String[0]);
    }

    public void addDataSet(String dataSetName) {
        // Duplicate names are kept, since a list holds them.
        dataSets.add(dataSetName);
    }

    public void setFrameworkProperty(String name, String value) {
        // Putting an existing name replaces its value and keeps its first position.
        frameworkProperties.put(name, value);
    }

    public void setItemInfoDescription(String itemInfoDescription) {
        this.itemInfoDescription = itemInfoDescription;
    }

    public void setItemInfoSummary(String itemInfoSummary) {
        this.itemInfoSummary = itemInfoSummary;
    }

    public void setItemInfoAccessInformation(String itemInfoAccessInformation) {
        this.itemInfoAccessInformation = itemInfoAccessInformation;
    }

    public void setItemInfoThumbnailFile(String itemInfoThumbnailFile) {
        this.itemInfoThumbnailFile = itemInfoThumbnailFile;
    }

    public void setItemInfoTags(String[] tags) {
        // The array is stored by reference, so later changes to the caller's array show up here.
        this.itemInfoTags = tags;
    }
}
