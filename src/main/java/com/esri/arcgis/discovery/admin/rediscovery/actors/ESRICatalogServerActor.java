/*
 * Hosts a Catalog inside an Akka actor. preStart builds the catalog and names it after the actor,
 * onReceive passes each catalog request to it and replies to the sender, and postStop cleans it
 * up.
 */
package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.UntypedActor;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.admin.rediscovery.util.Catalog;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;

/**
 * The actor of the catalog: it starts a Catalog, answers each CATALOG_REQUEST with the
 * catalog's response, or with the exception, and stops the catalog when it stops.
 */
public class ESRICatalogServerActor extends UntypedActor
{
	private ActorCatalog catalog;

	@Override
	public void preStart() throws Exception
	{
		catalog = new ActorCatalog();
		catalog.init(getSelf().path().name());
	}

	@Override
	public void postStop()
	{
		catalog.cleanup();
	}

	public void onReceive(Object message) throws Exception
	{
		// Anything other than a CATALOG_REQUEST Message is dropped with no reply and no call to
		// unhandled.
		if (!(message instanceof Message))
			return;
		final Message myMessage = (Message) message;
		if (myMessage.type != Message.MessageType.CATALOG_REQUEST)
			return;
		// Counted down before the catalog runs, so the latch drops even when handling is slow or
		// throws.
		myMessage.waitTimeoutLatch.countDown();
		Message response = new Message();
		try
		{
			response.messageData = catalog.handleRequest((Request) myMessage.messageData);
			response.type = Message.MessageType.CATALOG_RESPONSE;
		}
		catch (Exception e)
		{
			// A failure is sent back as the reply's data, so the sender always gets an answer to a
			// catalog request.
			response.messageData = e;
			response.type = Message.MessageType.EXCEPTION;
		}
		this.getSender().tell(response, this.getSelf());
	}

	/**
	 * The catalog of this actor; it opens handleRequest to the actor.
	 */
	private static class ActorCatalog extends Catalog
	{
		@Override
		protected Response handleRequest(Request request) throws Exception
		{
			return super.handleRequest(request);
		}
	}
}
