/*
 * A GenericServiceActor for geoprocessing services; it only passes its three names through.
 */
package com.esri.arcgis.discovery.admin.rediscovery.actors;

/**
 * The actor of a geoprocessing service.
 */
public class GPServiceActor extends GenericServiceActor
{
	public GPServiceActor(String folderName, String serviceName, String serviceType)
	{
		super(folderName, serviceName, serviceType);
	}
}
