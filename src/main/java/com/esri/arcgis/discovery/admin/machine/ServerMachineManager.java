/*
 * Reads the site's machines from the config store and, when a change is announced, splits them
 * into started machines to notify and others to mark. Each marked machine gets an entry in
 * synchronizeFlags holding the change it missed. These entries live only in this object;
 * setSynchronizeFlag never writes them to the store.
 */
package com.esri.arcgis.discovery.admin.machine;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.store.ConfigStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The machines of the site, read from the config store, and the synchronize flags of those
 * that missed a change (the flag's message tells which).
 */
public class ServerMachineManager {

    private final ConfigStore configStore;
    /**
     * Keyed by machine name; a second missed change overwrites the first message, so only the
     * latest is kept.
     */
    private final Map<String, String> synchronizeFlags = new HashMap<String, String>();

    public ServerMachineManager(ConfigStore configStore) {
        this.configStore = configStore;
    }

    /**
     * Gets the machine of that name, null when the site has none
     */
    public ServerMachine getServerMachine(String machineName) throws AdminException {
        return configStore.getServerMachine(machineName);
    }

    /**
     * Gets the started machines, which a change is sent to; every other machine gets
     * the synchronize flag with the change
     */
    public ServerMachine[] getNonSuspendedMachinesForChangeNotificationAndMarkSuspendedMachinesSyncTrue(String change) throws AdminException {
        List<ServerMachine> started = new ArrayList<ServerMachine>();
        for (ServerMachine machine : configStore.getAllServerMachines()) {
            // Only STARTED counts as active; for example, with machine A started and B stopped, A
            // is returned and B's flag is set to the change.
            if (machine.getConfiguredState() == State.STARTED)
                started.add(machine);
            else
                setSynchronizeFlag(true, machine.getMachineName(), change);
        }
        return started.toArray(new ServerMachine[0]);
    }

    /**
     * Sets (with the message of what the machine missed) or clears the synchronize flag of a machine
     */
    public void setSynchronizeFlag(boolean flag, String machineName, String message) {
        // Locked so that concurrent set and clear calls do not corrupt the HashMap.
        synchronized (synchronizeFlags) {
            if (flag)
                synchronizeFlags.put(machineName, message);
            else
                synchronizeFlags.remove(machineName);
        }
    }
}
