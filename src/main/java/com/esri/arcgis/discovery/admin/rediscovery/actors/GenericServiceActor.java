/*
 * Answers service lookups for one folder, name and type from inside an Akka actor, and keeps
 * running statistics of those lookups. Akka hands the actor one message at a time, so the
 * statistics field is updated without locks. A STATS management request gets a new
 * ServiceStatistics built from it.
 */
package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.UntypedActor;

import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementResponse;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;
import com.esri.arcgis.discovery.statistics.ServiceStatistics;

/**
 * The actor of one service: it answers each SERVICE_REQUEST with the service's configuration,
 * keeps the statistics of the requests it answered, and answers STATS with a copy of them.
 */
public class GenericServiceActor extends UntypedActor
{
	private final String folderName;
	private final String serviceName;
	private final String serviceType;
	/**
	 * Starts from zero counts and empty Statistic values; each answered request adds to it.
	 */
	private final ServiceStatistics statistics = new ServiceStatistics(0, 0, 0, 0, new ServiceStatistics.Statistic(), new ServiceStatistics.Statistic());

	public GenericServiceActor(String folderName, String serviceName, String serviceType)
	{
		this.folderName = folderName;
		this.serviceName = serviceName;
		this.serviceType = serviceType;
	}

	public void onReceive(Object message) throws Exception
	{
		if (!(message instanceof Message))
		{
			unhandled(message);
			return;
		}
		final Message myMessage = (Message) message;
		if (myMessage.type == Message.MessageType.SERVICE_REQUEST)
		{
			// Counted down before the lookup, so the latch drops even when the lookup is slow or
			// throws.
			myMessage.waitTimeoutLatch.countDown();
			long start = System.currentTimeMillis();
			Message response = new Message();
			long failed = 0;
			try
			{
				response.messageData = SiteManager.getInstance().getServiceManager().getService(folderName, serviceName, serviceType);
				response.type = Message.MessageType.SERVICE_RESPONSE;
			}
			catch (Exception e)
			{
				response.messageData = e;
				response.type = Message.MessageType.EXCEPTION;
				failed = 1;
			}
			// Timed for both outcomes; for example, a lookup taking 12 ms adds a record of one
			// request, failed 0 or 1, and Statistic(1, 12, 12).
			long responseTime = System.currentTimeMillis() - start;
			statistics.include(new ServiceStatistics(1, failed, 0, 0, new ServiceStatistics.Statistic(1, responseTime, responseTime), new ServiceStatistics.Statistic()));
			this.getSender().tell(response, this.getSelf());
		}
		else if (myMessage.type == Message.MessageType.MANAGEMENT_REQUEST
				&& ((ManagementRequest) myMessage.messageData).event == ManagementRequest.Event.STATS)
		{
			Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, new ServiceStatistics(statistics));
			this.getSender().tell(response, this.getSelf());
		}
		else
		{
			// Other management events, like any unknown message, go to unhandled.
			unhandled(message);
		}
	}
}
