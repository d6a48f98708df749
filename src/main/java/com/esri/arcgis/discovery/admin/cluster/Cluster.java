/*
 * Groups machine names under a ClusterInfo; names are appended in call order, duplicates are
 * allowed, and getMachines returns a copy so callers cannot change the list.
 */
package com.esri.arcgis.discovery.admin.cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * A cluster of server machines, in the order they were added.
 */
public class Cluster {
    private ClusterInfo clusterInfo;
    private List<String> machines = new ArrayList<String>();

    public Cluster(ClusterInfo clusterInfo) {
        this.clusterInfo = clusterInfo;
    }

    public ClusterInfo getClusterInfo() {
        return clusterInfo;
    }

    public List<String> getMachines() {
        return new ArrayList<String>(machines);
    }

    public void addMachine(String machineName) {
        machines.add(machineName);
    }
}
