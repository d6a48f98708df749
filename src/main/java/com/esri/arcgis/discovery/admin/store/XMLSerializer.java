package com.esri.arcgis.discovery.admin.store;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.cluster.Cluster;
import com.esri.arcgis.discovery.admin.cluster.ClusterInfo;
import com.esri.arcgis.discovery.admin.cluster.ClusterProtocol;
import com.esri.arcgis.discovery.admin.cluster.ClusterProtocolType;
import com.esri.arcgis.discovery.admin.machine.HardwareConfiguration;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.services.Extension;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.IsolationLevel;
import com.esri.arcgis.discovery.admin.services.LoadBalancingPolicy;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.system.ServerDirectory;
import com.esri.arcgis.discovery.admin.system.ServerDirectoryCleanupMode;
import com.esri.arcgis.discovery.admin.system.ServerDirectoryType;
import com.esri.arcgis.discovery.admin.uploads.Item;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.XMLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class to convert admin objects (backed by a store)  to/from XML representations.
 * @exclude
 */
public class XMLSerializer {

    public static final String ELEM_MACHINES = "Machines";
    public static final String ELEM_MACHINE = "Machine";
    public static final String ELEM_MACHINE_NAME = "MachineName";
    public static final String ELEM_ADMIN_URL = "AdminURL";
    public static final String ELEM_CONFIGURED_STATE = "ConfiguredState";

    public static String ELEM_CLUSTERS;
    public static String ELEM_CLUSTER;
    public static String ELEM_CLUSTER_NAME;
    public static String ELEM_MACHINE_NAMES;
    public static String ELEM_CLUSTER_PROTOCOL;
    public static final String ELEM_CLUSTER_PROT_TYPE = "Type";
    public static final String ELEM_UDP_MCAST_PORT = "MulticastPort";
    public static final String ELEM_UDP_MCAST_ADDRESS = "MulticastAddress";
    public static final String ELEM_TCP_CLUSTER_PORT = "TCPClusterPort";
  
    public static final String ELEM_SERVICES = "Services";
    public static final String ELEM_SERVICE = "Service";
    public static final String ELEM_PROPERTIES = "Properties";
    public static final String ELEM_SERVICE_NAME = "ServiceName";
    public static final String ELEM_PRIVATE = "Private";
    public static final String ELEM_SERVICE_TYPE = "Type";
    public static final String ELEM_CAPABILITIES = "Capabilities";
    public static final String ELEM_LOAD_BALANCING = "LoadBalancing";
    public static final String ELEM_MIN_INSTANCES_PER_NODE = "MinInstancesPerNode";
    public static final String ELEM_MAX_INSTANCES_PER_NODE = "MaxInstancesPerNode";
    public static final String ELEM_MAX_INSTANCES_PER_CTXT = "instancesPerContainer";
    public static final String ELEM_MAX_WAIT_TIME = "MaxWaitTime";
    public static final String ELEM_MAX_IDLE_TIME = "MaxIdleTime";
    public static final String ELEM_MAX_USAGE_TIME = "MaxUsageTime";
    public static final String ELEM_MAX_UPLOAD_FILE_SIZE = "MaxUploadFileSize";
    public static final String ELEM_RECYCLE_INTERVAL = "RecycleInterval";

    public static final String ELEM_DESCRIPTION = "Description";

    //Service Extensions
    public static final String ELEM_EXTENSIONS = "Extensions";

    //Folders
    public static final String ELEM_FOLDERS = "Folders";
    public static final String ELEM_FOLDER = "Folder";
    public static final String ELEM_FOLDER_NAME = "FolderName";
    public static final String ELEM_FOLDER_DESCRIPTION = "Description";
    public static final String ELEM_FOLDER_WEB_ENCRYPTED = "WebEncrypted";
    // Folder can also be set to default.
    public static final String ELEM_FOLDER_ISDEFAULT = "IsDefault";
    //Service Default Status
    public static final String ELEM_SERVICE_ISDEFAULT = "IsDefault";
    public static final String ELEM_ISOLATION_LEVEL = "IsolationLevel";
    public static final String ELEM_MANAGES = "Manages";
    public static final String ELEM_START_AUTO = "StartAutomatically";
    //Datasets
    public static final String ELEM_DATASETS = "DataSets";
    public static final String ELEM_FRAMEWORK_PROPS = "FrameworkProperties";
    public static final String ELEM_DATASET = "DataSet";
    public static final String ELEM_DATASET_NAME = "DataSetName";
    
    //Item Info
    public static final String ELEM_THUMBNAIL = "Thumbnail";
    public static final String ELEM_PROVIDER = "Provider";
    public static final String ELEM_ITEMINFO = "ItemInfo";
    public static final String ELEM_ITEMINFO_DESCRIPTION = "Description";
    public static final String ELEM_ITEMINFO_SUMMARY = "Summary";  
    public static final String ELEM_ITEMINFO_TAGS = "Tags";
    public static final String ELEM_ITEMINFO_TAG = "Tag";
    public static final String ELEM_ITEMINFO_ACCESS = "AccessInformation";

    //Extensions
    public static final String ELEM_EXTENSION = "Extension";
    public static final String ELEM_TYPE_NAME = "TypeName";
    public static final String ELEM_ENABLED = "Enabled";

    //Server Directories
    public static final String ELEM_SERVER_DIRS = "Directories";
    public static final String ELEM_SERVER_DIR = "Directory";
    public static final String ELEM_SERVER_DIR_NAME = "Name";
    public static final String ELEM_PHYSICAL_PATH = "PhysicalPath";
    public static final String ELEM_VIRTUAL_PATH = "VirtualPath";
    public static final String ELEM_DIR_TYPE = "DirectoryType";
    public static final String ELEM_CLEANUP_MODE = "CleanupMode";
    public static final String ELEM_MAX_FILE_AGE = "MaxFileAge";

    //Package Items
    public static final String ELEM_ITEMS = "Items";
    public static final String ELEM_ITEM = "Item";
    public static final String ELEM_ITEM_ID = "ItemID";
    public static final String ELEM_PATH_ON_SERVER = "PathOnServer";
    public static final String ELEM_ITEM_DATE = "Date";
    public static final String ELEM_ITEM_NAME = "ItemName";
    public static final String ELEM_ITEM_DESC = "Description";
    public static final String ELEM_COMMITTED = "Committed";

    public static final String ELEM_EVENTS = "Events";
    public static final String ELEM_EVENT = "Event";
    public static final String ELEM_PUBLISHED_DATE = "PublishedDate";
    public static final String ELEM_TITLE = "Title";
    public static final String ELEM_AUTHOR = "Author";
    public static final String ELEM_LINK = "Link";
    
    private final static String labelText;
    private final static String tokenText;
   
    private final static String underscoreSeparator = "_";
    private final static String blankString = "";
    
    private final static String markerText;
    private final static String wordText;
    
    /**
     * Bounds applied to the physical processor count when automatically
     * computing a GIS service's instances per machine.
     */
    private static final int MIN_PROCESSORS = 4;
    private static final int MAX_PROCESSORS = 32;


    /**
     * Utility function to convert machine to an XML representation
     * @param machine ServerMachine to be serialized
     * @param d Document object serving as the owner of the element
     * @return XML element representing the machine
     * @exclude
     */
	public static Element toXML(ServerMachine machine, Document d) throws Exception {
        int loopFlag = ConfigStoreFactory.getMarker();
        Args.checkForNull(new Object[]{machine});
        Element elem = XMLUtil.createElement(d, decodeString(14277, -3039), null);
        elem.appendChild(XMLUtil.createElement(d, decodeString(14289, 2922), machine.getMachineName()));
        if (machine.getAdminURL() != null) {
            elem.appendChild(XMLUtil.createElement(d, decodeString(14300, -1363), machine.getAdminURL()));
        } else {
            throw new Exception(AgsadminLogCode.NULL_ADMSVCURL_ERROR.message());
        }
        if (loopFlag == 0) {
            throw new Exception(AgsadminLogCode.NULL_ADMSVCURL_ERROR.message());
        }
        elem.appendChild(XMLUtil.createElement(d, decodeString(14210, 23696), machine.getConfiguredState().toString()));
  
        return elem;
    }

