/*
 * Checks that XMLSerializer round-trips admin store objects: machines, folders, server
 * directories, uploaded items, clusters and services. Each object is written to a DOM element with
 * toXML and read back with the matching xmlTo method, and the test asserts both the element's tag
 * and every field value. Every test writes into a fresh empty Document built in setUp. The last
 * two tests cover how instance counts given as numbers or placeholders are resolved, and which
 * missing values make writing or reading fail with a log-code message.
 */
package com.esri.arcgis.discovery.admin.store;

import static org.junit.Assert.*;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.cluster.*;
import com.esri.arcgis.discovery.admin.machine.HardwareConfiguration;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.services.*;
import com.esri.arcgis.discovery.admin.system.*;
import com.esri.arcgis.discovery.admin.uploads.Item;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLSerializerTest {
    /**
     * Only used as the factory handed to toXML; the tests read the returned elements, never the
     * document itself, so one document can serve several objects in a test.
     */
    private Document doc;

    @Before
    public void setUp() throws Exception {
        // A new empty document per test, from the JDK's default DOM builder.
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /**
     * Returns the text of the first descendant with that tag at any depth, since
     * getElementsByTagName is not limited to direct children. If no such tag exists, item(0) is
     * null and the call fails with a NullPointerException rather than an assertion message.
     */
    private static String text(Element e, String child) {
        return ((Element) e.getElementsByTagName(child).item(0)).getTextContent();
    }

    @Test
    public void machineFolderDirectoryAndItemSurvive() throws Exception {
        ServerMachine m = new ServerMachine("m1.local");
        m.setAdminURL("http://127.0.0.1:6080/admin");
        m.setConfiguredState(State.STOPPED);
        Element e = XMLSerializer.toXML(m, doc);
        assertEquals(XMLSerializer.ELEM_MACHINE, e.getTagName());
        // The admin URL is checked in the written XML as well as after reading back, so it must be
        // stored as its own child element.
        assertEquals("http://127.0.0.1:6080/admin", text(e, XMLSerializer.ELEM_ADMIN_URL));
        ServerMachine m2 = XMLSerializer.xmlToServerMachine(e);
        assertEquals("m1.local", m2.getMachineName());
        assertEquals(m.getAdminURL(), m2.getAdminURL());
        assertEquals(State.STOPPED, m2.getConfiguredState());

        Folder f = new Folder("maps");
        f.setDescription("Maps");
        f.setWebEncrypted(true);
        f.setIsDefault(true);
        e = XMLSerializer.toXML(f, doc);
        assertEquals(XMLSerializer.ELEM_FOLDER, e.getTagName());
        Folder f2 = XMLSerializer.xmlToFolder(e);
        assertEquals("maps", f2.getName());
        assertEquals("Maps", f2.getDescription());
        assertTrue(f2.isWebEncrypted() && f2.isDefault());

        // Name, physical path and virtual path carry surrounding spaces. The asserts below expect
        // them trimmed after the round trip, so " cache " comes back as "cache".
        ServerDirectory d = new ServerDirectory(" cache ", " /srv/cache ", ServerDirectoryType.CACHE);
        d.setVirtualPath(" /rest/cache ");
        d.setDescription("tiles");
        d.setCleanupMode(ServerDirectoryCleanupMode.TIME_ELAPSED_SINCE_LAST_MODIFIED);
        d.setMaxFileAge(600);
        e = XMLSerializer.toXML(d, doc);
        assertEquals(XMLSerializer.ELEM_SERVER_DIR, e.getTagName());
        ServerDirectory d2 = XMLSerializer.xmlToServerDirectory(e);
        assertEquals("cache", d2.getName());
        assertEquals("/srv/cache", d2.getDirectoryPath());
        assertEquals("/rest/cache", d2.getVirtualPath());
        assertEquals("tiles", d2.getDescription());
        assertEquals(ServerDirectoryType.CACHE, d2.getDirectoryType());
        assertEquals(ServerDirectoryCleanupMode.TIME_ELAPSED_SINCE_LAST_MODIFIED, d2.getCleanupMode());
        assertEquals(600, d2.getMaxFileAge());

        Item i = new Item();
        i.setItemID("i1");
        i.setItemName("a.sd");
        i.setDescription("upload");
        i.setDate(1234567L);
        i.setCommitted(true);
        i.setPathOnServer("/srv/uploads/i1");
        e = XMLSerializer.toXML(i, doc);
        assertEquals(XMLSerializer.ELEM_ITEM, e.getTagName());
        Item i2 = XMLSerializer.xmlToPackageItem(e);
        assertEquals("i1", i2.getItemID());
        assertEquals("a.sd", i2.getItemName());
        assertEquals("upload", i2.getDescription());
        assertEquals(1234567L, i2.getDate());
        assertTrue(i2.isCommitted());
        assertEquals("/srv/uploads/i1", i2.getPathOnServer());

        // Replaces the numeric date text with an ISO local date-time to show that xmlToPackageItem
        // also accepts that form.
        e.getElementsByTagName(XMLSerializer.ELEM_ITEM_DATE).item(0).setTextContent("2020-01-02T03:04:05");
        // The date-time is read in the JVM's default zone, so the expected epoch milliseconds are
        // computed the same way instead of being fixed. This keeps the test right on machines in
        // any zone.
        long expected = LocalDateTime.of(2020, 1, 2, 3, 4, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(expected, XMLSerializer.xmlToPackageItem(e).getDate());
    }

    @Test
    public void clusterKeepsMachinesAndProtocol() throws Exception {
        // Two machines are added in order, and the reader must keep that order because the list
        // comparison below is ordered.
        Cluster c = new Cluster(new ClusterInfo("default"));
        c.addMachine("m1");
        c.addMachine("m2");
        ClusterProtocol udp = new ClusterProtocol(ClusterProtocolType.UDP_MULTICAST);
        udp.setUDPMcastAddress("239.0.0.1");
        udp.setUDPMcastPort(4000);
        c.getClusterInfo().setProtocol(udp);
        Element e = XMLSerializer.toXML(c, doc);
        assertEquals(XMLSerializer.ELEM_CLUSTER, e.getTagName());
        // Exactly one protocol element is written, even though a new ClusterInfo already carries a
        // protocol that the UDP one replaces.
        assertEquals(1, e.getElementsByTagName(XMLSerializer.ELEM_CLUSTER_PROTOCOL).getLength());
        Cluster c2 = XMLSerializer.xmlToCluster(e);
        assertEquals("default", c2.getClusterInfo().getClusterName());
        assertEquals(Arrays.asList("m1", "m2"), c2.getMachines());
        ClusterProtocol p = c2.getClusterInfo().getProtocol();
        assertEquals(ClusterProtocolType.UDP_MULTICAST, p.getType());
        assertEquals("239.0.0.1", p.getUDPMcastAddress());
        assertEquals(4000, p.getUDPMcastPort());

        Cluster t = new Cluster(new ClusterInfo("tcp"));
        // A fresh ClusterInfo already has a protocol, since getProtocol is not null, and the type
        // that reads back is TCP. So only the port needs setting.
        t.getClusterInfo().getProtocol().setTCPClusterPort(4014);
        p = XMLSerializer.xmlToCluster(XMLSerializer.toXML(t, doc)).getClusterInfo().getProtocol();
        assertEquals(ClusterProtocolType.TCP, p.getType());
        assertEquals(4014, p.getTCPClusterPort());
    }

    @Test
    public void serviceKeepsPropertiesAndExtensions() throws Exception {
        Service s = new Service("MapServer");
        s.setName("World");
        s.setDescription("world map");
        s.setProvider("DynamicMaps");
        s.setConfiguredState(State.STARTED);
        s.setCapabilities("Map,Query");
        s.setClusterName("default");
        s.setMinInstancesPerNode(1);
        s.setMaxInstancesPerNode(4);
        s.setMaxInstancesPerCtxt(2);
        s.setMaxWaitTime(60);
        s.setMaxIdleTime(1800);
        s.setMaxUsageTime(600);
        s.setMaxUploadFileSize(10);
        s.setRecycleInterval(24);
        s.setIsolationLevel(IsolationLevel.LOW);
        s.setServiceProperty("maxRecordCount", "1000");
        // KmlServer is enabled because it starts with K, and WMSServer is not. Each also gets its
        // own name as a property value, so the asserts can tell the two apart after reading.
        for (String t : new String[] {"KmlServer", "WMSServer"}) {
            Extension x = new Extension("MapServer", t);
            x.setEnabled(t.startsWith("K"));
            x.setCapabilities("Single");
            x.setExtensionProperty("featureLimit", t);
            s.addExtension(t, x);
        }
        s.addDataSet("roads");
        s.addDataSet("rivers");
        Element e = XMLSerializer.toXML(s, doc);
        assertEquals(XMLSerializer.ELEM_SERVICE, e.getTagName());
        // Service properties are written as elements whose names start with a capital letter: the
        // property maxRecordCount appears as MaxRecordCount.
        assertEquals("1000", text(e, "MaxRecordCount"));

        Service r = XMLSerializer.xmlToService(e);
        assertEquals("World", r.getName());
        assertEquals("MapServer", r.getType());
        assertEquals("world map", r.getDescription());
        assertEquals("DynamicMaps", r.getProvider());
        assertEquals(State.STARTED, r.getConfiguredState());
        assertEquals("Map,Query", r.getCapabilities());
        assertEquals("default", r.getClusterName());
        assertEquals(1, r.getMinInstancesPerNode());
        assertEquals(4, r.getMaxInstancesPerNode());
        assertEquals(2, r.getMaxInstancesPerCtxt());
        assertEquals(60, r.getMaxWaitTime());
        assertEquals(1800, r.getMaxIdleTime());
        assertEquals(600, r.getMaxUsageTime());
        assertEquals(10, r.getMaxUploadFileSize());
        assertEquals(24, r.getRecycleInterval());
        // The load-balancing policy was never set on s, yet ROUND_ROBIN reads back as a default.
        assertEquals(LoadBalancingPolicy.ROUND_ROBIN, r.getLoadBalancingPolicy());
        assertEquals(IsolationLevel.LOW, r.getIsolationLevel());
        assertEquals(s.getServiceProperties(), r.getServiceProperties());
        // Keys are compared as an ordered list, so getAllExtensions must keep the insertion order
        // KmlServer, WMSServer.
        assertEquals(Arrays.asList("KmlServer", "WMSServer"), Arrays.asList(r.getAllExtensions().keySet().toArray()));
        Extension k = r.getAllExtensions().get("KmlServer");
        assertTrue(k.isEnabled());
        assertFalse(r.getAllExtensions().get("WMSServer").isEnabled());
        assertEquals("Single", k.getCapabilities());
        assertEquals("KmlServer", k.getExtensionProperties().get("featureLimit"));
        // Data sets come back in the order they were added.
        assertArrayEquals(new String[] {"roads", "rivers"}, r.getAllDataSets());

        // a service that was never started is written without a state and read back so
        s.setConfiguredState(null);
        assertNull(XMLSerializer.xmlToService(XMLSerializer.toXML(s, doc)).getConfiguredState());
    }

    @Test
    public void instancesFromNumbersAndExpressions() {
        // Expected counts come from the machine itself. NUMCORES is the JVM's available processors
        // and NUMCORES_2 is twice that.
        int cores = Runtime.getRuntime().availableProcessors();
        // NUMPROCESSORS is the physical processor count clamped to 4..32. For example, 2 physical
        // processors give 4 and 48 give 32.
        int physical = Math.min(Math.max(4, HardwareConfiguration.getInstance().getPhysicalProcessorCount()), 32);
        assertEquals(3, XMLSerializer.computeInstancesBasedOnString("3"));
        assertEquals(cores, XMLSerializer.computeInstancesBasedOnString("${NUMCORES}"));
        assertEquals(2 * cores, XMLSerializer.computeInstancesBasedOnString("${NUMCORES_2}"));
        assertEquals(physical, XMLSerializer.computeInstancesBasedOnString("${NUMPROCESSORS}"));
        // A null string gives 0 rather than an exception.
        assertEquals(0, XMLSerializer.computeInstancesBasedOnString(null));
    }

    @Test
    public void missingAdminUrlOrPhysicalPathIsRejected() throws Exception {
        try {
            // A machine with no admin URL cannot be written, and toXML throws with the
            // NULL_ADMSVCURL_ERROR message.
            XMLSerializer.toXML(new ServerMachine("m1"), doc);
            fail();
        } catch (Exception e) {
            assertEquals(AgsadminLogCode.NULL_ADMSVCURL_ERROR.message(), e.getMessage());
        }
        Element e = XMLSerializer.toXML(new ServerDirectory("out", "/srv/out", ServerDirectoryType.OUTPUT), doc);
        // Removes only the physical path from an otherwise complete directory element. The
        // expected message still lists both the physical path and the directory type element
        // names.
        e.removeChild(e.getElementsByTagName(XMLSerializer.ELEM_PHYSICAL_PATH).item(0));
        try {
            XMLSerializer.xmlToServerDirectory(e);
            fail();
        } catch (Exception ex) {
            assertEquals(AgsadminLogCode.MISSING_XML_ELEMS.params(XMLSerializer.ELEM_PHYSICAL_PATH,
                    XMLSerializer.ELEM_DIR_TYPE).message(), ex.getMessage());
        }
    }
}
