/*
 * Answers two security questions from the config store: whether the site is federated, and whether
 * a user or a role may reach a service or folder. Access checks go from the most specific key in
 * permissions.properties to the least: the service, then its folder, then the root key "". The
 * first entry that names the principal grants access. Every call rereads the files, so changes
 * apply without a restart.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.util.ServiceNameBuilder;

import java.util.List;
import java.util.Properties;

/**
 * The site's security settings: whether the server is federated (site.properties) and who may
 * access what (permissions.properties).
 */
public class SecurityManager {
	
	private static final String FEDERATED = "federated";
	private static final String ROOT = "";
	
	private final ConfigStore configStore;
	
	public SecurityManager(ConfigStore configStore) {
		this.configStore = configStore;
	}
	
	public boolean isFederatedServer() throws AdminException {
		// Boolean.parseBoolean gives false for a missing property and for any text other than a
		// case-insensitive "true".
		return Boolean.parseBoolean(configStore.getSiteProperty(FEDERATED));
	}
	
	/**
	 * Whether the user or one of the roles has access to a service, or to the folder itself
	 * when the service name is null: the service, its folder or the root ("") lists one of them
	 */
	public boolean hasAccess(String user, List<String> roles, String folderName, String serviceName, String serviceType) throws AdminException {
		Properties permissions = configStore.getPermissions();
		// A null folder is treated as the root, so both the folder check and the root check below
		// read the "" key.
		String folder = (folderName == null) ? ROOT : folderName;
		// The service entry is tried only when a service is named. For example, folder Maps,
		// service Roads and type MapServer form the key that ServiceNameBuilder builds from those
		// three parts.
		if (serviceName != null && lists(permissions.getProperty(ServiceNameBuilder.buildFQServiceName(folder, serviceName, serviceType)), user, roles))
			return true;
		// Example: with "Maps=alice, editors", user bob with roles [editors] reaches every service
		// in Maps even if no service entry exists.
		return lists(permissions.getProperty(folder), user, roles) || lists(permissions.getProperty(ROOT), user, roles);
	}
	
	// whether a comma list of users and roles names the user or one of the roles
	private static boolean lists(String principals, String user, List<String> roles) {
		if (principals == null)
			return false;
		// Entries are trimmed and blanks are skipped, so "alice, ,bob" matches alice and bob;
		// matching is case-sensitive.
		for (String principal : principals.split(",")) {
			String p = principal.trim();
			if (p.isEmpty())
				continue;
			// With a null role list, only the user name can match.
			if (p.equals(user) || (roles != null && roles.contains(p)))
				return true;
		}
		return false;
	}
}
