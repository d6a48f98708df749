/*
 * Runs a whole site in one process as a demonstration. It writes a config store holding one
 * machine, a folder and two services, plus a metric and a usage CSV, into a temporary home. It
 * then initializes the site manager with that store and prints a metric report. Next it starts an
 * Akka actor system and sends the services manager an initialize request, a service request, a
 * statistics request and a SOAP catalog request through an inbox, printing each answer. All files
 * are written before the site manager is initialized, and the initialize request is answered
 * before the other requests are sent.
 */
package com.esri.arcgis.discovery.example;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Inbox;
import akka.actor.Props;

import com.esri.arcgis.discovery.SoapRequest;
import com.esri.arcgis.discovery.SoapResponse;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.metric.Metric;
import com.esri.arcgis.discovery.admin.metric.MetricManager;
import com.esri.arcgis.discovery.admin.metric.MetricQuery;
import com.esri.arcgis.discovery.admin.rediscovery.actors.ServicesManagerActor;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementResponse;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceRequest;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.store.XMLSerializer;
import com.esri.arcgis.discovery.admin.util.HttpUtil;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.statistics.Filter;
import com.esri.arcgis.discovery.statistics.ServiceStatistics;
import com.esri.arcgis.discovery.util.AGSIPUtil;
import com.esri.arcgis.discovery.util.PathFinder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import scala.concurrent.duration.FiniteDuration;

/**
 * The example: does the host's part (a config store in a temporary folder, the statistics that a
 * machine recorded) and starts the site, then shows what its jobs answer.
 */
public class SiteExample {

	/**
	 * One hour in milliseconds, used to place the usage rows in the past.
	 */
	private static final long HOUR = 60L * 60L * 1000L;

