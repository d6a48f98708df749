/*
 * Pairs a cluster name with its protocol; each new ClusterInfo gets its own TCP protocol object,
 * whose address is null and whose ports are 0 until set.
 */
package com.esri.arcgis.discovery.admin.cluster;

/**
 * The name of a cluster and its protocol (TCP until another one is set).
 */
public class ClusterInfo {
    private String clusterName;
    private ClusterProtocol protocol = new ClusterProtocol(ClusterProtocolType.TCP);

    public ClusterInfo(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public ClusterProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(ClusterProtocol protocol) {
        this.protocol = protocol;
    }
}
