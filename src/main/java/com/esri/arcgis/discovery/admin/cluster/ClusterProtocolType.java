/*
 * The two transports a ClusterProtocol can name; ClusterInfo defaults to TCP.
 */
package com.esri.arcgis.discovery.admin.cluster;

/**
 * The ways the machines of a cluster talk to each other.
 */
public enum ClusterProtocolType {
    UDP_MULTICAST,
    TCP
}