	public static void main(String[] args) throws Exception {
		File home = Files.createTempDirectory("discovery-example").toFile();
		// Set before any other step, so that anything in this process that reads the property sees
		// the temporary home.
		System.setProperty("discovery.home", home.getPath());
		File store = new File(home, "config-store");
		// The same name is used for the machine's XML file, its admin URL and its usage CSV, so
		// all three describe one machine.
		String machineName = AGSIPUtil.getFQLocalHost();

		// the host's part: the site's configuration, written in its XML forms
		ServerMachine machine = new ServerMachine(machineName);
		machine.setAdminURL("http://" + machineName + ":6080/server/admin");
		machine.setConfiguredState(State.STARTED);
		// Each file gets a fresh Document, because write makes the element the document's root and
		// a DOM document holds only one root.
		write(store, "machines/" + machineName + ".xml", XMLSerializer.toXML(machine, newDocument()));
		write(store, "folders/Maps.xml", XMLSerializer.toXML(new Folder("Maps"), newDocument()));
		// Services at the root of the site sit directly under services, while services in a folder
		// sit in a subfolder with the folder's name; file names take the form name.type.xml.
		write(store, "services/Roads.MapServer.xml", XMLSerializer.toXML(service("Roads", "MapServer", "DynamicMaps"), newDocument()));
		write(store, "services/Maps/Route.GPServer.xml", XMLSerializer.toXML(service("Route", "GPServer", "ObjectEngine"), newDocument()));
		// Starts from an empty JSON object and receives all its settings through setters.
		Metric metric = Metric.fromJSON(new JSONObject());
		metric.setName("Requests");
		metric.setSince("LAST_DAY");
		metric.setAggregationInterval(360);
		// The query ties the metric to services/Roads.MapServer and two of its measures.
		metric.setMetricQueries(new MetricQuery[] { new MetricQuery(new String[] { "services/Roads.MapServer" },
				new String[] { "RequestCount", "RequestMaxResponseTime" }) });
		// Stored through a ConfigStore opened on the same folder, rather than through write.
		new ConfigStore(store).putMetric(metric);
		// ... and what the machine recorded: time,resource,requests,failed,usageTimedOut,waitTimedOut,responseCount,responseSum,responseMax
		long now = System.currentTimeMillis();
		// Two rows for the same service, three and two hours before now. The first has 12 requests
		// with 1 failed, a response sum of 2400 and a maximum of 450. The second has 30 requests,
		// a sum of 3000 and a maximum of 180.
		String usage = (now - 3 * HOUR) + ",services/Roads.MapServer,12,1,0,0,12,2400,450\n"
				+ (now - 2 * HOUR) + ",services/Roads.MapServer,30,0,0,0,30,3000,180\n";
		File usageFile = new File(PathFinder.getDefaultStatsDir(), "usage/usage/" + machineName + ".csv");
		// Files.write does not create missing folders, so the parent folders are made first.
		usageFile.getParentFile().mkdirs();
		Files.write(usageFile.toPath(), usage.getBytes(StandardCharsets.UTF_8));

		// Runs only after every store file and the usage file are in place.
		SiteManager.getInstance().initialize(new ConfigStore(store));

		System.out.println("== Metric report (CSV)");
		// An empty Filter means the statistics of all machines count.
		System.out.println(MetricManager.getInstance().getMetricReport(MetricManager.getInstance().getMetric("Requests"), new Filter()).toCSV());

		ActorSystem system = ActorSystem.create("discovery");
		try {
			Inbox inbox = Inbox.create(system);
			// Props.create passes no constructor arguments to the manager actor.
			ActorRef manager = system.actorOf(Props.create(ServicesManagerActor.class));

			System.out.println("== Services manager");
			ManagementRequest initialize = new ManagementRequest();
			initialize.event = ManagementRequest.Event.INITIALIZE;
			initialize.resource = ManagementRequest.Resource.SERVICES_MANAGER;
			// Sent first and answered before any service, stats or catalog request goes out.
			Message answer = ask(inbox, manager, Message.MessageType.MANAGEMENT_REQUEST, initialize);
			System.out.println("initialize: " + ((ManagementResponse) answer.messageData).status);

			ServiceRequest serviceRequest = new ServiceRequest();
			// The name takes the form folder/name.type and matches the file written under
			// services/Maps.
			serviceRequest.fqsn = "Maps/Route.GPServer";
			answer = ask(inbox, manager, Message.MessageType.SERVICE_REQUEST, serviceRequest);
			ServiceCfg cfg = (ServiceCfg) answer.messageData;
			System.out.println("request to Maps/Route.GPServer: " + answer.type + " " + cfg.getName() + "." + cfg.getType()
					+ " (" + cfg.getDescription() + ")");

			ManagementRequest stats = new ManagementRequest();
			stats.event = ManagementRequest.Event.STATS;
			stats.resource = ManagementRequest.Resource.SERVICE;
			stats.folderName = "Maps";
			stats.serviceName = "Route";
			stats.serviceType = "GPServer";
			answer = ask(inbox, manager, Message.MessageType.MANAGEMENT_REQUEST, stats);
			// The statistics come in the data field of the management response.
			ServiceStatistics statistics = (ServiceStatistics) ((ManagementResponse) answer.messageData).data;
			System.out.println("stats of Maps/Route.GPServer: " + statistics.getTotalRequests() + " request(s)");

			System.out.println("== Catalog: GetFolders");
			SoapRequest getFolders = new SoapRequest("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
					+ "<c:GetFolders xmlns:c=\"urn:catalog\"/></s:Body></s:Envelope>");
			// Uses the same host and port as the machine's admin URL.
			getFolders.setRequestURL("http://" + machineName + ":6080/server/services");
			answer = ask(inbox, manager, Message.MessageType.CATALOG_REQUEST, getFolders);
			System.out.println(((SoapResponse) answer.messageData).getSoapResponse());
		} finally {
			// Done in finally so the actor threads stop even when a request fails or times out.
			// The wait below throws a TimeoutException if shutdown takes longer than 10 seconds.
			system.terminate();
			system.getWhenTerminated().toCompletableFuture().get(10, TimeUnit.SECONDS);
		}

		System.out.println("== HTTP helper: the https form of an admin URL");
		// Runs after the actor system has stopped and uses the admin URL that was set on the
		// machine above.
		System.out.println(HttpUtil.getHttpsAdminUrl(machine.getAdminURL()));
	}

	/**
	 * Builds a started service with the given name, type and provider, whose description is the
	 * name plus " service", for example "Route service".
	 */
	private static Service service(String name, String type, String provider) {
		Service service = new Service(type);
		service.setName(name);
		service.setProvider(provider);
		service.setConfiguredState(State.STARTED);
		service.setDescription(name + " service");
		return service;
	}

	/**
	 * Wraps the data in a Message of the given type with its own one-count latch, sends it from
	 * the inbox to the manager, and returns the next message the inbox gets. Akka's Inbox.receive
	 * throws a TimeoutException if nothing arrives within 20 seconds. Because each call takes
	 * whatever message comes next, calls must stay one at a time.
	 */
	private static Message ask(Inbox inbox, ActorRef manager, Message.MessageType type, Object data) throws Exception {
		Message message = new Message();
		message.type = type;
		message.messageData = data;
		message.waitTimeoutLatch = new CountDownLatch(1);
		inbox.send(manager, message);
		return (Message) inbox.receive(FiniteDuration.create(20, TimeUnit.SECONDS));
	}

	/**
	 * Returns a new, empty DOM document from the default JAXP factory.
	 */
	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * Makes the element the root of the document that created it, then writes that whole document
	 * to store/path after creating the parent folders. The owner document must not have a root
	 * yet, or appendChild throws a DOMException.
	 */
	private static void write(File store, String path, Element element) throws Exception {
		File file = new File(store, path);
		file.getParentFile().mkdirs();
		element.getOwnerDocument().appendChild(element);
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element.getOwnerDocument()), new StreamResult(file));
	}
}
