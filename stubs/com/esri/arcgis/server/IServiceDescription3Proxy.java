// Stand-in for the GIS engine API: a service description; the engine's proxy binds to an engine
// object by class and interface ids, the stand-in keeps the fields in process.
package com.esri.arcgis.server;

public class IServiceDescription3Proxy implements IServiceDescription3 {

	private String name;
	private String type;
	private String description;
	private String capabilities;
	private String url;
	private String parentType;

	public IServiceDescription3Proxy(String classID, String interfaceID, Object host) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}
}
