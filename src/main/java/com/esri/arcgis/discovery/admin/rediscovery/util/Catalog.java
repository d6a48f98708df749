package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.BinaryRequest;
import com.esri.arcgis.discovery.BinaryResponse;
import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.SecurityCredential;
import com.esri.arcgis.discovery.SoapRequest;
import com.esri.arcgis.discovery.SoapResponse;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.client.AdminClient;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.services.Extension;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Level;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.impl.EmptyResponse;
import com.esri.arcgis.discovery.servicelib.impl.SOThreadClassLoader;
import com.esri.arcgis.discovery.servicelib.impl.ShutdownRequest;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.JSONUtil;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.TomcatUtil;
import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.server.IServiceDescription3;
import com.esri.arcgis.server.IServiceDescription3Proxy;
import com.esri.arcgis.server.IServiceDescriptionArray;
import com.esri.arcgis.server.IServiceDescriptionArrayProxy;
import com.esri.arcgis.system.AoInitialize;
import com.esri.arcgis.system.EngineInitializer;
import com.esri.arcgis.system.IDocumentVersion;
import com.esri.arcgis.system.IMemoryBlobStream2;
import com.esri.arcgis.system.IMessage;
import com.esri.arcgis.system.IPersistStream;
import com.esri.arcgis.system.IStream;
import com.esri.arcgis.system.IStringArray;
import com.esri.arcgis.system.IXMLSerializeData;
import com.esri.arcgis.system.IXMLStream;
import com.esri.arcgis.system.MemoryBlobStream;
import com.esri.arcgis.system.StrArray;
import com.esri.arcgis.system.XMLStream;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A Catalog is intended to serve as a building-block of the basic Discovery Utility functionality. 
 * It can be used to obtain a list of ArcGIS Server Services and service descriptions. 
 * Requests are handed to a dedicated CatalogThread and processed there.
 */
public class Catalog {
	
	protected String id = null;
	protected CatalogThread catalogThread = null;
	
	protected BlockingQueue<Request> inQueue = new LinkedBlockingQueue<Request>();
	protected BlockingQueue<Response> outQueue = new LinkedBlockingQueue<Response>();
	
	protected Logger logger = null;
	
	/**
	 * Initializes the Catalog and starts the CatalogThread that will enable its functionality.
	 * 
	 * @param id An ID identifying the Catalog instance (Used primarily for logging purposes).該類別實體的識別編號
	 * @throws InterruptedException If interrupted while waiting for the CatalogThread to start
	 * @throws RuntimeException If the CatalogThread that enables Catalog functionality encounters an exception during startup
	 */
	public void init(String id) throws Exception { // 初始化
		
		Args.checkForNull(id);
		
		this.id = id;
		
		logger = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(), 
												PathFinder.getEtcDir(false), 
												PathFinder.getDefaultStatsDir());
		
		CountDownLatch latch = new CountDownLatch(1);
		catalogThread = new CatalogThread(inQueue, outQueue, latch); // 建立該屬於這個catalog 執行緒
		catalogThread.setLogger(logger); // logger 混合在這個catalog執行緒中
		catalogThread.start(); // 執行緒開始
		
		latch.await(); // 等countdown為0
		
