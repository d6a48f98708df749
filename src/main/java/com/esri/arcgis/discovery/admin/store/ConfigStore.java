/*
 * Reads and writes the site's configuration as files under one root folder, with no caching: each
 * getter rereads the disk, and each put overwrites a whole file. XML entries are parsed by the JDK
 * DOM parser and turned into objects by XMLSerializer. Metrics and log settings go through
 * JSONObject, and site and permission settings are Java properties files. Directory listings are
 * sorted by file name, so results come back in a stable order. Metric edits can be guarded by lock
 * files: acquireMetricLock must succeed before the same thread calls releaseMetricLock, and the
 * store records which thread holds each lock.
 */
package com.esri.arcgis.discovery.admin.store;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.metric.Metric;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.LogConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The site's configuration kept as files in one folder:
 * machines/&lt;name&gt;.xml, folders/&lt;name&gt;.xml, services/[&lt;folder&gt;/]&lt;name&gt;.&lt;type&gt;.xml
 * (in the forms of {@link XMLSerializer}), metrics/&lt;name&gt;.json, logsettings.json,
 * site.properties and permissions.properties.
 */
public class ConfigStore {

    private static final String MACHINES = "machines";
    private static final String FOLDERS = "folders";
    private static final String SERVICES = "services";
    private static final String METRICS = "metrics";
    private static final String XML = ".xml";
    private static final String JSON = ".json";
    private static final String LOCK = ".lock";
    private static final String LOG_SETTINGS = "logsettings.json";
    private static final String SITE_PROPERTIES = "site.properties";
    private static final String PERMISSIONS = "permissions.properties";
    private static final String SITE_PASSWORD = "sitePassword";
    /**
     * The pause between attempts while another holder keeps the lock file. Example: a 120 ms
     * timeout gives attempts at about 0, 50, 100 and 150 ms, and the exception comes after the
     * last one.
     */
    private static final long LOCK_POLL_MILLIS = 50L;

    private final File folder;
    // the metric locks this store holds, each with the thread that took it
    private final Map<String, Thread> heldMetricLocks = new HashMap<String, Thread>();

    public ConfigStore(File folder) {
        this.folder = folder;
    }

    public String getSitePassword() throws AdminException {
        return getSiteProperty(SITE_PASSWORD);
    }

    /**
     * Gets a value of site.properties, null when it is not set
     */
    public String getSiteProperty(String key) throws AdminException {
        // Rereads the file on every call; a missing file counts as empty rather than as an error.
        return readProperties(new File(folder, SITE_PROPERTIES)).getProperty(key);
    }

    /**
     * Gets permissions.properties: a folder, or folder/name.type, to a comma list of users and roles
     */
    public Properties getPermissions() throws AdminException {
        // Returns a fresh Properties object on every call. An absent file gives an empty one,
        // which makes every SecurityManager access check return false.
        return readProperties(new File(folder, PERMISSIONS));
    }

    public ServerMachine[] getAllServerMachines() throws AdminException {
        List<ServerMachine> machines = new ArrayList<ServerMachine>();
        // A parse or I/O failure in any one file aborts the whole listing with an AdminException,
        // and no partial array is returned.
        try {
            for (File f : listFiles(new File(folder, MACHINES), XML))
                machines.add(XMLSerializer.xmlToServerMachine(readXML(f)));
        } catch (Exception e) {
            throw new AdminException(e);
        }
        return machines.toArray(new ServerMachine[0]);
    }

    /**
     * Gets the machine of that name, null when the site has none
     */
    public ServerMachine getServerMachine(String machineName) throws AdminException {
        // The name goes straight into the path: "m1" reads machines/m1.xml.
        File f = new File(new File(folder, MACHINES), machineName + XML);
        // A missing file is the normal not-found case and returns null; only a file that exists
        // but cannot be read or parsed throws.
        if (!f.isFile())
            return null;
        try {
            return XMLSerializer.xmlToServerMachine(readXML(f));
        } catch (Exception e) {
            throw new AdminException(e);
        }
    }

    /**
     * Gets the folders of folders/, the root folder not among them
     */
    public Folder[] getAllFolders() throws AdminException {
        List<Folder> folders = new ArrayList<Folder>();
        try {
            // Folders come back sorted by file name; ServiceManager puts the root in front.
            for (File f : listFiles(new File(folder, FOLDERS), XML))
                folders.add(XMLSerializer.xmlToFolder(readXML(f)));
        } catch (Exception e) {
            throw new AdminException(e);
        }
        return folders.toArray(new Folder[0]);
    }

    /**
     * Gets the services of a folder ("" or null for the root)
     */
    public Service[] getAllServices(String folderName) throws AdminException {
        List<Service> services = new ArrayList<Service>();
        try {
            // A null or empty folder name reads services/ itself. Subfolders there are skipped,
            // because listFiles keeps only files.
            for (File f : listFiles(getServicesDir(folderName), XML))
                services.add(XMLSerializer.xmlToService(readXML(f)));
        } catch (Exception e) {
            throw new AdminException(e);
        }
        return services.toArray(new Service[0]);
    }

    /**
     * Gets a service of a folder ("" or null for the root), null when there is none
     */
    public Service getService(String folderName, String serviceName, String serviceType) throws AdminException {
        // Example: folder "Maps", name "Roads" and type "MapServer" read
        // services/Maps/Roads.MapServer.xml.
        File f = new File(getServicesDir(folderName), serviceName + "." + serviceType + XML);
        if (!f.isFile())
            return null;
        try {
            return XMLSerializer.xmlToService(readXML(f));
        } catch (Exception e) {
            throw new AdminException(e);
        }
    }

