/*
 * Runs the services manager actor in a real actor system over a site whose configuration store is
 * written into a temporary folder before startup, and drives it with messages through one inbox.
 * Class setup writes folder and service XML plus the site and permission properties, initializes
 * the site manager and creates the actor, which every test then shares. send posts a Message
 * carrying a one-count latch and waits for the single reply, keeping the request in last so
 * helpers can check that the actor released the latch. Management requests start and stop service
 * actors, service requests resolve them, and catalog requests answer SOAP and binary catalog
 * operations filtered by permissions and site properties.
 */
package com.esri.arcgis.discovery.admin.rediscovery.actors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Inbox;
import akka.actor.Props;

import com.esri.arcgis.discovery.BinaryRequest;
import com.esri.arcgis.discovery.BinaryResponse;
import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.SecurityCredential;
import com.esri.arcgis.discovery.SoapRequest;
import com.esri.arcgis.discovery.SoapResponse;
import com.esri.arcgis.discovery.admin.AdminProperties;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest.Event;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest.Resource;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementResponse;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message.MessageType;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceRequest;
import com.esri.arcgis.discovery.admin.services.Extension;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.store.XMLSerializer;
import com.esri.arcgis.discovery.statistics.ServiceStatistics;
import com.esri.arcgis.discovery.util.PathFinder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import scala.concurrent.duration.FiniteDuration;

/**
 * The services manager actor and the catalog behind it, in an actor system over a site started on a temporary
 * store: services in the root (Roads and Other started, Stopped stopped) and in the folders Maps (Streets) and Secure (Tool).
 */
public class ServicesManagerActorTest {

