/*
 * Describes how a cluster's machines connect: the type is fixed at construction, while the
 * multicast address and both ports are plain settable values, null and 0 until set. Nothing here
 * checks that the values set match the type or that the ports are in range.
 */
package com.esri.arcgis.discovery.admin.cluster;

/**
 * The protocol of a cluster: its type and the address and ports that type uses.
 */
public class ClusterProtocol {
    private ClusterProtocolType type;
    private String udpMcastAddress = null;
    private int udpMcastPort;
    private int tcpClusterPort;

    public ClusterProtocol(ClusterProtocolType type) {
        this.type = type;
    }

    public ClusterProtocolType getType() {
        return type;
    }

    public String getUDPMcastAddress() {
        return udpMcastAddress;
    }

    public void setUDPMcastAddress(String udpMcastAddress) {
        this.udpMcastAddress = udpMcastAddress;
    }

    public int getUDPMcastPort() {
        return udpMcastPort;
    }

    public void setUDPMcastPort(int udpMcastPort) {
        this.udpMcastPort = udpMcastPort;
    }

    public int getTCPClusterPort() {
        return tcpClusterPort;
    }

    public void setTCPClusterPort(int tcpClusterPort) {
        this.tcpClusterPort = tcpClusterPort;
    }
}