		// Have a peek into the outQueue. If there is anything there then we know
		// that the CatalogThread threw an exception during initialization.
		synchronized(outQueue) {
			if(outQueue.peek() != null) {  // Queue.peek()尋找佇列前端的元素 若此佇列為空 回傳null
				// If the object returned by poll() contains an Exception, then the catalog
				// was unable to initialize its operating environment.
				Response response = outQueue.poll(); // Queue.poll()擷取佇列前端的元素並移除 如果佇列為空 回傳null

				if(response != null && response.getException() != null) {
					Throwable thrown = response.getException();
					
					logger.log(Level.SEVERE, 
							CatalogLogCode.INTERNAL_SERVER_ERROR.params(thrown.getLocalizedMessage()), 
							thrown);					
					
					throw new RuntimeException(thrown);
				}
			}
		}
		
	}
	
	/**
	 * Returns the ID of this Catalog instance.
	 * 
	 * @return The ID of this Catalog instance
	 */
	public String getCatalogID() {

		return id;
		
	}
	
	/**
	 * Processes the specified Request. Returns the Response produced by this catalog as a result 
	 * of processing the supplied request. 
	 * 
	 * @param request The Request to be processed.
	 * @return The Response returned as a result of processing the supplied Request.
	 * @throws Exception If the request is null or the CatalogThread reported an error while handling it
	 */
	protected Response handleRequest(Request request) throws Exception {
		
		logger.log(Level.FINE, CatalogLogCode.REQUEST_RECEIVED);
		
		if(request == null) {
			logger.log(Level.SEVERE, CatalogLogCode.REQUEST_CANNOT_BE_NULL);
			throw new Exception(CatalogLogCode.REQUEST_CANNOT_BE_NULL.message());
		}
		
		enqueueRequest(request); // begin to handle request
		
		Response response = dequeueResponse(); // Get one response from the queue
		
		if(response.getException() != null) throw new Exception(response.getException());
		
		logger.log(Level.FINE, CatalogLogCode.PROCESSED_REQUEST);
		
		return response;
		
	}
	
	/**
	 * Stops the Catalog's CatalogThread 
	 * 
	 */
	public void cleanup() {
		
		if( catalogThread == null ||  !catalogThread.isAlive()) return;
		
		catalogThread.stopThread();

	}
	
	/**
	 * Enqueues the supplied request in the Catalog's inQueue
	 * 
	 * @param req The request to be enqueued
	 */
	protected void enqueueRequest(Request req) {
		try {
			inQueue.put(req); // Queue.put()在此佇列尾端安插元素 無限制佇列沒有空間不足的問題 所以不會阻礙put操作
		} catch (InterruptedException ie) {
			logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN);
			Thread.currentThread().interrupt();
		}
	}

	protected Response dequeueResponse() {
		
		try {
			return outQueue.take(); // 取出頭部元素並移除該元素 如果佇列為空 則阻礙(blocks)這個方法的成效 直到佇列存在元素
		} catch (InterruptedException ie) {
			
			logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN);
			EmptyResponse response = new EmptyResponse();
			response.setException(ie);
			return response;
			
		}
					
	}

	/**
	 * CatalogThread 開始做事情 會將它的inQueue屬性(type: BlockingQueue<Request>) 中的request物件進行處理
	 * 
	 * CatalogThread is the runnable component of the Catalog that is responsible for
	 * handling the methods published by the Catalog.
	 */
	private class CatalogThread extends Thread {
		
		private static final String firstConstant;
		private static final String secondConstant;
		private static final String thirdConstant;
		private static final String fourthConstant;
		
		protected BlockingQueue<Request> inQueue = new LinkedBlockingQueue<Request>();
		protected BlockingQueue<Response> outQueue = new LinkedBlockingQueue<Response>();
		
		private volatile boolean stopped = false;
		
		private Logger logger = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(), 
				PathFinder.getEtcDir(false), 
				PathFinder.getDefaultStatsDir());
		
		private CountDownLatch startLatch = null;
		
		private AdminClient adminClient = null;
		
		private static final String[] encodedStrings;
		private static final String[] decodedStrings;

		// Builds the table of encoded strings that decodeString() decodes on demand
		static {
			String[] strings = new String[53];
			int count = 0;
			String data = "*(x\u0002db\u00a2\u007f7\u0095\u00a7z\u0097\u00bf\u00a4\u00e0'\u00a4\u00de\u009e\u00d8Q\u0098K\u000e\u00dcs\u00a6\u00c3\u00a7\u00ea\u0017y\u00a1\u0086E\u001dj&\u0016\u00f9\u00eb\u00ba1\u00fbx\u00b8\u00c9\u0081qQ\u00ec\u00b7\u0080\u00ad-\u00a4KZ\u00fb\u00ca\u0087@\u000c\u0004=!\u00bd\u00fb9\u00c5Z!\u00a2(vq\u00dbb\u00cc\u00c7y\u009aB\u0002`bk\u0082+\u00c2\u00807Q\u001c\u00b2\u00cbD\u0002\u000c\u0013<\u00c4\u00a2\u00a6\u00ca:'\u00ec\u00ac\u008f\u00d8#\u0098\u00bc\u00e3\u00f7S\u00e1I";
			int dataLength = "*(x\u0002db\u00a2\u007f7\u0095\u00a7z\u0097\u00bf\u00a4\u00e0'\u00a4\u00de\u009e\u00d8Q\u0098K\u000e\u00dcs\u00a6\u00c3\u00a7\u00ea\u0017y\u00a1\u0086E\u001dj&\u0016\u00f9\u00eb\u00ba1\u00fbx\u00b8\u00c9\u0081qQ\u00ec\u00b7\u0080\u00ad-\u00a4KZ\u00fb\u00ca\u0087@\u000c\u0004=!\u00bd\u00fb9\u00c5Z!\u00a2(vq\u00dbb\u00cc\u00c7y\u009aB\u0002`bk\u0082+\u00c2\u00807Q\u001c\u00b2\u00cbD\u0002\u000c\u0013<\u00c4\u00a2\u00a6\u00ca:'\u00ec\u00ac\u008f\u00d8#\u0098\u00bc\u00e3\u00f7S\u00e1I".length();
			char partLength = '$';
			int pos = -1;
			int key = 120;
			boolean secondPart = false;
			while (true) {
				pos++;
				String part = data.substring(pos, pos + partLength);
				char[] chars = part.toCharArray();
				int k = 0;
				do {
					int mask;
					switch (k % 7) {
						case 0:
							mask = 114;
							break;
						case 1:
							mask = 100;
							break;
						case 2:
							mask = 1;
							break;
						case 3:
							mask = 113;
							break;
						case 4:
							mask = 94;
							break;
						case 5:
							mask = 84;
							break;
						default:
							mask = 118;
							break;
					}
					chars[k] = (char) (chars[k] ^ (key ^ mask));
					k++;
				} while (k < chars.length);
				strings[count++] = new String(chars).intern();
				if ((pos += partLength) < dataLength) {
					partLength = data.charAt(pos);
					continue;
				}
				if (secondPart) {
					break;
				}
				data = "v\u007f\u00c0\u0086x+\u00bb\u00fahJm\u00f8\u00970$9\u0003\u00e3\u00fc*\u00a3\u0012x\u0099G(\u00b5\u0098\u00bc\u009e\u00d91`\u008c\u0015\u00bdX\u0011j\u009b\u00d6\r\u00e42\u00d4\u00c6\u00c2J!_\u00ce\u0019_\u008bW #\u00c1K\u0094\u0091\u00dd:A\u00fb\u0007\u00fa\u0010\u0012\u0007\u00d2\u00d9v\u0099\\\u00a5\u0098\u0016C\u009fw\u00d0\u0094|\u009c\u0095\u00db\u00fe\u00fcf\u000b\u00f7\u000c\u009cs\u0003\u00ce\u00f4\u00ce\u00f3\u001b@\u0005\u000c\u00c2\u00f7\u0082\u00ed\u00a3\u00bc\u00ec\u000eT\u00d6\u0085aJ\u00bd\u00d5\u00c9\u00a9\u00e3\\\u008c\u00fc\u00b5\u000f\u00d7\"\u00d7H\u00b2\u00f5\u00cfm\u00e3^}F~\u00b1\u00d0\u00e3\u00ef/\u00ae,\u00b6\u00928\u00ae\u0013\u00901\u00e6\u008d\u0008,?\u00d8\u009a\u00f02\u0009Y\u00da\u00a6\u00a61?\u00cf*S\u001e!\u00b9\u0098x\u00da\u0016qGw\u00aep/\u00e3\u00da\u00c3\u00bfS\u0012+\u0085\u00da\u0091(-\u00bbJW\u00cc\u00cb\u00dd$\u00d75}^\u00db\u0016N\u00013A~R2\u0086\u00a8\u0099\u00f6\u00fdU\u0099\u0083\u00afw1\u00db\u00bc\u0006\u008b\u001c_\u0087\u0011f\u00bd]y$|\u0010\u0008\u00fau\u0082\u009b\u0093\u0089\u0013)\u0018\u00d8\u00cf\u00f5\u00b0]\u00d8 =-;\u00a2\u00a3a\u00eeQ\u00c1\u00f6\u0016\u00da8\u00cd\u0098(\u00dd\u001f7H+5\u00d8\u009c\u00ad\u00c0\u00c9+\u00179\u00fc-\n\u0083g\u0016\u0000\u00ec\u00efe\u00d4d\u0004\u0002=\u0088\u00c3\u00ad\u00cb\u001fO\u001a$\u007f9\u00d5\u0091\u00e9N\u000e\u00e7\u009d\u00e2\u00b9\u00c9\u0011\u001fD\u000f\u00a6\u000e,\u00e8]\u00897\u00d9&\u0099l\u00f8\u0007A\u00c2\u00042\u0083\u00cf\u00c4\u0009\u0098\u008f\u00dbK\u0092n\u001c<}\u0007,\u008e\u00bd(wu\u00fd\r\u0089\u00c9\u0009\u00c0\u00e1h/\u000b\u0084\u00aaE^W\u0011`-\u00b0\u00f4\u00df[\u00d4\u00c7b\u00b7T\u0006$\u00ba\u0009ax\u0012)\u0016\u0099\u008a\u00f0\u00b6ln\u0095l,d\u0082\u00c2\u00a1\u0080\u00c8v\n\r-$\u0096V\u001a\u00d8\u00ces\u0096\u0012=\u009c\u001b\u00c9\u00a0\u0089ge\u00f4q%\u0000\u009d,\u0011\u0017\u00b4\u00f1\n\u001d#\u001f> ww\u00ba\u00f6\u008a\u001c\u00c8\r(\u00fe\u00a1\u009a\u00b1\u00a07\u008c\u007fX\u00f84\u008a\u007f\u001a\u00ac7A\u00d1\u0007\u00f4\u000fK\u00ea\u0096\u00ab$\u009acx\u0012R\u00df\\u3+\u007fP2B\u0089\u0004\u00d4\u00ee\u00d7%\u00a5[\u000e6WY_\u0094\u00fb~\u001b\u00b3\u009e\u00ae@\u00b8\"{z=\u00c5\u0016\u0096\u00edvL\u008a\u00df\u00ed\u00ad6\u000e<P\u001betBr\\\u000b\u00d8\u0095\u00b0f\u008b\u00f2,#n\u0005\u0006\u00cc\u00de\u0095\u00b2\u0095\u00ab\u0011q\u0089\u0092`\u009b\u00c9\\\u0095s\u00fdfEp\u0087\u008b\u0000<\u0015\u0095\u00eccxN\u00c9\u007fj\u0087b\u0004\u00db@\u00af\u00b7\u00c8\u00c4\u0017\u00ef\u00cc\u008f$SI\u0008q5S\u00d7\u0006\u00c6\u00e5\u00c6+\u00e4\u00ca\u0095\u0011^\u00c5\u00ae\u00ed\u0089`\u00ed2\u00ff\u00ac\u0012\u00f7\u00b0\u00d2\u00db\u00e6\u0000\u00c0\u00f66$u\u00c8\u0085g\u00edq\u00ab\u00a0\u00cd\u0091\u00a0\u0007\u00c9\u00a8\u00f6Y;E*P\u001a\u00f5\u00f9\u00e3\u00a9\u00e3\u0080\u00c3\u0000\u0094d\u00eeq\u0005\u00bd\u00cd\u0016`\u0086\u0013\u00f3\u0018\u0018\r\u0019\u00e9o\u00baT\u00c3\u00b1\u0015TP\u001a\u00aa\u00d7B\u0097\u0019Y\u00f3\u0097/; H\u00a8\u00f1Z&\u00bbj\r\u00c0\u0097A\u008f\u0006\u00c8\u00ec\u00bb\u000f\u00e1\u00f2\u0013,6\u00a9\u00ac6\u001cr\u0018`\u00dbsBZ\u0091\u00ab\u00a7\u0087\u000bW\u001a\u00bc\u0007+\u00a8\u00a6\u00f2\u00a6\u00e6\u00cc}\u0007F\u00e7\u0086\r\u0008]g\u00b7\u001e\u0008\u00aa\u00f1\"\u001a\u00d4\u0016\r\u00c1\u00dbY\u00ba\u009av\u00a7\u00d9\u00b9)\u00ba\u00f9\u00d0\u0090%b\u00e40l\u0000\u0001!\u0086_\u001d\u00d7\u001e\u00c0uK\u00d2Zt\u0017\u0090\u00e8\u0087\"\u00dc\u0000*:9G\u00e4\u00e0\u00f6\u001fWW\u0015\u00f4\u00b3\u00f8\u0016\u0006$\u00cc\u0088\u00f06\u00e3\u000bY\u001a\u00aep\u0007\u00c6\u00f2U6\u00e5\u00a0 82\u00bb\u0009\u00be8\u00fd\u0082\u00e6\u0016B8\u00a58\u000b\u00e3J\u0099\u0008\u00f4\u00be\u00bf\u00b3\u00f5\u001c\u00fa\u00bas\u00f5\u00fc(\u008c\u0006\u0083\u00a8\u00f5&l\u000c\u0016\u00b0\u009b\u0018\u001ac\u00b8\u00d8\u0088\u0004\u0004\u00e01&\u0009\u00e5\u00db\u00b0\u00172\u00a0\"\u0002\u00148\u0003\u00d6\u0085\u00f8v\u00a9\u009dH\u0098C\u0000\u0095\u00de\u00a4\u00bfw\u00b8\u0002W\u0011z5G\u00cc\u00e7\u0001\u00cf\u00ae\u0093\u00f9\u00e3\u00d4R\u00db\u00eds\u008f%0E/{\u0011[\u00df\u0098\u00fa\u0088\u00c6\u00bb\u009bC<\u00fd\u0009\"<\u0087\u00f5H\u0086\u00edy\u00bdU>\u00c1\u0004\u0012\u00e9\"\u00c6\u00f0P{\u00167kZ\"\u0082]z.\u0016\u0083\\\u008afns)E\u00c0\u00e9\u00df\u0082\u00da\u0006d\u00f7\u0080\u00977\u000f\u0013q\u0083\u0002\u001aC\u00ca\u00dc\u00c2\u00b5\u0080\u00c9)\r\u00fcA\n\u00da\u00be\u00fc\u0018[v\u00d7\u00813)L\u00a0\u00d0R\u0084\u00b0})\u0010\u00c1)\u00ddd|3\u00ae\u0002\u00d7\u0006\u00e1?0\u008e!,$_\u00ab/\u00e9\u00b3\u0001!,\u00ff\u00cd\u00e4\u00e4\u0001\u0096\u00ad\u009cW\u00c8@\u0000$\u00fa\">\u00fd\\\u00c1\u00b5\u00ab\u00fe\u00f5\u0087,\u0089\u0093\u00db";
				dataLength = "v\u007f\u00c0\u0086x+\u00bb\u00fahJm\u00f8\u00970$9\u0003\u00e3\u00fc*\u00a3\u0012x\u0099G(\u00b5\u0098\u00bc\u009e\u00d91`\u008c\u0015\u00bdX\u0011j\u009b\u00d6\r\u00e42\u00d4\u00c6\u00c2J!_\u00ce\u0019_\u008bW #\u00c1K\u0094\u0091\u00dd:A\u00fb\u0007\u00fa\u0010\u0012\u0007\u00d2\u00d9v\u0099\\\u00a5\u0098\u0016C\u009fw\u00d0\u0094|\u009c\u0095\u00db\u00fe\u00fcf\u000b\u00f7\u000c\u009cs\u0003\u00ce\u00f4\u00ce\u00f3\u001b@\u0005\u000c\u00c2\u00f7\u0082\u00ed\u00a3\u00bc\u00ec\u000eT\u00d6\u0085aJ\u00bd\u00d5\u00c9\u00a9\u00e3\\\u008c\u00fc\u00b5\u000f\u00d7\"\u00d7H\u00b2\u00f5\u00cfm\u00e3^}F~\u00b1\u00d0\u00e3\u00ef/\u00ae,\u00b6\u00928\u00ae\u0013\u00901\u00e6\u008d\u0008,?\u00d8\u009a\u00f02\u0009Y\u00da\u00a6\u00a61?\u00cf*S\u001e!\u00b9\u0098x\u00da\u0016qGw\u00aep/\u00e3\u00da\u00c3\u00bfS\u0012+\u0085\u00da\u0091(-\u00bbJW\u00cc\u00cb\u00dd$\u00d75}^\u00db\u0016N\u00013A~R2\u0086\u00a8\u0099\u00f6\u00fdU\u0099\u0083\u00afw1\u00db\u00bc\u0006\u008b\u001c_\u0087\u0011f\u00bd]y$|\u0010\u0008\u00fau\u0082\u009b\u0093\u0089\u0013)\u0018\u00d8\u00cf\u00f5\u00b0]\u00d8 =-;\u00a2\u00a3a\u00eeQ\u00c1\u00f6\u0016\u00da8\u00cd\u0098(\u00dd\u001f7H+5\u00d8\u009c\u00ad\u00c0\u00c9+\u00179\u00fc-\n\u0083g\u0016\u0000\u00ec\u00efe\u00d4d\u0004\u0002=\u0088\u00c3\u00ad\u00cb\u001fO\u001a$\u007f9\u00d5\u0091\u00e9N\u000e\u00e7\u009d\u00e2\u00b9\u00c9\u0011\u001fD\u000f\u00a6\u000e,\u00e8]\u00897\u00d9&\u0099l\u00f8\u0007A\u00c2\u00042\u0083\u00cf\u00c4\u0009\u0098\u008f\u00dbK\u0092n\u001c<}\u0007,\u008e\u00bd(wu\u00fd\r\u0089\u00c9\u0009\u00c0\u00e1h/\u000b\u0084\u00aaE^W\u0011`-\u00b0\u00f4\u00df[\u00d4\u00c7b\u00b7T\u0006$\u00ba\u0009ax\u0012)\u0016\u0099\u008a\u00f0\u00b6ln\u0095l,d\u0082\u00c2\u00a1\u0080\u00c8v\n\r-$\u0096V\u001a\u00d8\u00ces\u0096\u0012=\u009c\u001b\u00c9\u00a0\u0089ge\u00f4q%\u0000\u009d,\u0011\u0017\u00b4\u00f1\n\u001d#\u001f> ww\u00ba\u00f6\u008a\u001c\u00c8\r(\u00fe\u00a1\u009a\u00b1\u00a07\u008c\u007fX\u00f84\u008a\u007f\u001a\u00ac7A\u00d1\u0007\u00f4\u000fK\u00ea\u0096\u00ab$\u009acx\u0012R\u00df\\u3+\u007fP2B\u0089\u0004\u00d4\u00ee\u00d7%\u00a5[\u000e6WY_\u0094\u00fb~\u001b\u00b3\u009e\u00ae@\u00b8\"{z=\u00c5\u0016\u0096\u00edvL\u008a\u00df\u00ed\u00ad6\u000e<P\u001betBr\\\u000b\u00d8\u0095\u00b0f\u008b\u00f2,#n\u0005\u0006\u00cc\u00de\u0095\u00b2\u0095\u00ab\u0011q\u0089\u0092`\u009b\u00c9\\\u0095s\u00fdfEp\u0087\u008b\u0000<\u0015\u0095\u00eccxN\u00c9\u007fj\u0087b\u0004\u00db@\u00af\u00b7\u00c8\u00c4\u0017\u00ef\u00cc\u008f$SI\u0008q5S\u00d7\u0006\u00c6\u00e5\u00c6+\u00e4\u00ca\u0095\u0011^\u00c5\u00ae\u00ed\u0089`\u00ed2\u00ff\u00ac\u0012\u00f7\u00b0\u00d2\u00db\u00e6\u0000\u00c0\u00f66$u\u00c8\u0085g\u00edq\u00ab\u00a0\u00cd\u0091\u00a0\u0007\u00c9\u00a8\u00f6Y;E*P\u001a\u00f5\u00f9\u00e3\u00a9\u00e3\u0080\u00c3\u0000\u0094d\u00eeq\u0005\u00bd\u00cd\u0016`\u0086\u0013\u00f3\u0018\u0018\r\u0019\u00e9o\u00baT\u00c3\u00b1\u0015TP\u001a\u00aa\u00d7B\u0097\u0019Y\u00f3\u0097/; H\u00a8\u00f1Z&\u00bbj\r\u00c0\u0097A\u008f\u0006\u00c8\u00ec\u00bb\u000f\u00e1\u00f2\u0013,6\u00a9\u00ac6\u001cr\u0018`\u00dbsBZ\u0091\u00ab\u00a7\u0087\u000bW\u001a\u00bc\u0007+\u00a8\u00a6\u00f2\u00a6\u00e6\u00cc}\u0007F\u00e7\u0086\r\u0008]g\u00b7\u001e\u0008\u00aa\u00f1\"\u001a\u00d4\u0016\r\u00c1\u00dbY\u00ba\u009av\u00a7\u00d9\u00b9)\u00ba\u00f9\u00d0\u0090%b\u00e40l\u0000\u0001!\u0086_\u001d\u00d7\u001e\u00c0uK\u00d2Zt\u0017\u0090\u00e8\u0087\"\u00dc\u0000*:9G\u00e4\u00e0\u00f6\u001fWW\u0015\u00f4\u00b3\u00f8\u0016\u0006$\u00cc\u0088\u00f06\u00e3\u000bY\u001a\u00aep\u0007\u00c6\u00f2U6\u00e5\u00a0 82\u00bb\u0009\u00be8\u00fd\u0082\u00e6\u0016B8\u00a58\u000b\u00e3J\u0099\u0008\u00f4\u00be\u00bf\u00b3\u00f5\u001c\u00fa\u00bas\u00f5\u00fc(\u008c\u0006\u0083\u00a8\u00f5&l\u000c\u0016\u00b0\u009b\u0018\u001ac\u00b8\u00d8\u0088\u0004\u0004\u00e01&\u0009\u00e5\u00db\u00b0\u00172\u00a0\"\u0002\u00148\u0003\u00d6\u0085\u00f8v\u00a9\u009dH\u0098C\u0000\u0095\u00de\u00a4\u00bfw\u00b8\u0002W\u0011z5G\u00cc\u00e7\u0001\u00cf\u00ae\u0093\u00f9\u00e3\u00d4R\u00db\u00eds\u008f%0E/{\u0011[\u00df\u0098\u00fa\u0088\u00c6\u00bb\u009bC<\u00fd\u0009\"<\u0087\u00f5H\u0086\u00edy\u00bdU>\u00c1\u0004\u0012\u00e9\"\u00c6\u00f0P{\u00167kZ\"\u0082]z.\u0016\u0083\\\u008afns)E\u00c0\u00e9\u00df\u0082\u00da\u0006d\u00f7\u0080\u00977\u000f\u0013q\u0083\u0002\u001aC\u00ca\u00dc\u00c2\u00b5\u0080\u00c9)\r\u00fcA\n\u00da\u00be\u00fc\u0018[v\u00d7\u00813)L\u00a0\u00d0R\u0084\u00b0})\u0010\u00c1)\u00ddd|3\u00ae\u0002\u00d7\u0006\u00e1?0\u008e!,$_\u00ab/\u00e9\u00b3\u0001!,\u00ff\u00cd\u00e4\u00e4\u0001\u0096\u00ad\u009cW\u00c8@\u0000$\u00fa\">\u00fd\\\u00c1\u00b5\u00ab\u00fe\u00f5\u0087,\u0089\u0093\u00db".length();
				partLength = '\u000e';
				pos = -1;
				key = 9;
				secondPart = true;
			}
			encodedStrings = strings;
			decodedStrings = new String[53];
			
			fourthConstant = decodeString(25278, -11032);
			firstConstant = decodeString(25222, 25332);
			secondConstant = decodeString(25246, -7046);
			thirdConstant = decodeString(25220, 5042);
		}
			
		/**
		 * Instantiates a CatalogThread. A CatalogThread must be instantiated with an inQueue from
		 * which requests will be read and an outQueue into which processed responses will be enqueued
		 * 
		 * @param inQueue The inQueue from which requests will be read
		 * @param outQueue The outQueue into which responses will be enqueued
		 * @param latch The latch released once startup has finished
		 */
		public CatalogThread(BlockingQueue<Request> inQueue, BlockingQueue<Response> outQueue, CountDownLatch latch) {
			
			this.inQueue = inQueue;
			this.outQueue = outQueue;
			this.startLatch = latch;
			
			this.setName(decodeString(25223, -25978));
			this.setDaemon(true);
			
		}
		
		/**
		 * Represents the actual processing about to be performed by this CatalogThread.
		 * This thread initializes an ArcObjects runtime.
		 * It listens for requests on its internal inQueue and handles them as they become available. 
		 * 
		 * Upon successful initialization, this thread will let the parent thread know that it should continue processing.
		 * Upon unsuccessful initialization, this thread will record the exception and enqueue an EmptyResponse that will cause
		 * the parent thread to terminate.
		 */
		@Override
		public void run() {

			try {
				
				adminClient = new AdminClient();
				
				File soJarFile = new File(PathFinder.getArcGISLibDir(false) + File.separator + decodeString(25273, -27447));
				
				Thread.currentThread().setContextClassLoader(new SOThreadClassLoader(new URL[] {soJarFile.toURI().toURL()}, Thread.currentThread().getContextClassLoader()));
				
				logger.log(Level.FINE, CatalogLogCode.INIT_ENGINE);
				EngineInitializer.initializeServer(EsriProductCode.SERVER.toInt());
				
				logger.log(Level.FINE, CatalogLogCode.INIT_LICENSE);
				new AoInitialize().initialize(30);
				
			}catch(Throwable thrown) {
				
				logger.log(Level.SEVERE, CatalogLogCode.CATALOG_STARTUP_FAILED, thrown);

				Response response = new EmptyResponse(); // 回應對象
				response.setException(thrown); // 在回應對象中丟入這個catalog thread所曾發生的例外
				enqueueResponse(response); // 將回應對象加入回應佇列Queue<Response>
				
				return; // CatalogThread thread 因爲例外 所以會立即停止執行
				
			}finally {
				
				startLatch.countDown();
				
			}
			
			while(!stopped) {
				
				Request request = null;
				
				try {
					
					request =  takeRequest();
					
					if(request == null || request instanceof ShutdownRequest) {
						logger.log(Level.FINE, CatalogLogCode.SHUTTING_DOWN);
						break;
					} else {
						enqueueResponse(processRequest(request));
					}
					
				} catch(AutomationException ae) {
					
					String message = ae.getMessage().replaceAll(decodeString(25239, -9050), decodeString(25265, -3761) + Long.toHexString(ae.getCode()) + "");
					logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(message));
					
					EmptyResponse response = new EmptyResponse();
					response.setException(ae);
					
					enqueueResponse(response);
					
				} catch (IOException ioe) {
					
					logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(ioe.getLocalizedMessage()), ioe);
					
					EmptyResponse response = new EmptyResponse();
					response.setException(ioe);
					
					enqueueResponse(response);
					
				} catch(UnsupportedOperationException uoe) {
				
					logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(uoe.getLocalizedMessage()), uoe);
					
					EmptyResponse response = new EmptyResponse();
					response.setException(uoe);
					
					enqueueResponse(response);
					
				} catch(RuntimeException re) {
				
					logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(re.getLocalizedMessage()), re);
					
					EmptyResponse response = new EmptyResponse();
					response.setException(re);
					
					enqueueResponse(response);
					
				} catch(Exception e) {	
					
					logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(e.getLocalizedMessage()), e);
					
					EmptyResponse response = new EmptyResponse();
					response.setException(e);
					
					enqueueResponse(response);
					
				}
				
			}
			
		}

		/**
		 * Process the given catalog request, which can be a SOAP-based or a binary request.
		 * 
		 * @param request  a given catalog request
		 * @return A catalog response, which can be a SOAP-based or a binary response.
		 * @throws AutomationException if the Catalog encounters an Automation-related error
		 *                             while processing the specified request
		 * @throws IOException if the request type is unknown
		 * @throws Exception if the Catalog encounters an uncategorized error while processing the specified Request
		 */
		private Response processRequest(Request request) throws AutomationException, IOException, Exception {

			if(request instanceof BinaryRequest) {

				return processBinaryRequest((BinaryRequest)request);

			}

			if(request instanceof SoapRequest) {
				return processSoapRequest((SoapRequest)request);
			}

			throw new IOException(CatalogLogCode.UNKNOWN_REQUEST_TYPE.message());
		}


		private Response processSoapRequest(SoapRequest request) throws AutomationException, IOException, Exception {
			String reqStr = request.getSoapRequest();
			logger.debug(decodeString(25231, 23109));
			IXMLStream reqXmlStream = new XMLStream();
			reqXmlStream.loadFromString(reqStr);
			IMessage msg = new com.esri.arcgis.system.Message();
			msg.readXML((IStream) reqXmlStream);

			//handle environment properties
			Map<String, String> mapSOAPEnvCtx = new HashMap<String, String>();
			String strSOAPEnvCtx = request.getAllEnvProperties().get(decodeString(25235, -27582));
			if(strSOAPEnvCtx != null) {
				JSONObject jsonObjSoapEnvCtx = new JSONObject(strSOAPEnvCtx);
				mapSOAPEnvCtx = JSONUtil.toMap(jsonObjSoapEnvCtx);
			}
			IMessage respMsg = this.dispatchMessage(msg, 
					request.getRequestURL(), 
					request.getFolderName(), 
					request.getSecurityCredential(),
					mapSOAPEnvCtx);
			//SoapResponse
			logger.debug(decodeString(25244, 19881));
			IXMLStream respXmlStream = new XMLStream();
			respMsg.writeXML((IStream) respXmlStream);
			String respStr = respXmlStream.saveToString();
			return new SoapResponse(respStr);
		}

		private Response processBinaryRequest(BinaryRequest request)
				throws AutomationException, IOException, Exception {

			logger.debug(decodeString(25245, -30680));

			//load IMessage
			MemoryBlobStream blobStream = new MemoryBlobStream();
			int reqBlobSize = request.getBinaryRequest().length;
			((IMemoryBlobStream2) blobStream).importFromMemory(request.getBinaryRequest(), reqBlobSize);
			IMessage msg = new com.esri.arcgis.system.Message();
			((IPersistStream) msg).load((IStream) blobStream);

			//handle environment properties
			Map<String, String> mapBinReqEnvCtx = new HashMap<String, String>();
			String strBinReqEnvCtx = request.getAllEnvProperties().get(decodeString(25269, 18154));

			if(strBinReqEnvCtx != null) {
				JSONObject jsonObjBinReqEnvCtx = new JSONObject(strBinReqEnvCtx);
				mapBinReqEnvCtx = JSONUtil.toMap(jsonObjBinReqEnvCtx);
			}

			IMessage respMsg = this.dispatchMessage(msg, 
					request.getRequestURL(), 
					request.getFolderName(), 
					request.getSecurityCredential(),
					mapBinReqEnvCtx);


			blobStream = new MemoryBlobStream();

			logger.debug(decodeString(25237, 27711));

			((IDocumentVersion) blobStream).setDocumentVersion(11);
			((IPersistStream) respMsg).save((IStream) blobStream, -1);

			byte[][] respBlob = new byte[1][];
			int[] respBlobSize = new int[1];

			((IMemoryBlobStream2) blobStream).getMemory(respBlob, respBlobSize);

			return new BinaryResponse(respBlob[0]);
		}


		private IMessage dispatchMessage(IMessage msg, 
				String requestUrl, 
				String folderName, 
				SecurityCredential secuCred,
				Map<String, String> mapEnv) throws AutomationException, IOException, Exception {

			if(msg == null) throw new NullPointerException(CatalogLogCode.INPUT_MESSAGE_MUST_NOT_BE_NULL.message());

			String msgName = msg.getName();

			if(msgName.equalsIgnoreCase(decodeString(25254, -16729))) {

				return buildAllServicesMessage(msg, requestUrl, folderName, secuCred, mapEnv);

			} else if(msgName.equalsIgnoreCase(decodeString(25275, 17130))) {

				return buildServiceDescriptionsMessage(msg, requestUrl, folderName, secuCred, mapEnv);

			} else if(msgName.equalsIgnoreCase(decodeString(25228, 12069))) {

				return buildFolderNamesMessage(msg, folderName, secuCred);

			} else if(msgName.equalsIgnoreCase(decodeString(25225, -32692))) {

				return buildMessageVersionMessage(msg);

			} else if(msgName.equalsIgnoreCase(decodeString(25216, -14338))) {

				return buildMessageFormatMessage(msg);

			} else if(msgName.equalsIgnoreCase(decodeString(25217, -23397))) {

				return buildTokenServiceMessage(msg, requestUrl);

			} else if(msgName.equalsIgnoreCase(decodeString(25232, 2545))) {

				return buildTokenRequiredMessage(msg);

			}

			throw new UnsupportedOperationException(CatalogLogCode.UNKNOWN_MESSAGE.params(msgName).message());
		}

		private IMessage buildTokenRequiredMessage(IMessage msg) throws Exception {

			logger.debug(decodeString(25274, 8938));
			IMessage responseMsg = new com.esri.arcgis.system.Message();

			try {

				if(msg.getNamespaceURI() != null) responseMsg.setNamespaceURI(msg.getNamespaceURI());

			} catch(Exception e) {

				throw e;

			}

			boolean tokenRequired = adminClient.isTokenRequired();

			responseMsg.setName(decodeString(25279, -3850));
			responseMsg.getParameters().addBoolean(decodeString(25252, 31432), tokenRequired);
			return responseMsg;
		}

		private IMessage buildTokenServiceMessage(IMessage msg, String requestUrl) throws Exception {

			logger.debug(decodeString(25266, -16107));
			IMessage responseMsg = new com.esri.arcgis.system.Message();

			try {

				if(msg.getNamespaceURI() != null) responseMsg.setNamespaceURI(msg.getNamespaceURI());
			} catch(Exception e) {

				throw e;
			}

			String urlPrefix = requestUrl.replace(decodeString(25221, -23843), "");

			String tokenServiceURL = adminClient.getTokenServiceURL();

			if(tokenServiceURL == null || tokenServiceURL.equals("")) {

				tokenServiceURL = "";

			}else {

				tokenServiceURL = urlPrefix + tokenServiceURL;

				int sslPort = TomcatUtil.isSSLEnabled(PathFinder.getWebServerHomeDir(false));   
				if(sslPort>0) tokenServiceURL = TomcatUtil.convertToHttpsURL(tokenServiceURL);
			}

			responseMsg.setName(decodeString(25264, 31724));
			responseMsg.getParameters().addString(decodeString(25267, -31025), tokenServiceURL);
			return responseMsg;
		}

		private IMessage buildMessageFormatMessage(IMessage msg) throws Exception {

			logger.debug(decodeString(25242, 10719));
			IMessage responseMsg = new com.esri.arcgis.system.Message();
			try {

				if(msg.getNamespaceURI() != null) responseMsg.setNamespaceURI(msg.getNamespaceURI());
			} catch(Exception e) {

				throw e;
			}

			String messageFormat = adminClient.getMessageFormat();

			if(messageFormat == null)  return responseMsg;

			responseMsg.setName(decodeString(25270, 2419));
			responseMsg.getParameters().addString(decodeString(25255, 4771), messageFormat);
			return responseMsg;

		}

		private IMessage buildMessageVersionMessage(IMessage msg) throws Exception {

			logger.debug(decodeString(25243, -32544));
			IMessage responseMsg = new com.esri.arcgis.system.Message();
			try {

				if(msg.getNamespaceURI() != null) responseMsg.setNamespaceURI(msg.getNamespaceURI());

			} catch(Exception e) {

				throw e;                
			}

			String messageVersion = adminClient.getMessageVersion();

			if(messageVersion == null)  return responseMsg;

			responseMsg.setName(decodeString(25234, -8771));
			responseMsg.getParameters().addString(decodeString(25224, -756), messageVersion);
			return responseMsg;

		}

		private IMessage buildFolderNamesMessage(IMessage msg, String folderName, SecurityCredential secuCred) throws Exception {	

			logger.debug(decodeString(25272, 18512));
			IMessage responseMsg = new com.esri.arcgis.system.Message();
			try {
				if(msg.getNamespaceURI() != null) responseMsg.setNamespaceURI(msg.getNamespaceURI());
			} catch(Exception e) {

				throw e;
			}
			String[] folderNames = new String[0];

			if(isBlank(folderName)) {

				if(secuCred != null) {

					if(SiteManager.getInstance().getSecurityManager().isFederatedServer()){
						folderNames = adminClient.getFolderNames();
					}else{
						folderNames = adminClient.getFolderNames(secuCred.getUsername(),parseList(secuCred.getRoles()));
					}

				} else {

					folderNames = adminClient.getFolderNames(null, null);

				}
			}

			IStringArray folderNamesArray = new StrArray();

			if(folderNames != null) {

				for(String item : folderNames) {
					if(!isBlank(item)) {
						folderNamesArray.add(item);
					}
				}
			}

			responseMsg.setName(decodeString(25219, 15272));
			responseMsg.getParameters().addObject(decodeString(25276, 9842), folderNamesArray);
			return responseMsg;
		}

		private IMessage buildServiceDescriptionsMessage(
				IMessage msg, 
				String requestUrl, 
				String requestFolder, 
				SecurityCredential secuCred,
				Map<String, String> mapEnv) throws Exception {

			logger.debug(decodeString(25238, -19166));
			IServiceDescriptionArray serviceDefinitions = new IServiceDescriptionArrayProxy(decodeString(25248, -8597), decodeString(25236, -20400), null);

			IXMLSerializeData params = msg.getParameters();

			String msgFolder = null;

			int ind = params.find(decodeString(25218, 18248));
			if(ind >= 0) msgFolder = params.getString(ind);

			if(isBlank(requestFolder)) {

				if(msgFolder == null) {
					if(secuCred == null) {
						ServiceCfg[] serviceCfgArray = adminClient.getServiceCfgs("", null, null);
						serviceDefinitions = appendServiceDescriptions(null,serviceCfgArray, requestUrl, serviceDefinitions);
						String[] folderNames = adminClient.getFolderNames();
						for(String fName : folderNames) {
							ServiceCfg[] serviceCfgFolderArray = adminClient.getServiceCfgs(fName);
							appendServiceDescriptions(fName,serviceCfgFolderArray, requestUrl, serviceDefinitions);
						}
					} else {

						ServiceCfg[] serviceCfgArray = null;
						if(SiteManager.getInstance().getSecurityManager().isFederatedServer()){
							serviceCfgArray = adminClient.getServiceCfgsInFederatedMode("", Privilege.ACCESS, mapEnv);
						}else{
							serviceCfgArray = adminClient.getServiceCfgs("", secuCred.getUsername(), parseList(secuCred.getRoles()));
						}
						serviceDefinitions = appendServiceDescriptions(null,serviceCfgArray, requestUrl, serviceDefinitions);
						List<String> roles = parseList(secuCred.getRoles());
						String[] folderNames = adminClient.getFolderNames(secuCred.getUsername(), roles);
						for(String item : folderNames) {
							ServiceCfg[] serviceCfgFolderArray = null;
							if(SiteManager.getInstance().getSecurityManager().isFederatedServer()){
								serviceCfgFolderArray = adminClient.getServiceCfgsInFederatedMode(item, Privilege.ACCESS, mapEnv);
							}else{
								serviceCfgFolderArray = adminClient.getServiceCfgs(item, secuCred.getUsername(), roles);
							}
							appendServiceDescriptions(item,serviceCfgFolderArray, requestUrl, serviceDefinitions);
						}

					}
				} else {

					if(secuCred != null) {
						ServiceCfg[] serviceCfgArray = null;
						if(SiteManager.getInstance().getSecurityManager().isFederatedServer()){
							serviceCfgArray = adminClient.getServiceCfgsInFederatedMode(msgFolder, Privilege.ACCESS, mapEnv);
						}else{
							serviceCfgArray = adminClient.getServiceCfgs(msgFolder, secuCred.getUsername(), parseList(secuCred.getRoles()));
						}
						serviceDefinitions = appendServiceDescriptions(msgFolder, serviceCfgArray, requestUrl, null);
					} else {
						ServiceCfg[] serviceCfgArray = adminClient.getServiceCfgs(msgFolder, null, null);

						serviceDefinitions = appendServiceDescriptions(msgFolder, serviceCfgArray, requestUrl, null);
					}

				}

			} else if(msgFolder == null || requestFolder.equalsIgnoreCase(msgFolder)) {

				if(secuCred != null) {

					ServiceCfg[] serviceCfgArray = null;
					if(SiteManager.getInstance().getSecurityManager().isFederatedServer()){
						serviceCfgArray = adminClient.getServiceCfgsInFederatedMode(requestFolder, Privilege.ACCESS, mapEnv);
					}else{
						serviceCfgArray = adminClient.getServiceCfgs(requestFolder, secuCred.getUsername(), parseList(secuCred.getRoles()));
					}
					serviceDefinitions = appendServiceDescriptions(null,serviceCfgArray, requestUrl, serviceDefinitions);

				} else {

					ServiceCfg[] serviceCfgArray = adminClient.getServiceCfgs(requestFolder, null, null);
					serviceDefinitions = appendServiceDescriptions(null,serviceCfgArray, requestUrl, serviceDefinitions);

				}

			}

			IMessage responseMsg = new com.esri.arcgis.system.Message();
			try {
				if(msg.getNamespaceURI() != null) responseMsg.setNamespaceURI(msg.getNamespaceURI());
			} catch(Exception e) {

				throw e;
			}
			responseMsg.setName(decodeString(25247, -22508));
			responseMsg.getParameters().addObject(decodeString(25271, 7908), serviceDefinitions);
			return responseMsg;

		}
		private IMessage buildAllServicesMessage(
				IMessage msg, 
				String requestUrl, 
				String requestFolder, 
				SecurityCredential secuCred,
				Map<String, String> mapEnv) throws Exception {

			logger.debug(decodeString(25226, 13293));
			IServiceDescriptionArray serviceArray = new IServiceDescriptionArrayProxy(decodeString(25233, 29116), decodeString(25227, -5984), null);
			IMessage responseMsg = new com.esri.arcgis.system.Message();
			try {
				if(msg.getNamespaceURI() != null) responseMsg.setNamespaceURI(msg.getNamespaceURI());
			} catch(Exception e) {

				throw e;
			}

			if(isBlank(requestFolder)) {

				if(secuCred != null) {

					ServiceCfg[] serviceCfgArray = null;
					if(SiteManager.getInstance().getSecurityManager().isFederatedServer()){
						serviceCfgArray = adminClient.getServiceCfgsInFederatedMode("", Privilege.ACCESS, mapEnv);
					}else{
						serviceCfgArray = adminClient.getServiceCfgs("", secuCred.getUsername(), parseList(secuCred.getRoles()));
					}
					serviceArray = appendServiceDescriptions(null,serviceCfgArray, requestUrl, serviceArray);

					List<String> roles = parseList(secuCred.getRoles());
					String[] folderNames = adminClient.getFolderNames(secuCred.getUsername(), roles);

					for(String item : folderNames) {

						ServiceCfg[] serviceCfgFolderArray = null;
						if(SiteManager.getInstance().getSecurityManager().isFederatedServer()){
							serviceCfgFolderArray = adminClient.getServiceCfgsInFederatedMode(item, Privilege.ACCESS, mapEnv);
						}else{
							serviceCfgFolderArray = adminClient.getServiceCfgs(item, secuCred.getUsername(), roles);
						}
						appendServiceDescriptions(item,serviceCfgFolderArray, requestUrl, serviceArray);
					}

				} else {
					ServiceCfg[] serviceCfgArray = adminClient.getServiceCfgs("", null, null);
					serviceArray = appendServiceDescriptions(null,serviceCfgArray, requestUrl, serviceArray);

					String[] folderNames = adminClient.getFolderNames(null, null);
					for(String item : folderNames) {
						ServiceCfg[] serviceCfgFolderArray = adminClient.getServiceCfgs(item, null, null);
						appendServiceDescriptions(item,serviceCfgFolderArray, requestUrl, serviceArray);
					}
				}

			} else {

				if(secuCred != null) {

					ServiceCfg[] serviceCfgArray = null;
					if(SiteManager.getInstance().getSecurityManager().isFederatedServer()){
						serviceCfgArray = adminClient.getServiceCfgsInFederatedMode(requestFolder, Privilege.ACCESS, mapEnv);
					}else{
						serviceCfgArray =  adminClient.getServiceCfgs(requestFolder, secuCred.getUsername(), parseList(secuCred.getRoles()));
					}

					serviceArray = appendServiceDescriptions(null,serviceCfgArray, requestUrl, null);

				} else {

					serviceArray = appendServiceDescriptions(null,adminClient.getServiceCfgs(requestFolder, null, null), requestUrl, null);
				}

			}		

			responseMsg.setName(decodeString(25277, 31557));
			responseMsg.getParameters().addObject(decodeString(25253, -30120), serviceArray);
			return responseMsg;


		}

		private IServiceDescriptionArray appendServiceDescriptions(
				String folderPrefixStr,
				ServiceCfg[] serviceCfgArray,
				String requestUrl, 
				IServiceDescriptionArray serviceArray) throws Exception {

			if(serviceArray == null) {
				serviceArray = new IServiceDescriptionArrayProxy(decodeString(25233, 29116), decodeString(25227, -5984), null);
			}

			if(serviceCfgArray != null && serviceCfgArray.length > 0) {

				for(ServiceCfg serviceCfg : serviceCfgArray) {

					try {
						if(serviceCfg.getConfiguredState() != com.esri.arcgis.discovery.admin.State.STARTED) continue;
						if(serviceCfg.isDeprecated()) continue;
					} catch(Exception e) {

						throw e;
					}

					IServiceDescription3 service = new IServiceDescription3Proxy(decodeString(25268, 12428), decodeString(25240, 24031), null);

					if(serviceCfg.getName() != null) {
						String servNamePrefix = serviceCfg.getName();
						if(!isBlank(folderPrefixStr)) {
							servNamePrefix = folderPrefixStr + "/" + servNamePrefix;
						}
						service.setName(servNamePrefix);
					}

					try { if(serviceCfg.getType() != null) service.setType(serviceCfg.getType().toString());} catch(Exception e) { throw e; }
					try { if(serviceCfg.getDescription() != null) service.setDescription(serviceCfg.getDescription());} catch(Exception e) { throw e; }
					try { if(serviceCfg.getCapabilities() != null) service.setCapabilities(serviceCfg.getCapabilities());} catch(Exception e) { throw e; }

					String servUrl = requestUrl + "/";

					if(!isBlank(folderPrefixStr)) servUrl += folderPrefixStr + "/";
					servUrl += serviceCfg.getName() + "/" + serviceCfg.getType();
					service.setURL(servUrl);

					serviceArray.add(service);

					//Extensions
					Map<String, Extension> extensions = serviceCfg.getAllExtensions();

					for(String key : extensions.keySet()) {

						Extension extension = extensions.get(key);

						try { if(!extension.isEnabled()) continue; } catch(Exception e) { throw e; }

						IServiceDescription3 extService = new IServiceDescription3Proxy(decodeString(25230, 32262), decodeString(25241, 10011), null);

						if(serviceCfg.getName() != null) {
							String servExNamePrefix = serviceCfg.getName();
							if(!isBlank(folderPrefixStr)) servExNamePrefix = folderPrefixStr + "/" + servExNamePrefix;
							extService.setName(servExNamePrefix);
						}

						try {                       
							extService.setType(key);
							extService.setParentType(serviceCfg.getType());

							if(serviceCfg.getDescription() != null) extService.setDescription(serviceCfg.getDescription());
						} catch(Exception e) { throw e; }

						try { if(extension.getCapabilities() != null) extService.setCapabilities(extension.getCapabilities());} catch(Exception e) { throw e; }

						String extServUrl = servUrl + "/" + key;
						extService.setURL(extServUrl);

						serviceArray.add(extService);
					}

				}

			}
			return serviceArray;
		}

		/**
		 * Stops this CatalogThread
		 * 
		 */
		public void stopThread() {
			
			this.stopped = true;
			
			inQueue.offer(new ShutdownRequest());
			
			this.logger.debug(decodeString(25229, -23954));
			
		}
		
		/**
		 * Sets the Logger for this instance.
		 * 
		 * @param logger The logger that will be used by this instance to log information
		 */
		public void setLogger(Logger logger) {
			
			this.logger = logger;
			
		}
		
		private boolean isBlank(String str) {
			
			if(str == null || str.equals("")) return true;
			if(str.equals("")) return true;
			
			return false;
			
		}
		
		private void enqueueResponse(Response response) {
			
			try {
				
				outQueue.put(response); // 將回應對象加入回應佇列Queue<Response>
				
			} catch (InterruptedException ie) {
				
				logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN);
				
			}
			
		}
		
		private Request takeRequest() {
			
			try {
				
				return inQueue.take();
				
			} catch (InterruptedException ie) {
				
				logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN);
				
				return null;
				
			}
			
		}
	
		private List<String> parseList(String str) {
			
			List<String> roleList = new ArrayList<String>();
			if(str == null) return roleList;
			
			String[] roles = str.split(",");
			for(String role : roles) {
				
				if(role.equals("")) continue;
				roleList.add(role.trim());
				
			}
			
			return roleList;
			
		}

		// Decodes the encoded string selected by id, caching the result
		private static String decodeString(int id, int seed) {
			int index = (id ^ 0x6294) & 0xffff;
			if (decodedStrings[index] == null) {
				char[] chars = encodedStrings[index].toCharArray();
				int mask;
				switch (chars[0] & 0xff) {
					case 0: mask = 245; break;
					case 1: mask = 87; break;
					case 2: mask = 129; break;
					case 3: mask = 181; break;
					case 4: mask = 125; break;
					case 5: mask = 63; break;
					case 6: mask = 70; break;
					case 7: mask = 235; break;
					case 8: mask = 0; break;
					case 9: mask = 218; break;
					case 10: mask = 255; break;
					case 11: mask = 164; break;
					case 12: mask = 18; break;
					case 13: mask = 146; break;
					case 14: mask = 80; break;
					case 15: mask = 214; break;
					case 16: mask = 52; break;
					case 17: mask = 135; break;
					case 18: mask = 173; break;
					case 19: mask = 62; break;
					case 20: mask = 16; break;
					case 21: mask = 240; break;
					case 22: mask = 10; break;
					case 23: mask = 95; break;
					case 24: mask = 56; break;
					case 25: mask = 249; break;
					case 26: mask = 203; break;
					case 27: mask = 162; break;
					case 28: mask = 89; break;
					case 29: mask = 179; break;
					case 30: mask = 6; break;
					case 31: mask = 123; break;
					case 32: mask = 64; break;
					case 33: mask = 76; break;
					case 34: mask = 14; break;
					case 35: mask = 101; break;
					case 36: mask = 90; break;
					case 37: mask = 143; break;
					case 38: mask = 119; break;
					case 39: mask = 237; break;
					case 40: mask = 136; break;
					case 41: mask = 97; break;
					case 42: mask = 159; break;
					case 43: mask = 8; break;
					case 44: mask = 165; break;
					case 45: mask = 13; break;
					case 46: mask = 38; break;
					case 47: mask = 153; break;
					case 48: mask = 57; break;
					case 49: mask = 71; break;
					case 50: mask = 12; break;
					case 51: mask = 34; break;
					case 52: mask = 104; break;
					case 53: mask = 242; break;
					case 54: mask = 47; break;
					case 55: mask = 151; break;
					case 56: mask = 215; break;
					case 57: mask = 187; break;
					case 58: mask = 73; break;
					case 59: mask = 48; break;
					case 60: mask = 40; break;
					case 61: mask = 15; break;
					case 62: mask = 192; break;
					case 63: mask = 184; break;
					case 64: mask = 113; break;
					case 65: mask = 106; break;
					case 66: mask = 69; break;
					case 67: mask = 65; break;
					case 68: mask = 196; break;
					case 69: mask = 84; break;
					case 70: mask = 167; break;
					case 71: mask = 36; break;
					case 72: mask = 207; break;
					case 73: mask = 114; break;
					case 74: mask = 190; break;
					case 75: mask = 226; break;
					case 76: mask = 223; break;
					case 77: mask = 157; break;
					case 78: mask = 202; break;
					case 79: mask = 49; break;
					case 80: mask = 96; break;
					case 81: mask = 191; break;
					case 82: mask = 134; break;
					case 83: mask = 205; break;
					case 84: mask = 163; break;
					case 85: mask = 86; break;
					case 86: mask = 176; break;
					case 87: mask = 224; break;
					case 88: mask = 168; break;
					case 89: mask = 239; break;
					case 90: mask = 247; break;
					case 91: mask = 201; break;
					case 92: mask = 82; break;
					case 93: mask = 78; break;
					case 94: mask = 150; break;
					case 95: mask = 194; break;
					case 96: mask = 29; break;
					case 97: mask = 211; break;
					case 98: mask = 152; break;
					case 99: mask = 88; break;
					case 100: mask = 155; break;
					case 101: mask = 109; break;
					case 102: mask = 4; break;
					case 103: mask = 195; break;
					case 104: mask = 50; break;
					case 105: mask = 216; break;
					case 106: mask = 33; break;
					case 107: mask = 41; break;
					case 108: mask = 107; break;
					case 109: mask = 139; break;
					case 110: mask = 44; break;
					case 111: mask = 126; break;
					case 112: mask = 197; break;
					case 113: mask = 43; break;
					case 114: mask = 158; break;
					case 115: mask = 243; break;
					case 116: mask = 132; break;
					case 117: mask = 169; break;
					case 118: mask = 24; break;
					case 119: mask = 131; break;
					case 120: mask = 112; break;
					case 121: mask = 30; break;
					case 122: mask = 79; break;
					case 123: mask = 160; break;
					case 124: mask = 121; break;
					case 125: mask = 212; break;
					case 126: mask = 145; break;
					case 127: mask = 189; break;
					case 128: mask = 74; break;
					case 129: mask = 137; break;
					case 130: mask = 252; break;
					case 131: mask = 234; break;
					case 132: mask = 210; break;
					case 133: mask = 208; break;
					case 134: mask = 221; break;
					case 135: mask = 115; break;
					case 136: mask = 130; break;
					case 137: mask = 222; break;
					case 138: mask = 227; break;
					case 139: mask = 229; break;
					case 140: mask = 66; break;
					case 141: mask = 204; break;
					case 142: mask = 7; break;
					case 143: mask = 141; break;
					case 144: mask = 110; break;
					case 145: mask = 250; break;
					case 146: mask = 144; break;
					case 147: mask = 60; break;
					case 148: mask = 177; break;
					case 149: mask = 59; break;
					case 150: mask = 154; break;
					case 151: mask = 138; break;
					case 152: mask = 198; break;
					case 153: mask = 238; break;
					case 154: mask = 219; break;
					case 155: mask = 21; break;
					case 156: mask = 206; break;
					case 157: mask = 23; break;
					case 158: mask = 91; break;
					case 159: mask = 140; break;
					case 160: mask = 193; break;
					case 161: mask = 178; break;
					case 162: mask = 156; break;
					case 163: mask = 199; break;
					case 164: mask = 233; break;
					case 165: mask = 99; break;
					case 166: mask = 232; break;
					case 167: mask = 244; break;
					case 168: mask = 174; break;
					case 169: mask = 102; break;
					case 170: mask = 217; break;
					case 171: mask = 248; break;
					case 172: mask = 68; break;
					case 173: mask = 175; break;
					case 174: mask = 37; break;
					case 175: mask = 122; break;
					case 176: mask = 246; break;
					case 177: mask = 220; break;
					case 178: mask = 94; break;
					case 179: mask = 142; break;
					case 180: mask = 182; break;
					case 181: mask = 98; break;
					case 182: mask = 61; break;
					case 183: mask = 39; break;
					case 184: mask = 116; break;
					case 185: mask = 147; break;
					case 186: mask = 117; break;
					case 187: mask = 225; break;
					case 188: mask = 124; break;
					case 189: mask = 186; break;
					case 190: mask = 32; break;
					case 191: mask = 25; break;
					case 192: mask = 2; break;
					case 193: mask = 148; break;
					case 194: mask = 230; break;
					case 195: mask = 92; break;
					case 196: mask = 19; break;
					case 197: mask = 253; break;
					case 198: mask = 58; break;
					case 199: mask = 108; break;
					case 200: mask = 161; break;
					case 201: mask = 45; break;
					case 202: mask = 20; break;
					case 203: mask = 93; break;
					case 204: mask = 231; break;
					case 205: mask = 149; break;
					case 206: mask = 128; break;
					case 207: mask = 241; break;
					case 208: mask = 180; break;
					case 209: mask = 3; break;
					case 210: mask = 81; break;
					case 211: mask = 183; break;
					case 212: mask = 9; break;
					case 213: mask = 54; break;
					case 214: mask = 55; break;
					case 215: mask = 77; break;
					case 216: mask = 166; break;
					case 217: mask = 28; break;
					case 218: mask = 22; break;
					case 219: mask = 72; break;
					case 220: mask = 46; break;
					case 221: mask = 188; break;
					case 222: mask = 1; break;
					case 223: mask = 251; break;
					case 224: mask = 53; break;
					case 225: mask = 51; break;
					case 226: mask = 228; break;
					case 227: mask = 17; break;
					case 228: mask = 236; break;
					case 229: mask = 127; break;
					case 230: mask = 209; break;
					case 231: mask = 5; break;
					case 232: mask = 105; break;
					case 233: mask = 172; break;
					case 234: mask = 103; break;
					case 235: mask = 171; break;
					case 236: mask = 26; break;
					case 237: mask = 170; break;
					case 238: mask = 75; break;
					case 239: mask = 185; break;
					case 240: mask = 27; break;
					case 241: mask = 111; break;
					case 242: mask = 213; break;
					case 243: mask = 85; break;
					case 244: mask = 31; break;
					case 245: mask = 67; break;
					case 246: mask = 133; break;
					case 247: mask = 35; break;
					case 248: mask = 42; break;
					case 249: mask = 118; break;
					case 250: mask = 11; break;
					case 251: mask = 200; break;
					case 252: mask = 120; break;
					case 253: mask = 100; break;
					case 254: mask = 254; break;
					default: mask = 83; break;
				}
				int evenKey = (seed & 0xff) - mask;
				if (evenKey < 0) {
					evenKey += 256;
				}
				int oddKey = ((seed & 0xffff) >>> 8) - mask;
				if (oddKey < 0) {
					oddKey += 256;
				}
				for (int k = 0; k < chars.length; k++) {
					if (k % 2 == 0) {
						chars[k] = (char) (chars[k] ^ evenKey);
						evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
					} else {
						chars[k] = (char) (chars[k] ^ oddKey);
						oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
					}
				}
				decodedStrings[index] = new String(chars).intern();
			}
			return decodedStrings[index];
		}

	}

}
