/*
 * Keeps the single site object that owns the machine, service and security managers, all built on
 * one config store by initialize. Two flags report how far startup got. initialize must run before
 * the getters return anything but null; it publishes the store to ConfigStoreFactory and then
 * starts the resource managers.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.admin.machine.ServerMachineManager;
import com.esri.arcgis.discovery.admin.metric.MetricManager;
import com.esri.arcgis.discovery.admin.security.SecurityManager;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.store.ConfigStoreFactory;
import com.esri.arcgis.discovery.util.Args;

/**
 * The site: its config store, its managers and its resource managers.
 */
public class SiteManager {
	
	/**
	 * Volatile so threads that read the flags without the lock see initialize's latest writes.
	 */
	private volatile boolean siteConfigured = false;
	private volatile boolean siteReady = false;
	private ServerMachineManager serverMachineManager;
	private ServiceManager serviceManager;
	private SecurityManager securityManager;
	
	/**
	 * The holder class is loaded, and the instance built, on the first getInstance call; class
	 * loading makes this thread-safe without locking.
	 */
	private static class InstanceHolder {
		private static final SiteManager instance = new SiteManager();
	}
	
	private SiteManager() {
	}
	
	public static SiteManager getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * Starts the site on a config store: builds the managers on it, makes it the store of
	 * {@link ConfigStoreFactory} and initializes the resource managers
	 */
	public synchronized void initialize(ConfigStore configStore) throws AdminException {
		Args.checkForNull(configStore);
		// Cleared first so that a repeated initialize reports not ready until every resource
		// manager has finished again.
		siteReady = false;
		serverMachineManager = new ServerMachineManager(configStore);
		serviceManager = new ServiceManager(configStore);
		securityManager = new SecurityManager(configStore);
		ConfigStoreFactory.setConfigStore(configStore);
		// Set before the resource managers run, so they already see the new managers and the
		// store; if one of them throws, siteConfigured stays true while siteReady stays false.
		siteConfigured = true;
		ResourceManager[] resourceManagers = { MetricManager.getInstance() };
		for (ResourceManager rm : resourceManagers)
			rm.initialize(configStore, this);
		siteReady = true;
	}
	
	/**
	 * Whether the site has a config store
	 */
	public boolean isSiteConfigured() {
		return siteConfigured;
	}
	
	/**
	 * Whether the site has started: its resource managers are initialized
	 */
	public boolean isSiteReady() {
		return siteReady;
	}
	
	public ServerMachineManager getServerMachineManager() {
		return serverMachineManager;
	}
	
	public ServiceManager getServiceManager() {
		return serviceManager;
	}
	
	public SecurityManager getSecurityManager() {
		return securityManager;
	}
}