	/**
	 * Set on every catalog request; the answers build service URLs and the token URL from its
	 * scheme, host, port and path.
	 */
	private static final String URL = "http://127.0.0.1:6080/server/services";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static File store;
	private static ActorSystem system;
	private static ActorRef manager;
	private static Inbox inbox;
	/**
	 * The request of the latest send, kept so assertions can read its latch after the reply has
	 * arrived.
	 */
	private static Message last;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("discovery.home", tmp.newFolder("home").getPath());
		store = tmp.newFolder("store");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// write attaches each element as its document's root, and a DOM document holds only one
		// root, so every file needs a freshly built document.
		write("folders/Secure.xml", XMLSerializer.toXML(new Folder("Secure"), doc));
		write("folders/Maps.xml", XMLSerializer.toXML(new Folder("Maps"), DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()));
		// Roads gets an enabled KmlServer extension and a disabled WFSServer; only the enabled one
		// appears in the catalog.
		service("", "Roads", "MapServer", "DynamicMaps", State.STARTED, "KmlServer", "-WFSServer");
		// The providers differ on purpose: started DynamicMaps and ObjectEngine services get
		// service actors, while Geometry ones are never served.
		service("", "Other", "GeometryServer", "Geometry", State.STARTED);
		service("", "Stopped", "MapServer", "ObjectEngine", State.STOPPED);
		service("Secure", "Tool", "GPServer", "ObjectEngine", State.STARTED);
		service("Maps", "Streets", "GeometryServer", "Geometry", State.STARTED);
		// Non-federated at first; the permissions test rewrites this file and restores it.
		site(false);
		// Entries grant a service (name.type) or a whole folder to a user or role; Other has no
		// entry and is listed for none of the credentialed callers below.
		Files.write(new File(store, "permissions.properties").toPath(), "Roads.MapServer=alice\nMaps=alice\nSecure=editors\n".getBytes(StandardCharsets.UTF_8));
		// Every store file exists before the site manager is initialized over it.
		SiteManager.getInstance().initialize(new ConfigStore(store));
		system = ActorSystem.create("discovery");
		// One manager for the whole class, so service actors started in one test may still run in
		// the next.
		manager = system.actorOf(Props.create(ServicesManagerActor.class));
		inbox = Inbox.create(system);
	}

	@AfterClass
	public static void stop() throws Exception {
		system.terminate();
		// Waits up to ten seconds for shutdown before clearing the home property.
		system.getWhenTerminated().toCompletableFuture().get(10, TimeUnit.SECONDS);
		System.clearProperty("discovery.home");
	}

	private static void service(String folder, String name, String type, String provider, State state, String... extensions) throws Exception {
		Service s = new Service(type);
		s.setName(name);
		s.setProvider(provider);
		s.setConfiguredState(state);
		s.setDescription(name + " service");
		s.setCapabilities("Query");
		for (String e : extensions) {
			// A leading minus marks a disabled extension and is removed from the extension type.
			Extension x = new Extension(type, e.replace("-", ""));
			x.setEnabled(!e.startsWith("-"));
			s.addExtension(x.getType(), x);
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Root services go directly under services/, others under services/<folder>/, as
		// name.type.xml.
		write("services/" + (folder.isEmpty() ? "" : folder + "/") + name + "." + type + ".xml", XMLSerializer.toXML(s, doc));
	}

	private static void write(String path, Element element) throws Exception {
		File f = new File(store, path);
		f.getParentFile().mkdirs();
		// The element becomes its document's root, which is what the transformer serializes.
		element.getOwnerDocument().appendChild(element);
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element.getOwnerDocument()), new StreamResult(f));
	}

	private static void site(boolean federated) throws Exception {
		// The token URL is relative and is resolved against each catalog request's URL.
		String props = "tokenRequired=true\ntokenServiceURL=/tokens\nfederated=" + federated + "\n";
		Files.write(new File(store, "site.properties").toPath(), props.getBytes(StandardCharsets.UTF_8));
	}

	private static Message send(MessageType type, Object data) throws Exception {
		Message m = new Message();
		m.type = type;
		m.messageData = data;
		// The actor counts this latch down when it answers, and the helpers check that it reached
		// zero.
		m.waitTimeoutLatch = new CountDownLatch(1);
		inbox.send(manager, m);
		last = m;
		// Blocks up to 20 seconds for one reply; every send must get exactly one answer, or later
		// receives pair with the wrong request.
		return (Message) inbox.receive(FiniteDuration.create(20, TimeUnit.SECONDS));
	}

	private static Message manage(Event event, Resource resource, String folder, String name, String type) throws Exception {
		ManagementRequest r = new ManagementRequest();
		r.event = event;
		r.resource = resource;
		r.folderName = folder;
		r.serviceName = name;
		r.serviceType = type;
		return send(MessageType.MANAGEMENT_REQUEST, r);
	}

	/**
	 * Any other reply type or status fails the test; the response data is returned for further
	 * checks.
	 */
	private static Object succeeded(Message answer) {
		assertEquals(MessageType.MANAGEMENT_RESPONSE, answer.type);
		ManagementResponse response = (ManagementResponse) answer.messageData;
		assertEquals(ManagementResponse.ResponseStatus.SUCCEEDED, response.status);
		return response.data;
	}

	private static Message request(String fqsn) throws Exception {
		ServiceRequest r = new ServiceRequest();
		r.fqsn = fqsn;
		return send(MessageType.SERVICE_REQUEST, r);
	}

	private static void assertNotFound(Message answer) {
		// Even a not-found answer releases the requester's latch.
		assertEquals(0, last.waitTimeoutLatch.getCount());
		assertEquals(MessageType.EXCEPTION, answer.type);
		assertEquals(AgsadminLogCode.SERVICE_NOT_FOUND.message(), ((Exception) answer.messageData).getMessage());
	}

	private static void assertServes(String fqsn, String name) throws Exception {
		Message answer = request(fqsn);
		assertEquals(0, last.waitTimeoutLatch.getCount());
		assertEquals(MessageType.SERVICE_RESPONSE, answer.type);
		assertEquals(name, ((ServiceCfg) answer.messageData).getName());
	}

	private static Message catalog(Request request) throws Exception {
		// Without the request URL the catalog could not build service and token URLs.
		request.setRequestURL(URL);
		Message answer = send(MessageType.CATALOG_REQUEST, request);
		assertEquals(0, last.waitTimeoutLatch.getCount());
		return answer;
	}

	private static String soap(String operation, String params, SecurityCredential credential, String envContext) throws Exception {
		SoapRequest request = new SoapRequest(envelope(operation, params));
		request.setSecurityCredential(credential);
		if (envContext != null)
			request.setEnvProperties(Collections.singletonMap("SOAPEnvironmentContext", envContext));
		Message answer = catalog(request);
		assertEquals(MessageType.CATALOG_RESPONSE, answer.type);
		return ((SoapResponse) answer.messageData).getSoapResponse();
	}

	private static String soap(String operation, String params) throws Exception {
		return soap(operation, params, null, null);
	}

	private static String envelope(String operation, String params) {
		// A SOAP 1.1 envelope with the operation in the urn:catalog namespace; params go in as raw
		// XML, so FolderName stays unprefixed.
		return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><c:" + operation
				+ " xmlns:c=\"urn:catalog\">" + params + "</c:" + operation + "></s:Body></s:Envelope>";
	}

	// the texts of the elements of that name in the XML
	private static String[] texts(String xml, String name) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace-aware parsing with the "*" namespace matches elements by local name, whatever
		// their prefix.
		factory.setNamespaceAware(true);
		NodeList nodes = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagNameNS("*", name);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++)
			texts.add(nodes.item(i).getTextContent());
		return texts.toArray(new String[0]);
	}

	@Test
	public void servicesManagerRunsTheServiceActors() throws Exception {
		// INITIALIZE starts actors for the started services of the providers the manager runs.
		succeeded(manage(Event.INITIALIZE, Resource.SERVICES_MANAGER, null, null, null));
		// answered once: the next answer is the one to the next request
		succeeded(manage(Event.INITIALIZE_TEST, Resource.SERVICES_MANAGER, null, null, null));
		assertServes("Roads.MapServer", "Roads");
		assertServes("Secure/Tool.GPServer", "Tool");
		// The root folder is named by an empty string; the one request just made shows in the
		// totals.
		ServiceStatistics stats = (ServiceStatistics) succeeded(manage(Event.STATS, Resource.SERVICE, "", "Roads", "MapServer"));
		assertEquals(1, stats.getTotalRequests());
		assertEquals(0, stats.getFailedRequests());
		assertEquals(1, stats.getResponseTimesStatistic().getCount());

		// Stopping answers SUCCEEDED with no data and removes the actor, so later requests and
		// statistics find nothing.
		assertNull(succeeded(manage(Event.STOP, Resource.SERVICE, "", "Roads", "MapServer")));
		assertNotFound(request("Roads.MapServer"));
		assertNotFound(manage(Event.STATS, Resource.SERVICE, "", "Roads", "MapServer"));
		// START brings the actor back.
		succeeded(manage(Event.START, Resource.SERVICE, "", "Roads", "MapServer"));
		assertServes("Roads.MapServer", "Roads");
	}

	@Test
	public void servicesManagerAnswersNotFound() throws Exception {
		succeeded(manage(Event.INITIALIZE, Resource.SERVICES_MANAGER, null, null, null));
		// stopped, of another provider
		assertNotFound(request("Stopped.MapServer"));
		assertNotFound(request("Other.GeometryServer"));
		// Stopping an unknown service, or sending START to the manager itself, is answered as not
		// found.
		assertNotFound(manage(Event.STOP, Resource.SERVICE, "", "Nowhere", "MapServer"));
		assertNotFound(manage(Event.START, Resource.SERVICES_MANAGER, null, null, null));
		// a started service of another provider gets no actor, an unknown one neither
		succeeded(manage(Event.START, Resource.SERVICE, "", "Other", "GeometryServer"));
		assertNotFound(request("Other.GeometryServer"));
		succeeded(manage(Event.START, Resource.SERVICE, "", "Nowhere", "MapServer"));
		assertNotFound(request("Nowhere.MapServer"));

		// Stopping the manager drops every service actor until the next INITIALIZE.
		succeeded(manage(Event.STOP, Resource.SERVICES_MANAGER, null, null, null));
		assertNotFound(request("Secure/Tool.GPServer"));
		succeeded(manage(Event.INITIALIZE, Resource.SERVICES_MANAGER, null, null, null));
		assertServes("Secure/Tool.GPServer", "Tool");
	}

	@Test
	public void catalogAnswersSoapRequests() throws Exception {
		String folders = soap("GetFolders", "");
		// Folder names come back in name order, not in write order, inside one FolderNames
		// element.
		assertArrayEquals(new String[] { "Maps", "Secure" }, texts(folders, "String"));
		assertEquals(1, texts(folders, "FolderNames").length);
		// The response element declares urn:catalog as its default namespace.
		assertTrue(folders.contains("GetFoldersResponse xmlns=\"urn:catalog\""));

		String all = soap("GetServiceDescriptions", "");
		// Root services come first, then each folder's, named folder/name. The stopped service is
		// left out, and Roads appears twice because its enabled KmlServer extension follows it
		// with MapServer as parent type.
		assertArrayEquals(new String[] { "Other", "Roads", "Roads", "Maps/Streets", "Secure/Tool" }, texts(all, "Name"));
		assertArrayEquals(new String[] { "GeometryServer", "MapServer", "KmlServer", "GeometryServer", "GPServer" }, texts(all, "Type"));
		assertArrayEquals(new String[] { "MapServer" }, texts(all, "ParentType"));
		// An extension's URL extends its parent's URL with the extension type.
		assertArrayEquals(new String[] { URL + "/Other/GeometryServer", URL + "/Roads/MapServer", URL + "/Roads/MapServer/KmlServer",
				URL + "/Maps/Streets/GeometryServer", URL + "/Secure/Tool/GPServer" }, texts(all, "URL"));
		assertEquals("Roads service", texts(all, "Description")[1]);
		// The Ex operation returns the same document apart from its response element's name.
		assertEquals(all.replace("GetServiceDescriptionsResponse", "GetServiceDescriptionsExResponse"), soap("GetServiceDescriptionsEx", ""));

		// A FolderName parameter limits the answer to that folder.
		String inFolder = soap("GetServiceDescriptions", "<FolderName>Secure</FolderName>");
		assertArrayEquals(new String[] { "Secure/Tool" }, texts(inFolder, "Name"));
		assertArrayEquals(new String[] { URL + "/Secure/Tool/GPServer" }, texts(inFolder, "URL"));

		assertArrayEquals(new String[] { AdminProperties.get("MESSAGE_VERSION") }, texts(soap("GetMessageVersion", ""), "Result"));
		assertArrayEquals(new String[] { AdminProperties.get("MESSAGE_FORMATS") }, texts(soap("GetMessageFormats", ""), "Result"));
		assertArrayEquals(new String[] { "true" }, texts(soap("RequiresTokens", ""), "Result"));
		String tokens = "http://127.0.0.1:6080/server/tokens";
		// The relative /tokens is resolved against the request URL: same scheme, host, port and
		// context path.
		assertArrayEquals(new String[] { tokens }, texts(soap("GetTokenServiceURL", ""), "Result"));
		File conf = new File(PathFinder.getWebServerHomeDir(true), "conf");
		conf.mkdirs();
		// With a server.xml that declares an SSL connector, the token URL switches to https on
		// that connector's port.
		Files.write(new File(conf, "server.xml").toPath(), ("<Server><Service><Connector port=\"6080\"/>"
				+ "<Connector port=\"6443\" SSLEnabled=\"true\" scheme=\"https\"/></Service></Server>").getBytes(StandardCharsets.UTF_8));
		try {
			assertArrayEquals(new String[] { "https://127.0.0.1:6443/server/tokens" }, texts(soap("GetTokenServiceURL", ""), "Result"));
		} finally {
			// Deleted in finally so later tests see the plain http token URL again.
			new File(conf, "server.xml").delete();
		}
	}

	@Test
	public void catalogFiltersByPermissions() throws Exception {
		// A credential pairs a user with a comma-separated list of roles.
		SecurityCredential alice = new SecurityCredential("alice", "viewers");
		SecurityCredential bob = new SecurityCredential("bob", "viewers, editors");
		SecurityCredential dave = new SecurityCredential("dave", "viewers");
		// alice gets Roads and its extension through the service entry and Maps/Streets through
		// the Maps folder entry; bob gets Secure/Tool through his editors role.
		assertArrayEquals(new String[] { "Roads", "Roads", "Maps/Streets" }, texts(soap("GetServiceDescriptionsEx", "", alice, null), "Name"));
		assertArrayEquals(new String[] { "Secure/Tool" }, texts(soap("GetServiceDescriptionsEx", "", bob, null), "Name"));
		// the root's and each folder's services by the caller's permissions
		assertArrayEquals(new String[] { "Roads", "Roads", "Maps/Streets" }, texts(soap("GetServiceDescriptions", "", alice, null), "Name"));
		assertArrayEquals(new String[] { "Secure/Tool" }, texts(soap("GetServiceDescriptions", "", bob, null), "Name"));
		// dave matches no entry and gets an empty list.
		assertArrayEquals(new String[0], texts(soap("GetServiceDescriptions", "", dave, null), "Name"));
		// Folders are filtered too: each caller sees only the folders granted to him or his roles.
		assertArrayEquals(new String[] { "Maps" }, texts(soap("GetFolders", "", alice, null), "String"));
		assertArrayEquals(new String[] { "Secure" }, texts(soap("GetFolders", "", bob, null), "String"));
		// Naming a folder does not get past its permissions.
		assertArrayEquals(new String[0], texts(soap("GetServiceDescriptions", "<FolderName>Secure</FolderName>", alice, null), "Name"));
		assertArrayEquals(new String[] { "Secure/Tool" }, texts(soap("GetServiceDescriptions", "<FolderName>Secure</FolderName>", bob, null), "Name"));

		// federated: the services by the user of the environment context
		site(true);
		try {
			String env = "{\"user\":\"alice\"}";
			// Federated, the context user alice decides, not bob's credential; here Maps/Streets
			// is not listed for her.
			assertArrayEquals(new String[] { "Roads", "Roads" }, texts(soap("GetServiceDescriptionsEx", "", bob, env), "Name"));
			// bob's folder, its services by the context user
			assertArrayEquals(new String[] { "Roads", "Roads" }, texts(soap("GetServiceDescriptions", "", bob, env), "Name"));
			// The context's roles count too: carol's editors role lists Secure/Tool.
			assertArrayEquals(new String[] { "Secure/Tool" }, texts(soap("GetServiceDescriptions", "", bob, "{\"user\":\"carol\",\"roles\":\"editors\"}"), "Name"));
			// Under federation, GetFolders lists every folder.
			assertArrayEquals(new String[] { "Maps", "Secure" }, texts(soap("GetFolders", "", alice, env), "String"));
			assertArrayEquals(new String[0], texts(soap("GetServiceDescriptions", "<FolderName>Secure</FolderName>", bob, env), "Name"));
		} finally {
			// Restored in finally so the other tests run non-federated.
			site(false);
		}
	}

	@Test
	public void catalogAnswersBinaryRequestsAndErrors() throws Exception {
		String request = envelope("GetServiceDescriptionsEx", "");
		Message answer = catalog(new BinaryRequest(request.getBytes(StandardCharsets.UTF_8)));
		assertEquals(MessageType.CATALOG_RESPONSE, answer.type);
		// A binary request gets back the same bytes as the SOAP answer's text.
		assertEquals(soap("GetServiceDescriptionsEx", ""), new String(((BinaryResponse) answer.messageData).getBinaryResponse(), StandardCharsets.UTF_8));

		Message unknown = catalog(new SoapRequest(envelope("Unknown", "")));
		assertEquals(MessageType.EXCEPTION, unknown.type);
		// An unknown operation is answered with an EXCEPTION message whose cause is
		// UnsupportedOperationException.
		assertTrue(((Exception) unknown.messageData).getCause() instanceof UnsupportedOperationException);
		// Text that is not an envelope, and a request that is neither SOAP nor binary, also get
		// EXCEPTION replies rather than silence.
		assertEquals(MessageType.EXCEPTION, catalog(new SoapRequest("not a message")).type);
		assertEquals(MessageType.EXCEPTION, catalog(new Request() {
		}).type);
		// the catalog still answers
		assertArrayEquals(new String[] { "Maps", "Secure" }, texts(soap("GetFolders", ""), "String"));
	}
}
