/*
 * Answers admin queries in one of two ways. Remotely, it posts to another machine's admin URL with
 * a token. Locally, it reads this site's service manager, security manager, config store and admin
 * properties through SiteManager and ConfigStoreFactory. Folder and service listings are filtered
 * through SecurityManager.hasAccess whenever a user or roles are given. Only updateStatsLocal uses
 * the URL and token, which the no-argument constructor leaves null.
 */
package com.esri.arcgis.discovery.admin.client;

import com.esri.arcgis.discovery.admin.AdminProperties;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.security.SecurityManager;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.store.ConfigStoreFactory;
import com.esri.arcgis.discovery.admin.util.HttpUtil;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.statistics.StatConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A client of a site's admin. Built with an admin URL and a token, it talks to another machine's
 * admin over HTTP; built without, it answers from this site in process.
 */
public class AdminClient {
	
	// keys of the user and of the user's roles (a comma list) in the environment context of a federated request
	private static final String ENV_USER = "user";
	private static final String ENV_ROLES = "roles";
	
	/**
	 * Path appended to adminURL to form the URL of the statistics update.
	 */
	private static final String UPDATE_STATS_LOCAL = "/system/statistics/updateLocal";
	private static final String PARAM_STAT_CONFIG = "statConfig";
	private static final String PARAM_TOKEN = "token";
	private static final String TOKEN_REQUIRED = "tokenRequired";
	private static final String TOKEN_SERVICE_URL = "tokenServiceURL";
	private static final String MESSAGE_VERSION = "MESSAGE_VERSION";
	private static final String MESSAGE_FORMATS = "MESSAGE_FORMATS";
	
	private String adminURL;
	private String token;
	
	/**
	 * A client of this site, in process
	 */
	public AdminClient() {
	}
	
	/**
	 * A client of the admin at that URL, sending the token with each request
	 */
	public AdminClient(String adminURL, String token) {
		this.adminURL = adminURL;
		this.token = token;
	}
	
	/**
	 * Makes the machine behind the admin URL apply the statistics settings
	 */
	public void updateStatsLocal(StatConfig statConfig) throws Exception {
		String url = adminURL + UPDATE_STATS_LOCAL;
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAM_STAT_CONFIG, statConfig.toJSON().toString());
		params.put(PARAM_TOKEN, token);
		JSONObject response = HttpUtil.postPropsToURL(url, params, null, null);
		HttpUtil.assertResponseSuccess(response, url);
	}
	
	/**
	 * Gets the names of all folders but the root
	 */
	public String[] getFolderNames() throws Exception {
		return getFolderNames(null, null);
	}
	
	/**
	 * Gets the names of the folders but the root that the user or one of the roles has access to;
	 * all of them when both are null
	 */
	public String[] getFolderNames(String user, List<String> roles) throws Exception {
		ServiceManager serviceManager = SiteManager.getInstance().getServiceManager();
		List<String> names = new ArrayList<String>();
		for (Folder folder : serviceManager.getAllFolders()) {
			String name = folder.getName();
			// A null or empty name is the root folder, which is left out of the list.
			if (name == null || name.isEmpty())
				continue;
			// Both null means no filtering; with either one set, access is checked even if the
			// other is null.
			if (user == null && roles == null) {
				names.add(name);
				continue;
			}
			SecurityManager securityManager = SiteManager.getInstance().getSecurityManager();
			// Passes null for the service name and type, unlike filter, so only the folder is
			// named in the check.
			if (securityManager.hasAccess(user, roles, name, null, null))
				names.add(name);
		}
		return names.toArray(new String[0]);
	}
	
	/**
	 * Gets all services of a folder ("" for the root)
	 */
	public ServiceCfg[] getServiceCfgs(String folderName) throws Exception {
		return getServiceCfgs(folderName, null, null);
	}
	
	/**
	 * Gets the services of a folder ("" for the root) that the user or one of the roles has access to;
	 * all of them when both are null
	 */
	public ServiceCfg[] getServiceCfgs(String folderName, String user, List<String> roles) throws Exception {
		ServiceCfg[] services = SiteManager.getInstance().getServiceManager().getAllServiceCfgs(folderName);
		// Only when user and roles are both null is the list returned unfiltered; one null and one
		// set still goes through filter.
		if (user == null && roles == null)
			return services;
		return filter(services, folderName, user, roles);
	}
	
	/**
	 * Gets the services of a folder ("" for the root) that the user of a federated request has access to,
	 * the user and roles (a comma list) taken from the request's environment context ("user", "roles")
	 */
	public ServiceCfg[] getServiceCfgsInFederatedMode(String folderName, Privilege privilege, Map<String, String> env) throws Exception {
		// Turns the comma list into trimmed, non-empty names; for example "admin, ,publisher"
		// gives [admin, publisher]. A missing roles entry leaves the list empty, not null, so
		// filtering always happens here, even for a null user.
		List<String> roles = new ArrayList<String>();
		// env must not be null, since get is called on it directly.
		String rolesList = env.get(ENV_ROLES);
		if (rolesList != null) {
			for (String role : rolesList.split(","))
				if (!role.trim().isEmpty())
					roles.add(role.trim());
		}
		ServiceCfg[] services = SiteManager.getInstance().getServiceManager().getAllServiceCfgs(folderName);
		return filter(services, folderName, env.get(ENV_USER), roles);
	}
	
	public boolean isTokenRequired() throws Exception {
		// Boolean.parseBoolean yields true only for "true" in any letter case, so an unset
		// property gives false.
		return Boolean.parseBoolean(ConfigStoreFactory.getConfigStore().getSiteProperty(TOKEN_REQUIRED));
	}
	
	public String getTokenServiceURL() throws Exception {
		return ConfigStoreFactory.getConfigStore().getSiteProperty(TOKEN_SERVICE_URL);
	}
	
	/**
	 * Null when neither the system properties nor admin.properties hold MESSAGE_VERSION.
	 */
	public String getMessageVersion() {
		return AdminProperties.get(MESSAGE_VERSION);
	}
	
	public String getMessageFormat() {
		return AdminProperties.get(MESSAGE_FORMATS);
	}
	
	// the services the user or one of the roles has access to
	private static ServiceCfg[] filter(ServiceCfg[] services, String folderName, String user, List<String> roles) throws Exception {
		// Each service is checked with the folder name plus the service's own name and type, and
		// input order is kept; an empty input gives an empty array.
		SecurityManager securityManager = SiteManager.getInstance().getSecurityManager();
		List<ServiceCfg> allowed = new ArrayList<ServiceCfg>();
		for (ServiceCfg service : services) {
			if (securityManager.hasAccess(user, roles, folderName, service.getName(), service.getType()))
				allowed.add(service);
		}
		return allowed.toArray(new ServiceCfg[0]);
	}
}