    public Metric[] getAllMetrics() throws AdminException {
        List<Metric> metrics = new ArrayList<Metric>();
        // Metrics come back sorted by file name; if any file fails to read, the whole listing
        // fails.
        for (File f : listFiles(new File(folder, METRICS), JSON))
            metrics.add(readMetric(f));
        return metrics.toArray(new Metric[0]);
    }

    public boolean existsMetric(String metricName) {
        // Tests only for the .json file; the lock file has a different suffix, so a held lock
        // never makes a metric appear to exist.
        return getMetricFile(metricName).isFile();
    }

    /**
     * Gets the metric of that name, null when there is none
     */
    public Metric getMetric(String metricName) throws AdminException {
        File f = getMetricFile(metricName);
        if (!f.isFile())
            return null;
        return readMetric(f);
    }

    public void putMetric(Metric metric) throws AdminException {
        // Overwrites the whole file and creates metrics/ if needed. The metric's own name decides
        // the path, so saving under a new name writes a new file and leaves the old one.
        writeString(getMetricFile(metric.getMetricName()), metric.getJson().toString());
    }

    public void removeMetric(String metricName) throws AdminException {
        File f = getMetricFile(metricName);
        // A false result from delete, whether the file is absent or could not be removed, is
        // reported as METRIC_DOES_NOT_EXIST.
        if (!f.delete())
            throw new AdminException(AgsadminLogCode.METRIC_DOES_NOT_EXIST.params(metricName));
    }

    /**
     * Takes the lock file of a metric, waiting up to the timeout while another holder keeps it
     */
    public void acquireMetricLock(String metricName, long timeoutMillis) throws AdminException {
        File lock = new File(new File(folder, METRICS), metricName + LOCK);
        // The deadline is fixed before the first attempt, so time spent creating directories
        // counts toward the timeout.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        try {
            // Creates metrics/ first, so the create below fails only because the lock exists, not
            // because the folder is missing.
            Files.createDirectories(lock.getParentFile().toPath());
            while (true) {
                try {
                    // Files.createFile is atomic: only one caller, in any process, can create the
                    // file, so success means the lock is taken.
                    Files.createFile(lock.toPath());
                    // The holder is recorded only after the file exists, so a later release by
                    // this thread finds it.
                    synchronized (heldMetricLocks) {
                        heldMetricLocks.put(metricName, Thread.currentThread());
                    }
                    return;
                } catch (FileAlreadyExistsException e) {
                    // The timeout is checked only after a failed attempt, so even a zero timeout
                    // makes one attempt.
                    if (System.currentTimeMillis() >= deadline)
                        throw new AdminException("Timed out after " + timeoutMillis + " ms waiting for the lock of metric " + metricName + ".");
                    Thread.sleep(LOCK_POLL_MILLIS);
                }
            }
        } catch (IOException e) {
            throw new AdminException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that InterruptedException cleared, so callers further up
            // still see the interrupt.
            Thread.currentThread().interrupt();
            throw new AdminException(e);
        }
    }

    /**
     * Gives back the lock of a metric if this thread took it through this store
     */
    public void releaseMetricLock(String metricName) {
        synchronized (heldMetricLocks) {
            // remove(key, value) succeeds only when this thread is the recorded holder. For a lock
            // never taken, already released or held by another thread, nothing is deleted.
            if (heldMetricLocks.remove(metricName, Thread.currentThread()))
                new File(new File(folder, METRICS), metricName + LOCK).delete();
        }
    }

    /**
     * Gets the log settings, null when none were saved
     */
    public LogConfig getLogConfig() throws AdminException {
        File f = new File(folder, LOG_SETTINGS);
        // Absent settings give null rather than defaults, so callers choose their own.
        if (!f.isFile())
            return null;
        return LogConfig.fromJSON(new JSONObject(readString(f)));
    }

    public void putLogConfig(LogConfig logConfig) throws AdminException {
        writeString(new File(folder, LOG_SETTINGS), logConfig.toJSON().toString());
    }

    private File getServicesDir(String folderName) {
        File dir = new File(folder, SERVICES);
        // Both null and "" mean the root, as SecurityManager also treats a missing folder.
        return (folderName == null || folderName.isEmpty()) ? dir : new File(dir, folderName);
    }

    private File getMetricFile(String metricName) {
        return new File(new File(folder, METRICS), metricName + JSON);
    }

    private Metric readMetric(File f) throws AdminException {
        return Metric.fromJSON(new JSONObject(readString(f)));
    }

    // the files of a folder with that suffix, by name; none when the folder is missing
    private static File[] listFiles(File dir, String suffix) {
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().endsWith(suffix));
        // File.listFiles returns null when the folder is missing or is not a directory.
        if (files == null)
            return new File[0];
        // Sorting by path gives a repeatable order, since File.listFiles guarantees none.
        Arrays.sort(files);
        return files;
    }

    private static Element readXML(File f) throws Exception {
        // Builds a new factory and parser on every call, so no parser object is shared between
        // calls or threads.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
    }

    private static Properties readProperties(File f) throws AdminException {
        Properties props = new Properties();
        // A missing file yields empty properties rather than an error.
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                props.load(in);
            } catch (IOException e) {
                throw new AdminException(e);
            }
        }
        return props;
    }

    private static String readString(File f) throws AdminException {
        try {
            // Decodes as UTF-8 whatever the platform's default charset is.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AdminException(e);
        }
    }

    private static void writeString(File f, String content) throws AdminException {
        try {
            // Creates parent folders first, so a put into a fresh store still succeeds.
            Files.createDirectories(f.getParentFile().toPath());
            // Truncates any existing file and replaces its content.
            Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AdminException(e);
        }
    }
}
