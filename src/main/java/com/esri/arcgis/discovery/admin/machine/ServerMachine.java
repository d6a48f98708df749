/*
 * Holds one machine's name, admin URL and configured state; the URL stays null until set, and a
 * new machine counts as STARTED, so ServerMachineManager sends it changes until it is set to
 * STOPPED.
 */
package com.esri.arcgis.discovery.admin.machine;

import com.esri.arcgis.discovery.admin.State;

/**
 * A machine of the site: its name, the URL of its admin and its configured state
 * (started until set).
 */
public class ServerMachine {
    private String machineName;
    private String adminURL = null;
    private State configuredState = State.STARTED;

    public ServerMachine(String machineName) {
        this.machineName = machineName;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getAdminURL() {
        return adminURL;
    }

    public void setAdminURL(String adminURL) {
        this.adminURL = adminURL;
    }

    public State getConfiguredState() {
        return configuredState;
    }

    public void setConfiguredState(State configuredState) {
        this.configuredState = configuredState;
    }
}
