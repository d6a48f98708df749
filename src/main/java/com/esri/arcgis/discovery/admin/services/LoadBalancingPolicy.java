/*
 * ROUND_ROBIN is the only policy and also Service's default.
 */
package com.esri.arcgis.discovery.admin.services;

/**
 * How the requests to a service are spread over the machines that run it.
 */
public enum LoadBalancingPolicy {
    ROUND_ROBIN
}