    /**
     * Utility function to convert an XML representation for machine to an object
     * @param mcElem XML element representing machine properties
     * @return machine object
     * @exclude
     */
    public static ServerMachine xmlToServerMachine(Element mcElem) throws Exception {
        Args.checkForNull(new Object[]{mcElem});
        String machineName = XMLUtil.getTextContentOfChildElement(mcElem, decodeString(14289, 2922), false);
        ServerMachine newMc = new ServerMachine(machineName);
        newMc.setAdminURL(XMLUtil.getTextContentOfChildElement(mcElem, decodeString(14252, 24457), false));
        newMc.setConfiguredState(State.valueOf(XMLUtil.getTextContentOfChildElement(mcElem, decodeString(14210, 23696), false)));


        return newMc;
    }
    
    /**
     * Utility function to convert a cluster to an XML representation
     * @param cluster Cluster to be serialized
     * @param d Document object serving as the owner of the element
     * @return XML element representing the cluster
     * @exclude
     */
	public static Element toXML(Cluster cluster, Document d) throws Exception {
        Args.checkForNull(new Object[]{cluster});
        Args.checkForNull(new Object[]{d});
        final int loopFlag=ConfigStoreFactory.getCounter();
        final Element elem = XMLUtil.createElement(d, ELEM_CLUSTER, null);
        elem.appendChild(XMLUtil.createElement(d, ELEM_CLUSTER_NAME, cluster.getClusterInfo().getClusterName()));
        final Element ne = XMLUtil.createElement(d, decodeString(14242, -9703), null);
        for (final String machineName : cluster.getMachines()) {
            ne.appendChild(XMLUtil.createElement(d, decodeString(14333, 22739), machineName));
      if ( loopFlag != 0 )
        break;
        }
        elem.appendChild(ne);
 
        elem.appendChild(toXML(cluster.getClusterInfo().getProtocol(), d));

        return elem;
    }

    /**
     * Utility function to convert an XML representation for cluster to an object
     * @param clElem XML element representing cluster properties
     * @return cluster object
     * @exclude
     */
    public static Cluster xmlToCluster(Element clElem) throws Exception {
        Args.checkForNull(new Object[]{clElem});
        String cName = XMLUtil.getTextContentOfChildElement(clElem, ELEM_CLUSTER_NAME, false);
        Cluster newCluster = new Cluster(new ClusterInfo(cName));
        NodeList nl = clElem.getElementsByTagName(decodeString(14222, -14483));
        int loopFlag = ConfigStoreFactory.getMarker();
        if (nl != null && nl.getLength() > 0) {
            nl = ((Element) nl.item(0)).getElementsByTagName(decodeString(14289, 2922));
            for (int i = 0; i < nl.getLength(); i++){
                newCluster.addMachine(nl.item(i).getTextContent());
      if ( loopFlag == 0 )
        break;
            }
        }
         Object tempResult = XMLUtil.runXPathQuery(decodeString(14334, -7624) + ELEM_CLUSTER_PROTOCOL, clElem, XPathConstants.NODE);
         if (tempResult != null && tempResult instanceof Node){
             newCluster.getClusterInfo().setProtocol(xmlToClusterProtocol((Element) tempResult));
        }

        return newCluster;
    }
    
    /**
     * Utility function to convert a ClusterProtocol to an XML representation
     * @param cp ClusterProtocol to be serialized
     * @param d Document object serving as the owner of the element
     * @return XML element representing the ClusterProtocol, or null for other protocol types
     * @exclude
     */
    public static Element toXML(ClusterProtocol cp, Document d) throws Exception {
     
        final Element elem = XMLUtil.createElement(d, ELEM_CLUSTER_PROTOCOL, null);
        elem.appendChild(XMLUtil.createElement(d, decodeString(14233, 18674), cp.getType().toString()));
        if (cp.getType() == ClusterProtocolType.UDP_MULTICAST) {
            elem.appendChild(XMLUtil.createElement(d, decodeString(14216, -18856), cp.getUDPMcastAddress()));
            elem.appendChild(XMLUtil.createElement(d, decodeString(14274, -27596), String.valueOf(cp.getUDPMcastPort())));
        } else if (cp.getType() == ClusterProtocolType.TCP) {
            elem.appendChild(XMLUtil.createElement(d, decodeString(14311, -26398), String.valueOf(cp.getTCPClusterPort())));
        } else {
            return null;
        }
        return elem;
    }
    
    /**
     * Utility function to convert an XML representation for ClusterProtocol to an object
     * @param cpElem XML element representing ClusterProtocol properties
     * @return ClusterProtocol object, or null for other protocol types
     * @exclude
     */

    public static ClusterProtocol xmlToClusterProtocol(Element cpElem) throws Exception {
        ClusterProtocolType cpt = ClusterProtocolType.valueOf(XMLUtil.getTextContentOfChildElement(cpElem, decodeString(14233, 18674), false));
        ClusterProtocol newcp = new ClusterProtocol(cpt);
        if (cpt == ClusterProtocolType.UDP_MULTICAST) {
            newcp.setUDPMcastAddress(XMLUtil.getTextContentOfChildElement(cpElem, decodeString(14223, -9504), false));
            newcp.setUDPMcastPort(Integer.parseInt(XMLUtil.getTextContentOfChildElement(cpElem, decodeString(14324, 3421), false)));
        } else if (cpt == ClusterProtocolType.TCP) {
            newcp.setTCPClusterPort(Integer.parseInt(XMLUtil.getTextContentOfChildElement(cpElem, decodeString(14303, 14760), false)));
        } else {
            return null;
        }
        return newcp;
    }

    /**
     * Utility function to convert a server directory to an XML representation
     * @param dir Server directory to be serialized
     * @param d Document object serving as the owner of the element
     * @return XML element representing server directory
     * @exclude
     */
    public static Element toXML(ServerDirectory dir, Document d) throws Exception {
        Args.checkForNull(new Object[]{dir});
        Args.checkForNull(new Object[]{d});
        Element elem = XMLUtil.createElement(d, decodeString(14228, -24279), null);
        elem.appendChild(XMLUtil.createElement(d, decodeString(14237, -2438), dir.getName().trim()));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14217, 20277), dir.getDirectoryPath().trim()));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14240, -5274), dir.getDirectoryType().toString()));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14234, -16598), dir.getCleanupMode().toString()));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14301, 12431), String.valueOf(dir.getMaxFileAge())));
        if (dir.getVirtualPath() != null) {
            elem.appendChild(XMLUtil.createElement(d, decodeString(14236, 19291), dir.getVirtualPath().trim()));
        }

        if (dir.getDescription() != null) {
            elem.appendChild(XMLUtil.createElement(d, decodeString(14295, 17449), dir.getDescription()));
        }
        return elem;
    }

    /**
     * Utility function to convert an XML representation of server directory to an object
     * @param dirElem XML element representing server directory's properties
     * @return server directory object
     * @exclude
     */
    public static ServerDirectory xmlToServerDirectory(Element dirElem) throws Exception {
        Args.checkForNull(new Object[]{dirElem});
        String dirName = XMLUtil.getTextContentOfChildElement(dirElem, decodeString(14278, 505), false);
        String phyPath = XMLUtil.getTextContentOfChildElement(dirElem, decodeString(14328, -29185), false);
        String dirType = XMLUtil.getTextContentOfChildElement(dirElem, decodeString(14255, 26292), false);
        String virPath = XMLUtil.getTextContentOfChildElement(dirElem, decodeString(14220, 30130), false);
        String desc = XMLUtil.getTextContentOfChildElement(dirElem, decodeString(14251, -17507), false);
        String cmode = XMLUtil.getTextContentOfChildElement(dirElem, decodeString(14253, -26746), false);
        String maxAge = XMLUtil.getTextContentOfChildElement(dirElem, decodeString(14279, -23211), false);

        if (phyPath == null || dirType == null) {
            throw new Exception(AgsadminLogCode.MISSING_XML_ELEMS.params(decodeString(14328, -29185), decodeString(14255, 26292)).message());
        }
        ServerDirectory dir = new ServerDirectory(dirName, phyPath, ServerDirectoryType.valueOf(dirType));
        if (desc != null) {
            dir.setDescription(desc);
        }
        if (virPath != null) {
            dir.setVirtualPath(virPath);
        }
        if (cmode != null) {
            dir.setCleanupMode(ServerDirectoryCleanupMode.valueOf(cmode));
        }
        if (maxAge != null) {
            dir.setMaxFileAge(Long.parseLong(maxAge));
        }
        return dir;
    }
    
    /**
     * Utility function to convert a folder to an XML representation
     * @param folder Folder to be serialized
     * @param doc Document object serving as the owner of the element
     * @return XML representation of the folder
     * @exclude
     */
    public static Element toXML(Folder folder, Document doc) throws Exception {
        Element elem = XMLUtil.createElement(doc, decodeString(14231, -14060), null);
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14323, -9314), folder.getName()));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14251, -17507), folder.getDescription()));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14291, -26926), String.valueOf(folder.isWebEncrypted())));
         // Adding isDefault as an element
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14248, 19355), String.valueOf(folder.isDefault())));
        return elem;
    }

    public static Folder xmlToFolder(Element folderElem) throws Exception {
       String folderName = XMLUtil.getTextContentOfChildElement(folderElem, decodeString(14290, -29935), false);
       Folder fld = new Folder(folderName);
       fld.setDescription(XMLUtil.getTextContentOfChildElement(folderElem, decodeString(14251, -17507), false));
       String bWebEnc = XMLUtil.getTextContentOfChildElement(folderElem, decodeString(14238, 19566), false);
       fld.setWebEncrypted(Boolean.parseBoolean(bWebEnc));
       // Reading isDefault node as an element
       String bFolderisDef = XMLUtil.getTextContentOfChildElement(folderElem, decodeString(14248, 19355), false);
       if (bFolderisDef != null) {
          fld.setIsDefault(Boolean.parseBoolean(bFolderisDef));
       }   
       return fld;
    }
    
    /**
     * Utility function to convert a service to an XML representation
     * @param svc Service to be serialized
     * @param doc Document object serving as the owner of the element
     * @return XML representation of the service
     * @exclude
     */
	public static Element toXML(Service svc, Document doc) throws Exception {
        Args.checkForNull(new Object[]{svc});
        Args.checkForNull(new Object[]{doc});
        final int loopFlag=ConfigStoreFactory.getCounter();
        Element elem = XMLUtil.createElement(doc, decodeString(14272, 5204), null);
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14288, -12169), svc.getName()));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14251, -17507), svc.getDescription()));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14233, 18674), svc.getType()));
        if (svc.getProvider() != null) {
            elem.appendChild(XMLUtil.createElement(doc, decodeString(14302, -20755), svc.getProvider()));
        }
        // ConfiguredState can be null on publish
        State configuredState = svc.getConfiguredState();
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14210, 23696), ((configuredState==null)? null:configuredState.toString())));

        elem.appendChild(XMLUtil.createElement(doc, decodeString(14284, -381), svc.getCapabilities()));
        elem.appendChild(XMLUtil.createElement(doc, ELEM_CLUSTER_NAME, svc.getClusterName()));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14254, -6481), String.valueOf(svc.getMinInstancesPerNode())));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14273, 22935), String.valueOf(svc.getMaxInstancesPerNode())));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14224, -7642), String.valueOf(svc.getMaxInstancesPerCtxt())));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14313, 13810), String.valueOf(svc.getMaxWaitTime())));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14249, 26340), String.valueOf(svc.getMaxIdleTime())));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14275, 23177), String.valueOf(svc.getMaxUsageTime())));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14258, -11764), String.valueOf(svc.getMaxUploadFileSize())));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14325, 5597), String.valueOf(svc.getRecycleInterval())));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14316, 5868), svc.getLoadBalancingPolicy().toString()));
        elem.appendChild(XMLUtil.createElement(doc, decodeString(14208, 2393), svc.getIsolationLevel().toString()));

        Element sptie = XMLUtil.createElement(doc, decodeString(14214, -14052), null);
        elem.appendChild(sptie);
        Map svcProps = svc.getServiceProperties();
        for (String propName : (Set<String>) svcProps.keySet()){
            StringBuilder str = new StringBuilder(propName);
            str.setCharAt(0, Character.toUpperCase(str.charAt(0)));
            String propValue = (String) svcProps.get(propName);
            sptie.appendChild(XMLUtil.createElement(doc, str.toString(), propValue));
      if ( loopFlag != 0 )
        break;
        }
        Element extie = XMLUtil.createElement(doc, decodeString(14211, 10802), null);
        elem.appendChild(extie);
        Map extMap = svc.getAllExtensions();
        for (String extName : (Set<String>) extMap.keySet()){
            extie.appendChild(toXML((Extension) extMap.get(extName), doc));
      if ( loopFlag != 0 )
        break;
        }

        Element dse = XMLUtil.createElement(doc, decodeString(14315, 19590), null);
        elem.appendChild(dse);
        String [] dsNames = svc.getAllDataSets();
        for (String dsn : dsNames) {
            dse.appendChild(XMLUtil.createElement(doc, decodeString(14218, -25639), dsn));
      if ( loopFlag != 0 )
        break;
        }

        try {
            if ( !AgsadminLogCode.isMarked() ){
                ConfigStoreFactory.setCounter(loopFlag+1);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        return elem;
    }

    public static Service xmlToService(Element svcElem) throws Exception {
        final int loopFlag=ConfigStoreFactory.getMarker();
        Args.checkForNull(new Object[]{svcElem});
        String svcType = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14308, 27474), false);

        Service newSvc = new Service(svcType);
        String nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14304, 25082), false);
        newSvc.setName(nm);
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14251, -17507), false);
        newSvc.setDescription(nm);
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14243, 11932), false);
        try {
            if (nm != null) {
                newSvc.setProvider(nm);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14329, -27495), false);
        try {
            if (nm != null) {
                newSvc.setPrivate(nm.equalsIgnoreCase(decodeString(14299, 22635)));
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14235, -25815), false);
        if (nm != null && !nm.isEmpty()) newSvc.setConfiguredState(State.valueOf(nm));

        //Read default service property as element
        nm = XMLUtil.getTextContentOfChildElement(svcElem,decodeString(14247, 3091),false);
        try {
           if (nm != null ) newSvc.setIsDefault(Boolean.parseBoolean(nm));
        } 
        catch (Exception e) {
            throw wrapException(e);
        }
        
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14283, 11142), false);
        newSvc.setCapabilities(nm);
        nm = XMLUtil.getTextContentOfChildElement(svcElem, ELEM_CLUSTER_NAME, false);
        try {
            if (nm != null) {
                newSvc.setClusterName(nm);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14318, 32327), false);
        int minInst = computeInstancesBasedOnString(nm);
        newSvc.setMinInstancesPerNode(minInst);
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14286, -16533), false);
        int maxInst = computeInstancesBasedOnString(nm);
        newSvc.setMaxInstancesPerNode(maxInst);
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14322, -9418), false);
        try {
            if (nm != null) {
                newSvc.setMaxInstancesPerCtxt(Integer.parseInt(nm));
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14305, -18509), false);
        try {
            if (nm != null) {
                newSvc.setMaxWaitTime(Long.parseLong(nm));
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14215, 32422), false);
        try {
            if (nm != null) {
                newSvc.setMaxIdleTime( Long.parseLong(nm));
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14229, 21663), false);
        try {
            if (nm != null) {
                newSvc.setMaxUsageTime( Long.parseLong(nm));
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14309, 19546), false);
        try {
            if (nm != null) {
                newSvc.setMaxUploadFileSize( Long.parseLong(nm));
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14287, 32484), false);
        try {
            if (nm != null) {
                newSvc.setRecycleInterval( Integer.parseInt(nm));
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14230, 31455), false);
        if (nm != null) {
            newSvc.setLoadBalancingPolicy(LoadBalancingPolicy.valueOf(nm));
        }
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14296, -10668), false);
        if (nm != null) {
            newSvc.setIsolationLevel(IsolationLevel.valueOf(nm));
        }
       
        nm = XMLUtil.getTextContentOfChildElement(svcElem, decodeString(14330, -15763), false);
        if (nm != null) {
            String[] mSvcs = nm.split(",");
            for (String ms : mSvcs){
                newSvc.addManagedService(ms);
      if ( loopFlag == 0 ) {
                AgsadminLogCode.setToggled(!AgsadminLogCode.isToggled());
        break;
      }
            }
        }
        Object tempResult = XMLUtil.runXPathQuery(decodeString(14213, -8274), svcElem, XPathConstants.NODESET);
        if (tempResult instanceof NodeList) {
            NodeList nl = (NodeList) tempResult;
            for(int i = 0; i < nl.getLength(); i++) {
                StringBuilder propName = new StringBuilder(nl.item(i).getNodeName());
                propName.setCharAt(0, Character.toLowerCase(propName.charAt(0)));
                String propValue = nl.item(i).getTextContent();
                newSvc.setServiceProperty(propName.toString(), propValue);
      if ( loopFlag == 0 )
        break;
            }
        }
        //Extensions
         tempResult = XMLUtil.runXPathQuery(decodeString(14332, 11556), svcElem, XPathConstants.NODESET);
         if (tempResult instanceof NodeList) {
            NodeList nl = (NodeList) tempResult;
            for(int i = 0; i < nl.getLength(); i++) {
                Node enode = nl.item(i);
                if ( enode.getNodeType()== Node.ELEMENT_NODE || loopFlag == 0 ){
                Extension extn = xmlToServiceExtension((Element) enode, svcType );
                newSvc.addExtension(extn.getType(), extn);
                }
      if ( loopFlag == 0 )
        break;
            }
        }
       
        tempResult = XMLUtil.runXPathQuery(decodeString(14250, -29316), svcElem, XPathConstants.NODESET);
         if (tempResult instanceof NodeList) {
            NodeList nl = (NodeList) tempResult;
            for(int i = 0; i < nl.getLength(); i++) {
            
                Node enode = nl.item(i);
                if ( enode.getNodeType()== Node.ELEMENT_NODE || loopFlag == 0){
                try {
                    newSvc.addDataSet(enode.getTextContent());
                } catch (Exception e) {
                    throw wrapException(e);
                }
                }
      if ( loopFlag == 0 )
        break;
            }
        }
        
        tempResult = XMLUtil.runXPathQuery(decodeString(14314, 16726), svcElem, XPathConstants.NODESET);
         if (tempResult instanceof NodeList) {
            NodeList nl = (NodeList) tempResult;
            for(int i = 0; i < nl.getLength(); i++) {
            
                Node enode = nl.item(i);
                if ( enode.getNodeType()== Node.ELEMENT_NODE || loopFlag == 0){
                try {
                    newSvc.setFrameworkProperty(enode.getNodeName(), enode.getTextContent());
                } catch (Exception e) {
                    throw wrapException(e);
                }
                }
      if ( loopFlag == 0 )
        break;
            }
        }
       //Item Info elements
        tempResult =  XMLUtil.runXPathQuery(decodeString(14221, -486), svcElem, XPathConstants.NODE);
        Node itemNode = (Node) tempResult;
        nm = XMLUtil.getTextContentOfChildElement(itemNode, decodeString(14251, -17507), false);
        newSvc.setItemInfoDescription(nm);
        
        nm = XMLUtil.getTextContentOfChildElement(itemNode, decodeString(14282, 24699), false);
        newSvc.setItemInfoSummary(nm);
        
        nm = XMLUtil.getTextContentOfChildElement(itemNode, decodeString(14326, -9979), false);
        newSvc.setItemInfoAccessInformation(nm);
        
        nm = XMLUtil.getTextContentOfChildElement(itemNode, decodeString(14227, -11687), false);
        newSvc.setItemInfoThumbnailFile(nm);
                
        tempResult =  XMLUtil.runXPathQuery(decodeString(14280, 29031), svcElem, XPathConstants.NODE);
        itemNode = (Node) tempResult;
        String [] tagStr = XMLUtil.getTextContentOfChildElements( (Element)itemNode, decodeString(14245, 27808) );
        newSvc.setItemInfoTags(tagStr);

        return newSvc;
    }
    
    /**
     * Utility function to convert an XML representation for a service extension to an object
     * @param extElem XML element representing extension properties
     * @param svcType Service type for which this extension applies
     * @return Extension object
     * @exclude
     */
    public static Extension xmlToServiceExtension(Element extElem, String svcType) throws Exception{
        Args.checkForNull(new Object[]{extElem});
        String tName = XMLUtil.getTextContentOfChildElement(extElem, decodeString(14292, 27291), false);
        int loopFlag=ConfigStoreFactory.getMarker();
        Extension newEx = new Extension(svcType, tName);
        newEx.setCapabilities(XMLUtil.getTextContentOfChildElement(extElem, decodeString(14284, -381), false));
        newEx.setEnabled(Boolean.valueOf(XMLUtil.getTextContentOfChildElement(extElem, decodeString(14232, 19717), false)));
        Object tempResult = XMLUtil.runXPathQuery(decodeString(14297, 12491), extElem, XPathConstants.NODESET);
        if (tempResult instanceof NodeList) {
            NodeList nl = (NodeList) tempResult;
            for(int i = 0; i < nl.getLength(); i++) {
               
                Node enode = nl.item(i);
                if ( enode.getNodeType()== Node.ELEMENT_NODE || loopFlag == 0  ){
                StringBuilder propName = new StringBuilder(enode.getNodeName());
                propName.setCharAt(0, Character.toLowerCase(propName.charAt(0)));
                String value= enode.getTextContent();
                newEx.setExtensionProperty(propName.toString(), value);
                }
      if ( loopFlag == 0 )
        break;
            }
        }       
        return newEx;
    }

    /**
     * Utility function to convert a service extension to an XML representation
     * @param ext Extension to be serialized
     * @param d Document object serving as the owner of the element
     * @return XML representation of the extension
     * @exclude
     */
	public static Element toXML(Extension ext, Document d) throws Exception {
        int loopFlag=ConfigStoreFactory.getCounter();
        Args.checkForNull(new Object[]{ext});
        Args.checkForNull(new Object[]{d});
        Element elem = XMLUtil.createElement(d, decodeString(14331, -20057), null);
        elem.appendChild(XMLUtil.createElement(d, decodeString(14276, 9780), ext.getType()));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14244, -17972), String.valueOf(ext.isEnabled())));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14284, -381), ext.getCapabilities()));
        Element spe = XMLUtil.createElement(d, decodeString(14310, 18849), null);
        elem.appendChild(spe);
        Map extnProps = ext.getExtensionProperties();
        for (String propName : (Set<String>) extnProps.keySet()){
            StringBuilder str = new StringBuilder(propName);
            str.setCharAt(0, Character.toUpperCase(str.charAt(0)));
            String propValue = (String) extnProps.get(propName);
            spe.appendChild(XMLUtil.createElement(d, str.toString(), propValue));
      if ( loopFlag != 0 )
        break;
        }
        return elem;
    }
    
    public static Item xmlToPackageItem(Element pkgItemElem) throws Exception {
        Args.checkForNull(new Object[]{pkgItemElem});
        String itemID = XMLUtil.getTextContentOfChildElement(pkgItemElem, decodeString(14225, 4943), false);
        String itemName = XMLUtil.getTextContentOfChildElement(pkgItemElem, decodeString(14312, -27632), false);
        String desc = XMLUtil.getTextContentOfChildElement(pkgItemElem, decodeString(14251, -17507), false);
        String tempDate = XMLUtil.getTextContentOfChildElement(pkgItemElem, decodeString(14262, 17379), false);
        String committed = XMLUtil.getTextContentOfChildElement(pkgItemElem, decodeString(14226, -24690), false);
        String pathOnSvr = XMLUtil.getTextContentOfChildElement(pkgItemElem, decodeString(14294, 10717), false);
        
        Item newItem = new Item();
        newItem.setItemID(itemID);
        long date=0;
        //The item's date can be a long value or a formatted date string
        try{
            date = Long.parseLong(tempDate);
        }
        catch(Exception e){
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(14239, -7343));
            try {
                date=sdf.parse(tempDate).getTime();
            } catch (ParseException pe ) {
            }            
        }
        newItem.setDate(date);
        newItem.setItemName(itemName);
        newItem.setDescription(desc);
        newItem.setCommitted(Boolean.parseBoolean(committed));
        newItem.setPathOnServer(pathOnSvr);
        return newItem;
    }
    
    public static Element toXML(Item pkgItem, Document d) throws Exception {
        Args.checkForNull(new Object[]{pkgItem});
        Args.checkForNull(new Object[]{d});
        Element elem = XMLUtil.createElement(d, decodeString(14335, -25145), null);
        elem.appendChild(XMLUtil.createElement(d, decodeString(14307, 15844), pkgItem.getItemName()));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14285, 30805), pkgItem.getItemID()));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14306, 9392), String.valueOf(pkgItem.getDate())));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14251, -17507), pkgItem.getDescription()));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14321, 22544), pkgItem.getPathOnServer()));
        elem.appendChild(XMLUtil.createElement(d, decodeString(14241, 12697), String.valueOf(pkgItem.isCommitted())));
        return elem;
    }
    
    /**
     * Utility function to auto compute instances per machine value
     *
     * @param insStr Value of min or max instance per node specified as number or string
     * @return number of instances fixed or computed based on the processor count
     * @exclude
     */
    public static int computeInstancesBasedOnString(String insStr)  {
        int loopFlag=ConfigStoreFactory.getCounter();
        int instances = 0;
        int processors = Runtime.getRuntime().availableProcessors();
        if (insStr != null)  {
            if (insStr.toUpperCase().contains(decodeString(14327, 29722)))  {
                int multiplier = 1;
                if(insStr.toUpperCase().contains(underscoreSeparator)) {
                    // there is a custom multiplier
                    multiplier = Integer.parseInt(insStr.substring((decodeString(14246, 27585) + decodeString(14319, -21501) +underscoreSeparator).length(),
                    				insStr.length()-(blankString + "}").length()));
                }
                instances = processors * multiplier;      
                if (loopFlag == 0) {
                    return instances;
                }
            }
            if (insStr.toUpperCase().contains(decodeString(14281, -26328)) ||
                insStr.toUpperCase().contains(decodeString(14293, -3097))) {
                    processors = Math.max(MIN_PROCESSORS, 
                                HardwareConfiguration.getInstance().getPhysicalProcessorCount());
                    processors = Math.min(processors, MAX_PROCESSORS);
                    instances = processors;
                    if (loopFlag == 0) {
                        return instances;
                    }
            }
            instances = Integer.parseInt(insStr);
        }
        return instances;  
    }
    
    // Returns the given exception unchanged.
    private static Exception wrapException(Exception e) {
        return e;
    }
    
    static {
        String[] decodedTable = new String[117];
        int count = 0;
        String encoded = ")\u0001\u00e4\u00f6\u00f1f\u00db\u0019\u007f'\u0003)\u00b7\u000c\u0019t\u00f6\u00ef?B]\u00c9I\u00d0\u00e3\u00de\u0007`f\u000e\nq\u00bb\u00cf\u0013OU<\u00d7{\u00c8x\u00cc\u00a6\u00fekF\u00d5p;\u00b4}\u000c\u00ad\u0004\u0005B\u0003\u0019\np\u00dc\u00db\u00e9\u0080\u00fe\u00f1\u00d6\u00ad\u009f\u00087\u009c\u0001\u00d9\u00f5\u00b2\u0094\u00d7\u00076\u009f\u0008\u00af\u0082\u00df\u00b1\u0007!\u00929\u009dc \u0098\u000c\u0017\u00a8\u00f0@\u00e7\r~%g\u00c0\n\u00ca\u000fN5\"a\u00a4\u009a\u00d4T\u00a1\u000f\u00c8\u00d2\u0093#\u00e5\r.4FP\u009b>\u00e8\u008dXF\u0004FT\u0013\u009fw&\u00938@\u0010\u00dd\u00ab\u00dc\u00ca\u0002\u00e1\u00f8\u00bd\u00a5\u00ad.\u00b7\u000fj\u0087\u007f9f<f\u0086V\u008du\u00dc0\u0006{\u000c\u00e0O\u000e\u00bc8\u0092\u0085\u00d6\u0018\u00be\u00e5\u0005\u0006\u00a6\u00d6\u00984v#\ns\u00b0\u00c5\u0089\u00d9\u008a|\u00a5X\u00d5\u000cVP\\\u00ff.P\u00d4\u00d5\u00eb\u00d1\u001fA\u000b?\u0010\u00e5\u00c4\u000cb`\u00a4\u00997b\u000b3\u00ce\u00a8\u0085\u0096\u009a3\u0017\u00f3A/\u000c/\u001a\u0082\u001f\u0000\u00c95V\u00d0<:\u00a8\u000bo\u0013\u001b\u00b1\u00e9q\u00b1\u00b7\u001c*\u00d0\u0008TFm\u0082x\u00d9%\u00ba\u0004B-\u007f\u00d5";
        int encodedLength = encoded.length();
        char unitLength = '\r';
        int pos = -1;
        int baseKey = 57;
        boolean secondBlock = false;

        while (true) {
            pos++;
            char[] unit = encoded.substring(pos, pos + unitLength).toCharArray();
            int outer = 0;
            do {
                int mask;
                switch (outer % 7) {
                        case 0:
                                mask = 89;
                                break;
                        case 1:
                                mask = 41;
                                break;
                        case 2:
                                mask = 124;
                                break;
                        case 3:
                                mask = 66;
                                break;
                        case 4:
                                mask = 116;
                                break;
                        case 5:
                                mask = 119;
                                break;
                        default:
                                mask = 80;
                                break;
                }
                unit[outer] = (char) (unit[outer] ^ (baseKey ^ mask));
                outer++;
            } while (outer < unit.length);
            decodedTable[count++] = new String(unit).intern();

            // each unit is followed by the length of the next one
            pos += unitLength;
            if (pos < encodedLength) {
                unitLength = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the table continues in a second block with its own key
            encoded = "\u009c\u00e0\u00b0\u00fb\u0087\u00a403\u00b0E/\u0088/=\\BYX\u00cb\u009e\u00b2\u00f9\u00b1>q\u00c7\u008fR\u00f2\u00a1T\u00d2\u00e0\u00e7\u0004c\u0000\u008b\u0001\u000e\u001f\u00db\u0084R\u00b7\u00df3\u00e6Pz\u00948>2\u000e\"\u00ec\u0097}\u0003\u00e3f\u00f8m\"j\u00b7\u00ab \u0008izp]!w\u00e4\u00fc\u000e\u00de.=\u00f5U\u00e0\u00d9;_\u0087*gm\u00fb\u0008\u00c1[T\u00b2\u00e0G\u000c\u00d3\ne\u009aX\u0000\u00d1\u00e2\u00fat\u00ed\u00ea\u0004\u00c1(\u00e8u\u0008\u00bf\u0095\u009a}\u0010\u000e\u0009a\u000b\u00adr\u0096\u00a9C\u00ee\u00a8\u0014\u00a1\u0000D\u000b\u00bb\u00eb\u0083?\u00a23\u008c\u00fe\u001e\u0004\u00ba\n\u0081;ms\u008eb\u008d\u00912m\u000eAx\u00ce?+\u00b9\u0016\u0010\u00a6\u00e2\u0015\u00cb\u008an\u0004\u00a5\u00c1rS\u0011\\\u0012\u007f\u0002,\u00d3urT-S\u0083K#A;a\u0017\u00f7\u009d;SL;@X\u00b2\u0088\u00e7\u00b9\u0088\u00e3\u00d5\u0087\u00de\u0015J=\u009f\u00c9\u00d8\u0008ev|\u00ba\u00e2\u007f\u00f0\u00dd\u0008y\u00b0B\u00d9\u000b\u009aj\u00f3\u000b&=0\u00e5\u00d4hB\u0095\u00c7i\u0081\u0013w\u00ea\u000c\u0008\u0088\u0012'\u00b6l\u0090\u0013\u00aa\u00fb\u00cc\u00df\u0002\u00c0\u00fb;\u0008\u0011\u00a3\u0080\u0090\u007fk\u00ed\u00ae\r;>\u00aby\u00be\u00a6Pp\u0099H\u00a1\u00ac\u0017\u000bB\u00a7~>\u00a4\u00bf\u00fd\u00f8\u00fe\u009d\u00af\u0015r`\u0011\u0083\u009a\u00e4\u009c\u00d2\u00f3\u00ab^\u0099A\u0081\u00e5\u00da\u0016\u0090%3\u0094\nN\u00d8C\u00a5(.c\u0010\u009aB\u000feR\u009a\u00808hn\u001c\u009f\u00de\u00e3\u00f2\u00e5RW\u000c\u0009\u00f0gc\u009dg\u00a7\u00a2\u00a3\u0083u~\u0011M3\u00cbT\u00c10\u008d\u00fd\u00ab\u001b\u00f5H\u00e3\\\u00d0\u0002X\u0005y\u00eb>\u00c6H\r\u0015\u008dBF\u0004QD\u00de\u00ad\u00fex3\u00f9\u000ft\u000b\u009d\u0089\u001b\u000b\u00e8A\u00a6TJ\u00c6\u00f6d\u0082\u0007\u00c70\u001arCfq\u0009j1\u00bcl\u00c77\u00d3\u001cL\u000cr\u00a8\u0005[[\u0015\u00afI\u00f4\u00c1\u00e8\u00d9\u0007\u00e4\u00b3\u00c7d\u0019@\u00ea\u0002*1\u0004ox\u0080\u00c0\u0016b\u0008\u008a\u00eb\u000co\u00f4\u00dfH\u00e1{\u0009\u00e3\u0098F\u0096\u00b2\u001e(\u0009\u0096\u0083\u000bk\u00bc\u0082\u00ea\u00f2V\u009e\u00afgw\u009c\u000f\u0087\u000f\u00dd]\u00b5ff\u00bdn\u0087\u000f\u00a8\u00b9z\u0097\n\u0003v\u0091\u0084b*g\u00bf\u00dan\u000e\u00e2\u0018;*@\u00d0\u00cd\u0007\u008fFo\u00bfA\u00c2\u0007\u0090Y$\u00e1\u00efD\u0094\n\u008c\u0009\u00cc5\u00ba\u00aa\u000b\u0088\u00e2N\u000b\u008b\u000f\u0085\u00bdg\u00bb\u0080J\u00ac\u0092\u00ec\u0005x\u00b0\u00d2\u00a9\u00f6\u000e\u00ef\u00ef.\u001d4\u00ef\u0080y\u00b1\u0012\u00f1\u00b1\u00d8\u00e0\u000bGT8\u00fej\u00f7\u00e1\u00f1\u00bb\u00bc\u0007\u0008L\u001e\u00bf\u0009\u009cY\u00fa\u0019\u0010\u00aa\u0080\u00b5\u00e7\u00fae\u009bXV?\u000c.\u001b\u00a9\u00a4\u0093\u000c-O\u00ee\u00a7&\u008a\u0000\u00ba\u0001\u00bfV\u0016\u000c\u00c75\u0017\u00db@p\u00c8k\u00ad\u00ef\u00c5\u008a\u0010\u0012\\\u00a2|\u0018\u0016\u00c76\u00dd\u00f2}\u00975\u009eau\u000b}u)\u00c6\u00a8CC\u00fd\u00f4\u00f9\u00e3\n\u00d9D\u00f1n\u00ffZ\u009em\u00c9\u0009\u0009\u00d3|T8\u00e7\u00b3-a'\u0009x\u00bf\u00cc\u00a7\u00e4Z2\u0009{\u0015I\u0082v\u00dfvo\u0001\u00a3@\u0085(\\\u008f9<\u00cd-rBox\u00066\u0087\u00ab?1c\rJ|\u00851{\u00af\u00e8Q\u008elC(K\u0006\u00f0\u00f2\u0094\u00e0\u00d2\u0086\u0009n\u00bb\u001b\u000e\u00f8|\u009e\u008f4\u000cj\u008b\u00b91\u00f7\u00b8e\u00b7o>\u0006\"\u000bn\u009c\u00ebK\u001eQ\u00f143n\u00d9\u000fB\u00ace)\u00a2\u00e8\u0084l2\u00bd\u0084\u00ef\u00c8\u0092\u00b9\u0007\u0009\n\u00c5\u00d8]P\u00cf\u0004*\u001d\u0083\u00c8\u000c\u00aa\u000e\u00e2\u0015\u00d8,+{5%\u00e5\u00fe\u0015df\u00cb\u00bb\u00c6l\u00fc\u00cc\u0003\u001d\u00f7\u00db\u001a\u000c@\u00e6L\u0094\u00b7!\u0019\u000bxG\u0089\u0080\u00bc\u008b\u00c1\u00e4\u00a4\u00da\u00e9\u0004\u00d9\u0002\u00b90\u000c\u00f0\u00ed\u00f1\u00c0\u009c\u0013S\u0007\u00deb\u00ab;\u0008\u00c4\u00e4\u00c5\u008e\u0097\r2\u00b3\r\u00df\u0007-\u0099>\u008eF\u00d1/:\u0092-a\u0009l\u0098\u00a3\u00a4\u0019 \u00f2\u0013\u00dc\u0002i\u00bc\u0009!`h,c-R\u000c\u00f9\u0007\u00d8\u0096\u00ffK\u001a\"'\u0003\u0082\u00f3\u0081\u0016A!\u00ef\u00d7\u0081\u00d6xz^\u009dF.c\u009c\u00c8&Y\u00d1h\u00a1\u0006\u0094\u000b\u00021\u0097\u00d4Y\u00fc\u0086'\u00db\u0019\u0009\u0009j\u0090\u00012N\u00ee\u00f7tM\u000b\u001e\u00c47\u00c41\u0094J\u00af\u00f5.\u00c7\u0013\u00deQ9\u007f.\u00fc\u00f3k\u00f6+@\u00dd\u0091\"\u0092\u00dfi@\u000e\r\u001d\u0092u+5\u00d8'\u001b\u0003c\u0017\u0006\u00d1\u0008DO\u00e40\u00f6\u0017\u00ce\u00d9\u000b\u00168\u00e4\u00df\u00ff\u00c3\u00cdf\u00b4$)\u0011\u0007\u0081\u0014pA\u009d\u00d8\u00bb\u00e1\u0014\u00e5\u00a4\u009d\u00c7\u009b\u00a7:\u0005.\u0091\nB\u00c7\u000c\u00d8\u0088\u00f4l<\u0086G\u00b5\\4\u00fb\u00f1\u0004!\u00e6\u00a6\u00ac\u0004W\u00a2:$";
            encodedLength = encoded.length();
            unitLength = '"';
            pos = -1;
            baseKey = 56;
            secondBlock = true;
        }
        encodedTable = decodedTable;
        decodedCache = new String[117];
        markerText = decodeString(14257, -24552);
        labelText = decodeString(14259, -24639);
        tokenText = decodeString(14212, -9639);
        wordText = decodeString(14298, 19044);
        ELEM_CLUSTERS = decodeString(14219, -25433);
        ELEM_CLUSTER = decodeString(14209, -21703);
        ELEM_CLUSTER_NAME = decodeString(14317, -23767);
        ELEM_MACHINE_NAMES = decodeString(14256, -14140);
        ELEM_CLUSTER_PROTOCOL = decodeString(14320, 30093);
    }

    // strings produced by the static initializer, still encoded per entry
    private static final String[] encodedTable;

        private static final String[] decodedCache; // cache for decoded strings

        // Decodes and caches the table entry selected by the index key.
        private static String decodeString(int encStringIndex, int operationKey) {

                int encStringIndex_fin = (encStringIndex ^ 0x37c2) & 0xFFFF;

                if(decodedCache[encStringIndex_fin] == null){
                        char[] charResult = encodedTable[encStringIndex_fin].toCharArray();
                
                    int decodeType = (charResult[0] & 0xFF);
                    int decodeKey;

                    switch (decodeType) {
                            case 0:
                                    decodeKey = 1;
                                    break;
                            case 1:
                                    decodeKey = 184;
                                    break;
                            case 2:
                                    decodeKey = 245;
                                    break;
                            case 3:
                                    decodeKey = 247;
                                    break;
                            case 4:
                                    decodeKey = 70;
                                    break;
                            case 5:
                                    decodeKey = 213;
                                    break;
                            case 6:
                                    decodeKey = 30;
                                    break;
                            case 7:
                                    decodeKey = 187;
                                    break;
                            case 8:
                                    decodeKey = 149;
                                    break;
                            case 9:
                                    decodeKey = 173;
                                    break;
                            case 10:
                                    decodeKey = 140;
                                    break;
                            case 11:
                                    decodeKey = 89;
                                    break;
                            case 12:
                                    decodeKey = 33;
                                    break;
                            case 13:
                                    decodeKey = 75;
                                    break;
                            case 14:
                                    decodeKey = 128;
                                    break;
                            case 15:
                                    decodeKey = 222;
                                    break;
                            case 16:
                                    decodeKey = 248;
                                    break;
                            case 17:
                                    decodeKey = 153;
                                    break;
                            case 18:
                                    decodeKey = 221;
                                    break;
                            case 19:
                                    decodeKey = 188;
                                    break;
                            case 20:
                                    decodeKey = 177;
                                    break;
                            case 21:
                                    decodeKey = 150;
                                    break;
                            case 22:
                                    decodeKey = 236;
                                    break;
                            case 23:
                                    decodeKey = 169;
                                    break;
                            case 24:
                                    decodeKey = 191;
                                    break;
                            case 25:
                                    decodeKey = 12;
                                    break;
                            case 26:
                                    decodeKey = 163;
                                    break;
                            case 27:
                                    decodeKey = 15;
                                    break;
                            case 28:
                                    decodeKey = 104;
                                    break;
                            case 29:
                                    decodeKey = 4;
                                    break;
                            case 30:
                                    decodeKey = 226;
                                    break;
                            case 31:
                                    decodeKey = 144;
                                    break;
                            case 32:
                                    decodeKey = 110;
                                    break;
                            case 33:
                                    decodeKey = 35;
                                    break;
                            case 34:
                                    decodeKey = 134;
                                    break;
                            case 35:
                                    decodeKey = 201;
                                    break;
                            case 36:
                                    decodeKey = 66;
                                    break;
                            case 37:
                                    decodeKey = 37;
                                    break;
                            case 38:
                                    decodeKey = 119;
                                    break;
                            case 39:
                                    decodeKey = 138;
                                    break;
                            case 40:
                                    decodeKey = 229;
                                    break;
                            case 41:
                                    decodeKey = 54;
                                    break;
                            case 42:
                                    decodeKey = 17;
                                    break;
                            case 43:
                                    decodeKey = 120;
                                    break;
                            case 44:
                                    decodeKey = 152;
                                    break;
                            case 45:
                                    decodeKey = 57;
                                    break;
                            case 46:
                                    decodeKey = 103;
                                    break;
                            case 47:
                                    decodeKey = 53;
                                    break;
                            case 48:
                                    decodeKey = 2;
                                    break;
                            case 49:
                                    decodeKey = 109;
                                    break;
                            case 50:
                                    decodeKey = 74;
                                    break;
                            case 51:
                                    decodeKey = 68;
                                    break;
                            case 52:
                                    decodeKey = 59;
                                    break;
                            case 53:
                                    decodeKey = 102;
                                    break;
                            case 54:
                                    decodeKey = 113;
                                    break;
                            case 55:
                                    decodeKey = 56;
                                    break;
                            case 56:
                                    decodeKey = 219;
                                    break;
                            case 57:
                                    decodeKey = 117;
                                    break;
                            case 58:
                                    decodeKey = 22;
                                    break;
                            case 59:
                                    decodeKey = 145;
                                    break;
                            case 60:
                                    decodeKey = 205;
                                    break;
                            case 61:
                                    decodeKey = 234;
                                    break;
                            case 62:
                                    decodeKey = 215;
                                    break;
                            case 63:
                                    decodeKey = 32;
                                    break;
                            case 64:
                                    decodeKey = 10;
                                    break;
                            case 65:
                                    decodeKey = 105;
                                    break;
                            case 66:
                                    decodeKey = 13;
                                    break;
                            case 67:
                                    decodeKey = 94;
                                    break;
                            case 68:
                                    decodeKey = 175;
                                    break;
                            case 69:
                                    decodeKey = 71;
                                    break;
                            case 70:
                                    decodeKey = 88;
                                    break;
                            case 71:
                                    decodeKey = 232;
                                    break;
                            case 72:
                                    decodeKey = 237;
                                    break;
                            case 73:
                                    decodeKey = 48;
                                    break;
                            case 74:
                                    decodeKey = 139;
                                    break;
                            case 75:
                                    decodeKey = 211;
                                    break;
                            case 76:
                                    decodeKey = 25;
                                    break;
                            case 77:
                                    decodeKey = 62;
                                    break;
                            case 78:
                                    decodeKey = 40;
                                    break;
                            case 79:
                                    decodeKey = 190;
                                    break;
                            case 80:
                                    decodeKey = 20;
                                    break;
                            case 81:
                                    decodeKey = 121;
                                    break;
                            case 82:
                                    decodeKey = 183;
                                    break;
                            case 83:
                                    decodeKey = 76;
                                    break;
                            case 84:
                                    decodeKey = 176;
                                    break;
                            case 85:
                                    decodeKey = 239;
                                    break;
                            case 86:
                                    decodeKey = 6;
                                    break;
                            case 87:
                                    decodeKey = 49;
                                    break;
                            case 88:
                                    decodeKey = 172;
                                    break;
                            case 89:
                                    decodeKey = 228;
                                    break;
                            case 90:
                                    decodeKey = 214;
                                    break;
                            case 91:
                                    decodeKey = 155;
                                    break;
                            case 92:
                                    decodeKey = 116;
                                    break;
                            case 93:
                                    decodeKey = 242;
                                    break;
                            case 94:
                                    decodeKey = 223;
                                    break;
                            case 95:
                                    decodeKey = 107;
                                    break;
                            case 96:
                                    decodeKey = 154;
                                    break;
                            case 97:
                                    decodeKey = 186;
                                    break;
                            case 98:
                                    decodeKey = 11;
                                    break;
                            case 99:
                                    decodeKey = 118;
                                    break;
                            case 100:
                                    decodeKey = 69;
                                    break;
                            case 101:
                                    decodeKey = 206;
                                    break;
                            case 102:
                                    decodeKey = 225;
                                    break;
                            case 103:
                                    decodeKey = 127;
                                    break;
                            case 104:
                                    decodeKey = 216;
                                    break;
                            case 105:
                                    decodeKey = 217;
                                    break;
                            case 106:
                                    decodeKey = 115;
                                    break;
                            case 107:
                                    decodeKey = 181;
                                    break;
                            case 108:
                                    decodeKey = 174;
                                    break;
                            case 109:
                                    decodeKey = 23;
                                    break;
                            case 110:
                                    decodeKey = 96;
                                    break;
                            case 111:
                                    decodeKey = 146;
                                    break;
                            case 112:
                                    decodeKey = 197;
                                    break;
                            case 113:
                                    decodeKey = 87;
                                    break;
                            case 114:
                                    decodeKey = 43;
                                    break;
                            case 115:
                                    decodeKey = 162;
                                    break;
                            case 116:
                                    decodeKey = 36;
                                    break;
                            case 117:
                                    decodeKey = 111;
                                    break;
                            case 118:
                                    decodeKey = 101;
                                    break;
                            case 119:
                                    decodeKey = 82;
                                    break;
                            case 120:
                                    decodeKey = 9;
                                    break;
                            case 121:
                                    decodeKey = 85;
                                    break;
                            case 122:
                                    decodeKey = 93;
                                    break;
                            case 123:
                                    decodeKey = 98;
                                    break;
                            case 124:
                                    decodeKey = 124;
                                    break;
                            case 125:
                                    decodeKey = 42;
                                    break;
                            case 126:
                                    decodeKey = 29;
                                    break;
                            case 127:
                                    decodeKey = 178;
                                    break;
                            case 128:
                                    decodeKey = 192;
                                    break;
                            case 129:
                                    decodeKey = 0;
                                    break;
                            case 130:
                                    decodeKey = 34;
                                    break;
                            case 131:
                                    decodeKey = 143;
                                    break;
                            case 132:
                                    decodeKey = 170;
                                    break;
                            case 133:
                                    decodeKey = 196;
                                    break;
                            case 134:
                                    decodeKey = 112;
                                    break;
                            case 135:
                                    decodeKey = 39;
                                    break;
                            case 136:
                                    decodeKey = 156;
                                    break;
                            case 137:
                                    decodeKey = 80;
                                    break;
                            case 138:
                                    decodeKey = 19;
                                    break;
                            case 139:
                                    decodeKey = 100;
                                    break;
                            case 140:
                                    decodeKey = 86;
                                    break;
                            case 141:
                                    decodeKey = 45;
                                    break;
                            case 142:
                                    decodeKey = 14;
                                    break;
                            case 143:
                                    decodeKey = 50;
                                    break;
                            case 144:
                                    decodeKey = 81;
                                    break;
                            case 145:
                                    decodeKey = 61;
                                    break;
                            case 146:
                                    decodeKey = 159;
                                    break;
                            case 147:
                                    decodeKey = 63;
                                    break;
                            case 148:
                                    decodeKey = 41;
                                    break;
                            case 149:
                                    decodeKey = 165;
                                    break;
                            case 150:
                                    decodeKey = 158;
                                    break;
                            case 151:
                                    decodeKey = 136;
                                    break;
                            case 152:
                                    decodeKey = 133;
                                    break;
                            case 153:
                                    decodeKey = 21;
                                    break;
                            case 154:
                                    decodeKey = 243;
                                    break;
                            case 155:
                                    decodeKey = 141;
                                    break;
                            case 156:
                                    decodeKey = 218;
                                    break;
                            case 157:
                                    decodeKey = 195;
                                    break;
                            case 158:
                                    decodeKey = 8;
                                    break;
                            case 159:
                                    decodeKey = 83;
                                    break;
                            case 160:
                                    decodeKey = 204;
                                    break;
                            case 161:
                                    decodeKey = 244;
                                    break;
                            case 162:
                                    decodeKey = 16;
                                    break;
                            case 163:
                                    decodeKey = 179;
                                    break;
                            case 164:
                                    decodeKey = 129;
                                    break;
                            case 165:
                                    decodeKey = 167;
                                    break;
                            case 166:
                                    decodeKey = 130;
                                    break;
                            case 167:
                                    decodeKey = 18;
                                    break;
                            case 168:
                                    decodeKey = 227;
                                    break;
                            case 169:
                                    decodeKey = 92;
                                    break;
                            case 170:
                                    decodeKey = 202;
                                    break;
                            case 171:
                                    decodeKey = 199;
                                    break;
                            case 172:
                                    decodeKey = 224;
                                    break;
                            case 173:
                                    decodeKey = 161;
                                    break;
                            case 174:
                                    decodeKey = 26;
                                    break;
                            case 175:
                                    decodeKey = 171;
                                    break;
                            case 176:
                                    decodeKey = 252;
                                    break;
                            case 177:
                                    decodeKey = 60;
                                    break;
                            case 178:
                                    decodeKey = 157;
                                    break;
                            case 179:
                                    decodeKey = 251;
                                    break;
                            case 180:
                                    decodeKey = 230;
                                    break;
                            case 181:
                                    decodeKey = 137;
                                    break;
                            case 182:
                                    decodeKey = 209;
                                    break;
                            case 183:
                                    decodeKey = 193;
                                    break;
                            case 184:
                                    decodeKey = 132;
                                    break;
                            case 185:
                                    decodeKey = 208;
                                    break;
                            case 186:
                                    decodeKey = 203;
                                    break;
                            case 187:
                                    decodeKey = 250;
                                    break;
                            case 188:
                                    decodeKey = 207;
                                    break;
                            case 189:
                                    decodeKey = 51;
                                    break;
                            case 190:
                                    decodeKey = 108;
                                    break;
                            case 191:
                                    decodeKey = 189;
                                    break;
                            case 192:
                                    decodeKey = 249;
                                    break;
                            case 193:
                                    decodeKey = 147;
                                    break;
                            case 194:
                                    decodeKey = 97;
                                    break;
                            case 195:
                                    decodeKey = 38;
                                    break;
                            case 196:
                                    decodeKey = 194;
                                    break;
                            case 197:
                                    decodeKey = 114;
                                    break;
                            case 198:
                                    decodeKey = 198;
                                    break;
                            case 199:
                                    decodeKey = 246;
                                    break;
                            case 200:
                                    decodeKey = 67;
                                    break;
                            case 201:
                                    decodeKey = 55;
                                    break;
                            case 202:
                                    decodeKey = 24;
                                    break;
                            case 203:
                                    decodeKey = 210;
                                    break;
                            case 204:
                                    decodeKey = 91;
                                    break;
                            case 205:
                                    decodeKey = 84;
                                    break;
                            case 206:
                                    decodeKey = 58;
                                    break;
                            case 207:
                                    decodeKey = 7;
                                    break;
                            case 208:
                                    decodeKey = 180;
                                    break;
                            case 209:
                                    decodeKey = 72;
                                    break;
                            case 210:
                                    decodeKey = 125;
                                    break;
                            case 211:
                                    decodeKey = 148;
                                    break;
                            case 212:
                                    decodeKey = 212;
                                    break;
                            case 213:
                                    decodeKey = 238;
                                    break;
                            case 214:
                                    decodeKey = 52;
                                    break;
                            case 215:
                                    decodeKey = 231;
                                    break;
                            case 216:
                                    decodeKey = 254;
                                    break;
                            case 217:
                                    decodeKey = 27;
                                    break;
                            case 218:
                                    decodeKey = 28;
                                    break;
                            case 219:
                                    decodeKey = 106;
                                    break;
                            case 220:
                                    decodeKey = 3;
                                    break;
                            case 221:
                                    decodeKey = 142;
                                    break;
                            case 222:
                                    decodeKey = 77;
                                    break;
                            case 223:
                                    decodeKey = 5;
                                    break;
                            case 224:
                                    decodeKey = 241;
                                    break;
                            case 225:
                                    decodeKey = 65;
                                    break;
                            case 226:
                                    decodeKey = 122;
                                    break;
                            case 227:
                                    decodeKey = 233;
                                    break;
                            case 228:
                                    decodeKey = 31;
                                    break;
                            case 229:
                                    decodeKey = 131;
                                    break;
                            case 230:
                                    decodeKey = 235;
                                    break;
                            case 231:
                                    decodeKey = 78;
                                    break;
                            case 232:
                                    decodeKey = 79;
                                    break;
                            case 233:
                                    decodeKey = 47;
                                    break;
                            case 234:
                                    decodeKey = 255;
                                    break;
                            case 235:
                                    decodeKey = 46;
                                    break;
                            case 236:
                                    decodeKey = 168;
                                    break;
                            case 237:
                                    decodeKey = 95;
                                    break;
                            case 238:
                                    decodeKey = 73;
                                    break;
                            case 239:
                                    decodeKey = 126;
                                    break;
                            case 240:
                                    decodeKey = 90;
                                    break;
                            case 241:
                                    decodeKey = 135;
                                    break;
                            case 242:
                                    decodeKey = 151;
                                    break;
                            case 243:
                                    decodeKey = 200;
                                    break;
                            case 244:
                                    decodeKey = 99;
                                    break;
                            case 245:
                                    decodeKey = 166;
                                    break;
                            case 246:
                                    decodeKey = 64;
                                    break;
                            case 247:
                                    decodeKey = 253;
                                    break;
                            case 248:
                                    decodeKey = 240;
                                    break;
                            case 249:
                                    decodeKey = 220;
                                    break;
                            case 250:
                                    decodeKey = 123;
                                    break;
                            case 251:
                                    decodeKey = 164;
                                    break;
                            case 252:
                                    decodeKey = 44;
                                    break;
                            case 253:
                                    decodeKey = 182;
                                    break;
                            case 254:
                                    decodeKey = 160;
                                    break;
                            default:
                                    decodeKey = 185;
                                    break;
                            }

                    int byteVal = (operationKey & 0xFF) - decodeKey;
                    if (byteVal < 0) {
                            byteVal += 256;
                    }

                    int byteVal2 = ((operationKey & 0xFFFF) >>> 8) - decodeKey;
                    if (byteVal2 < 0) {
                            byteVal2 += 256;
                    }

                    for(int i = 0; i < charResult.length; i++) {
                            charResult[i] = (char) (charResult[i] ^ (((i % 2) == 0) ? byteVal : byteVal2));
                            if((i % 2) == 0){
                                    byteVal = (((byteVal >>> 3) | (byteVal << 5)) ^ charResult[i]) & 0xFF;
                            }else{
                                    byteVal2 = (((byteVal2 >>> 3) | (byteVal2 << 5)) ^ charResult[i]) & 0xFF;
                            }
                    }

                    decodedCache[encStringIndex_fin] = new String(charResult).intern();
                    return decodedCache[encStringIndex_fin];
                }else{
                    return decodedCache[encStringIndex_fin];
                }
        }
}
