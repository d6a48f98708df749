package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.ActorRef;
import akka.actor.Props;
import akka.actor.UntypedActor;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementResponse;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceRequest;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.ServiceNameBuilder;

import java.util.HashMap;
import java.util.Map;

public class ServicesManagerActor extends UntypedActor
{
	private Map<String, ActorRef> serviceActors = null;
	private ActorRef              catalogActor;
	private static Logger         logger;

	/*
	 * (non-Javadoc)
	 *
	 * @see akka.actor.UntypedActor#preStart()
	 */
	@Override
	public void preStart() throws Exception
	{
		logger.debug(decodeString(13364, 15409));
		catalogActor = this.getContext().actorOf(Props.create(ESRICatalogServerActor.class));
		serviceActors = new HashMap<String, ActorRef>();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see akka.actor.UntypedActor#aroundPostStop()
	 */
	@Override
	public void aroundPostStop()
	{
		logger.debug(decodeString(13372, -21464));
		context().stop(catalogActor);
		serviceActors.clear();
	}

	public void onReceive(Object message) throws Exception
	{
		if (!(message instanceof Message))
			return;
		final Message myMessage = (Message) message;
		switch (myMessage.type)
		{
			case EXCEPTION:
				logger.debug((Exception) myMessage.messageData);
				break;
			case MANAGEMENT_REQUEST:
				final ManagementRequest managementRequest = (ManagementRequest) myMessage.messageData;
				String folderName = managementRequest.folderName;
				String serviceName = managementRequest.serviceName;
				String serviceType = managementRequest.serviceType;
				String fqsn = ServiceNameBuilder.buildFQServiceName(folderName, serviceName, serviceType);

				ManagementRequest.Event event = managementRequest.event;
				ManagementRequest.Resource resource = managementRequest.resource;
				Logger.setRequestID(managementRequest.requestID);
				// initialize request
				if (resource == ManagementRequest.Resource.SERVICES_MANAGER)
				{
					if (event == ManagementRequest.Event.INITIALIZE)
					{
						SiteManager siteManager = SiteManager.getInstance();
						if (siteManager.isSiteReady())
						{
							ServiceManager serviceManager = siteManager.getServiceManager();
							Folder[] folders = serviceManager.getAllFolders();
							for (Folder folder : folders)
							{
								ServiceCfg[] serviceConfigs = serviceManager.getAllServiceCfgs(folder.getName());
								for (ServiceCfg serviceConfig : serviceConfigs)
								{
									final State configuredState = serviceConfig.getConfiguredState();
									if (configuredState != State.STARTED)
										continue;
									// only services of the two handled providers get an actor
									if (!serviceConfig.getProvider().equalsIgnoreCase(decodeString(13361, -23484)) && !serviceConfig.getProvider().equalsIgnoreCase(decodeString(13373, 28374)))
										continue;
									fqsn = ServiceNameBuilder.buildFQServiceName(folder.getName(), serviceConfig.getName(), serviceConfig.getType());
									if (!serviceActors.containsKey(fqsn))
									{
										logger.debug(decodeString(13362, -15687) + fqsn + "");
										ActorRef serviceActor = null;
										if (serviceConfig.getType().equalsIgnoreCase(decodeString(13363, 4378)))
										{
											serviceActor = getContext().actorOf(Props.create(GPServiceActor.class, folder.getName(), serviceConfig.getName(), serviceConfig.getType()));
										}
										else
										{
											serviceActor = getContext().actorOf(Props.create(GenericServiceActor.class, folder.getName(), serviceConfig.getName(), serviceConfig.getType()));
										}

										if (serviceActor != null)
											serviceActors.put(fqsn, serviceActor);
									}
								}
							}
						}
						Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
						this.getSender().tell(response, this.getSelf());
					}
					else if (event == ManagementRequest.Event.INITIALIZE_TEST)
					{
						Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
						this.getSender().tell(response, this.getSelf());
					}

					// stop request
					else if (event == ManagementRequest.Event.STOP)
					{
						logger.debug(decodeString(13374, 26820));
						for (ActorRef actor : serviceActors.values())
						{
							context().stop(actor);
						}
						serviceActors.clear();
						Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
						this.getSender().tell(response, this.getSelf());
					}
					else
					{
						replyServiceNotFound(myMessage);
					}
				}
				else if (resource == ManagementRequest.Resource.SERVICE)
				{
					if (event == ManagementRequest.Event.START)
					{
						final ServiceManager serviceManager = SiteManager.getInstance().getServiceManager();
						final Service serviceConfig = serviceManager.getService(folderName, serviceName, serviceType);
						if (serviceConfig != null && (serviceConfig.getProvider().equalsIgnoreCase(decodeString(13365, -4391)) || serviceConfig.getProvider().equalsIgnoreCase(decodeString(13366, -5784))))
						{
							logger.debug(decodeString(13367, 31884) + fqsn + "");
							if (!this.serviceActors.containsKey(fqsn))
							{
								ActorRef serviceActor = null;
								if (serviceType.equalsIgnoreCase(decodeString(13360, -17190)))
								{
									serviceActor = getContext().actorOf(Props.create(GPServiceActor.class, folderName, serviceName, serviceType));
								}
								else
								{
									serviceActor = getContext().actorOf(Props.create(GenericServiceActor.class, folderName, serviceName, serviceType));
								}
								if (serviceActor != null)
									serviceActors.put(fqsn, serviceActor);
							}
						}
						Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
						this.getSender().tell(response, this.getSelf());

					}
					// stop request
					else if ((event == ManagementRequest.Event.STOP) && serviceActors.containsKey(fqsn))
					{
						context().stop(serviceActors.get(fqsn));
						this.serviceActors.remove(fqsn);
						Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
						this.getSender().tell(response, this.getSelf());
					}
					else if (event == ManagementRequest.Event.STATS && serviceActors.containsKey(fqsn))
					{
						serviceActors.get(fqsn).tell(message, this.getSender());
					}
					else
					{
						replyServiceNotFound(myMessage);
					}
				}
				else
				{
					replyServiceNotFound(myMessage);
				}
				break;
			case SERVICE_REQUEST:
				String fullServiceName = ((ServiceRequest) myMessage.messageData).fqsn;
				if (serviceActors.containsKey(fullServiceName))
				{
					serviceActors.get(fullServiceName).tell(message, this.getSender());
				}
				else
				{
					replyServiceNotFound(myMessage);
				}
				break;
			case CATALOG_REQUEST:
				catalogActor.tell(message, this.getSender());
				break;
		}
	}

	private void replyServiceNotFound(Message request)
	{
		// Count down the latch first, then reply with the exception.
		request.waitTimeoutLatch.countDown();
		Message response = new Message();
		response.type = Message.MessageType.EXCEPTION;
		response.messageData = new Exception(AgsadminLogCode.SERVICE_NOT_FOUND.message());
		this.getSender().tell(response, this.getSelf());
	}

	/* Automatically generated */
	private static Exception passThrough(Exception ex)
	{
		return ex;
	}

	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	static
	{
		String[] strings = new String[11];
		int count = 0;
		String packed = "\u009e\u00bf\u00a1\u008f\u00b3#u/\u00c20\u00e4'^\u00e9\u00e2\u0099\u00c9\u0096\\t`b\u009f\u00ec/\u00e7J\u0092\u00a9\u00e2\u0002\u00ccv\u000c\u000e;'\u00dc\u001e\u00a1\u001e\u00c8\u00a6\u00f9\u00c1\u00a0\u000b\u008e9Y\u00e0[\u00bf_\u0096jl\u0083\u001e#\u0019\u0016[E\u00b9\u00ab|\u0019Z\u009fj1r\u0009\u0098kkq\u00b9\u00fb\u00fdI\u00d4\u00b6\u009b\u0004?\u00c9'\u0008\u00bdAa\u00e7\u00d9\u00c4\u00f5:";
		int packedLength = packed.length();
		int chunkLength = '!';
		int pos = -1;
		int key = 26;
		boolean lastPart = false;
		while (true)
		{
			pos++;
			char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
			int ii = 0;
			do
			{
				int pad;
				switch (ii % 7)
				{
					case 0:
						pad = 115;
						break;
					case 1:
						pad = 126;
						break;
					case 2:
						pad = 29;
						break;
					case 3:
						pad = 102;
						break;
					case 4:
						pad = 68;
						break;
					case 5:
						pad = 18;
						break;
					default:
						pad = 70;
				}
				chunk[ii] = (char) (chunk[ii] ^ (key ^ pad));
				ii++;
			}
			while (ii < chunk.length);
			strings[count++] = new String(chunk).intern();
			pos += chunkLength;
			if (pos < packedLength)
			{
				// the next chunk's length is stored in front of it
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			// second packed block, decoded with another key
			packed = "\u0096\u0016&k,EJF>:\u00c0\u00ca\u001e#$\u0012;S\u00d6{\u0083\u0011\u00b7\u008c\u00c5A\u0095\u0015v\u00fa\u00a4QR\u00ed\u0092\u0099+\u00bev\u0017\u0090\u00b9\u00c0\u0008\u00d2\u00c7\u009e%4\u008eZa!\u0007\u00b1\u008e^\u008fIdp\u00f2\u00c9\u00f0\n\u00ce^\u00e2}\u00db\u0018\u000c\u00b7x\u0008\u008e\u00b3\u001f\u001e^\u00bf9U\u0002(d\u000bL\u0004\u0013U\u0000\u001b&\u0010W\u00ae6\u001c}\u00fb\u00c1\u0017f`YUUx\u0000\u0082TG\u00b1z\u00b1\u00f8A\u00ab\u0082\u00a7\u00ea\u00f5\u00df\u009a\u009f\u00c4";
			packedLength = packed.length();
			chunkLength = '\f';
			pos = -1;
			key = 10;
			lastPart = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[11];
		logger = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());
	}

	private static String decodeString(int index, int mask)
	{
		index = (index ^ 0x3434) & 0xFFFF;
		if (decodedStrings[index] == null)
		{
			String encodedStr = encodedStrings[index];
			char[] encodedChars = encodedStr.toCharArray();
			char[] decBuffer = encodedChars;
			int magic;
			switch ((int) encodedChars[0] & 0xFF)
			{
				case 0:
					magic = 187;
					break;
				case 1:
					magic = 176;
					break;
				case 2:
					magic = 138;
					break;
				case 3:
					magic = 192;
					break;
				case 4:
					magic = 109;
					break;
				case 5:
					magic = 145;
					break;
				case 6:
					magic = 146;
					break;
				case 7:
					magic = 116;
					break;
				case 8:
					magic = 87;
					break;
				case 9:
					magic = 245;
					break;
				case 10:
					magic = 119;
					break;
				case 11:
					magic = 150;
					break;
				case 12:
					magic = 60;
					break;
				case 13:
					magic = 37;
					break;
				case 14:
					magic = 154;
					break;
				case 15:
					magic = 73;
					break;
				case 16:
					magic = 106;
					break;
				case 17:
					magic = 72;
					break;
				case 18:
					magic = 98;
					break;
				case 19:
					magic = 227;
					break;
				case 20:
					magic = 212;
					break;
				case 21:
					magic = 194;
					break;
				case 22:
					magic = 107;
					break;
				case 23:
					magic = 85;
					break;
				case 24:
					magic = 32;
					break;
				case 25:
					magic = 21;
					break;
				case 26:
					magic = 35;
					break;
				case 27:
					magic = 36;
					break;
				case 28:
					magic = 89;
					break;
				case 29:
					magic = 113;
					break;
				case 30:
					magic = 104;
					break;
				case 31:
					magic = 17;
					break;
				case 32:
					magic = 5;
					break;
				case 33:
					magic = 67;
					break;
				case 34:
					magic = 213;
					break;
				case 35:
					magic = 31;
					break;
				case 36:
					magic = 148;
					break;
				case 37:
					magic = 56;
					break;
				case 38:
					magic = 117;
					break;
				case 39:
					magic = 222;
					break;
				case 40:
					magic = 121;
					break;
				case 41:
					magic = 157;
					break;
				case 42:
					magic = 255;
					break;
				case 43:
					magic = 136;
					break;
				case 44:
					magic = 131;
					break;
				case 45:
					magic = 23;
					break;
				case 46:
					magic = 163;
					break;
				case 47:
					magic = 218;
					break;
				case 48:
					magic = 108;
					break;
				case 49:
					magic = 11;
					break;
				case 50:
					magic = 111;
					break;
				case 51:
					magic = 220;
					break;
				case 52:
					magic = 122;
					break;
				case 53:
					magic = 101;
					break;
				case 54:
					magic = 83;
					break;
				case 55:
					magic = 16;
					break;
				case 56:
					magic = 124;
					break;
				case 57:
					magic = 211;
					break;
				case 58:
					magic = 15;
					break;
				case 59:
					magic = 239;
					break;
				case 60:
					magic = 74;
					break;
				case 61:
					magic = 49;
					break;
				case 62:
					magic = 184;
					break;
				case 63:
					magic = 175;
					break;
				case 64:
					magic = 206;
					break;
				case 65:
					magic = 9;
					break;
				case 66:
					magic = 153;
					break;
				case 67:
					magic = 250;
					break;
				case 68:
					magic = 88;
					break;
				case 69:
					magic = 219;
					break;
				case 70:
					magic = 247;
					break;
				case 71:
					magic = 137;
					break;
				case 72:
					magic = 183;
					break;
				case 73:
					magic = 135;
					break;
				case 74:
					magic = 115;
					break;
				case 75:
					magic = 165;
					break;
				case 76:
					magic = 20;
					break;
				case 77:
					magic = 44;
					break;
				case 78:
					magic = 221;
					break;
				case 79:
					magic = 51;
					break;
				case 80:
					magic = 53;
					break;
				case 81:
					magic = 205;
					break;
				case 82:
					magic = 159;
					break;
				case 83:
					magic = 179;
					break;
				case 84:
					magic = 125;
					break;
				case 85:
					magic = 223;
					break;
				case 86:
					magic = 22;
					break;
				case 87:
					magic = 50;
					break;
				case 88:
					magic = 198;
					break;
				case 89:
					magic = 132;
					break;
				case 90:
					magic = 160;
					break;
				case 91:
					magic = 1;
					break;
				case 92:
					magic = 39;
					break;
				case 93:
					magic = 230;
					break;
				case 94:
					magic = 80;
					break;
				case 95:
					magic = 151;
					break;
				case 96:
					magic = 248;
					break;
				case 97:
					magic = 156;
					break;
				case 98:
					magic = 118;
					break;
				case 99:
					magic = 216;
					break;
				case 100:
					magic = 158;
					break;
				case 101:
					magic = 210;
					break;
				case 102:
					magic = 147;
					break;
				case 103:
					magic = 177;
					break;
				case 104:
					magic = 207;
					break;
				case 105:
					magic = 166;
					break;
				case 106:
					magic = 143;
					break;
				case 107:
					magic = 134;
					break;
				case 108:
					magic = 169;
					break;
				case 109:
					magic = 128;
					break;
				case 110:
					magic = 203;
					break;
				case 111:
					magic = 199;
					break;
				case 112:
					magic = 4;
					break;
				case 113:
					magic = 231;
					break;
				case 114:
					magic = 167;
					break;
				case 115:
					magic = 94;
					break;
				case 116:
					magic = 171;
					break;
				case 117:
					magic = 90;
					break;
				case 118:
					magic = 236;
					break;
				case 119:
					magic = 65;
					break;
				case 120:
					magic = 110;
					break;
				case 121:
					magic = 30;
					break;
				case 122:
					magic = 161;
					break;
				case 123:
					magic = 191;
					break;
				case 124:
					magic = 77;
					break;
				case 125:
					magic = 0;
					break;
				case 126:
					magic = 251;
					break;
				case 127:
					magic = 235;
					break;
				case 128:
					magic = 69;
					break;
				case 129:
					magic = 102;
					break;
				case 130:
					magic = 112;
					break;
				case 131:
					magic = 43;
					break;
				case 132:
					magic = 54;
					break;
				case 133:
					magic = 61;
					break;
				case 134:
					magic = 24;
					break;
				case 135:
					magic = 189;
					break;
				case 136:
					magic = 178;
					break;
				case 137:
					magic = 33;
					break;
				case 138:
					magic = 97;
					break;
				case 139:
					magic = 233;
					break;
				case 140:
					magic = 201;
					break;
				case 141:
					magic = 45;
					break;
				case 142:
					magic = 127;
					break;
				case 143:
					magic = 253;
					break;
				case 144:
					magic = 28;
					break;
				case 145:
					magic = 40;
					break;
				case 146:
					magic = 240;
					break;
				case 147:
					magic = 62;
					break;
				case 148:
					magic = 186;
					break;
				case 149:
					magic = 182;
					break;
				case 150:
					magic = 99;
					break;
				case 151:
					magic = 196;
					break;
				case 152:
					magic = 63;
					break;
				case 153:
					magic = 226;
					break;
				case 154:
					magic = 208;
					break;
				case 155:
					magic = 214;
					break;
				case 156:
					magic = 244;
					break;
				case 157:
					magic = 66;
					break;
				case 158:
					magic = 48;
					break;
				case 159:
					magic = 252;
					break;
				case 160:
					magic = 181;
					break;
				case 161:
					magic = 243;
					break;
				case 162:
					magic = 133;
					break;
				case 163:
					magic = 82;
					break;
				case 164:
					magic = 144;
					break;
				case 165:
					magic = 75;
					break;
				case 166:
					magic = 204;
					break;
				case 167:
					magic = 18;
					break;
				case 168:
					magic = 180;
					break;
				case 169:
					magic = 173;
					break;
				case 170:
					magic = 59;
					break;
				case 171:
					magic = 46;
					break;
				case 172:
					magic = 254;
					break;
				case 173:
					magic = 168;
					break;
				case 174:
					magic = 58;
					break;
				case 175:
					magic = 95;
					break;
				case 176:
					magic = 8;
					break;
				case 177:
					magic = 126;
					break;
				case 178:
					magic = 193;
					break;
				case 179:
					magic = 19;
					break;
				case 180:
					magic = 41;
					break;
				case 181:
					magic = 93;
					break;
				case 182:
					magic = 238;
					break;
				case 183:
					magic = 10;
					break;
				case 184:
					magic = 25;
					break;
				case 185:
					magic = 188;
					break;
				case 186:
					magic = 185;
					break;
				case 187:
					magic = 142;
					break;
				case 188:
					magic = 100;
					break;
				case 189:
					magic = 52;
					break;
				case 190:
					magic = 2;
					break;
				case 191:
					magic = 47;
					break;
				case 192:
					magic = 3;
					break;
				case 193:
					magic = 7;
					break;
				case 194:
					magic = 84;
					break;
				case 195:
					magic = 91;
					break;
				case 196:
					magic = 170;
					break;
				case 197:
					magic = 152;
					break;
				case 198:
					magic = 14;
					break;
				case 199:
					magic = 6;
					break;
				case 200:
					magic = 229;
					break;
				case 201:
					magic = 237;
					break;
				case 202:
					magic = 228;
					break;
				case 203:
					magic = 29;
					break;
				case 204:
					magic = 70;
					break;
				case 205:
					magic = 217;
					break;
				case 206:
					magic = 129;
					break;
				case 207:
					magic = 114;
					break;
				case 208:
					magic = 224;
					break;
				case 209:
					magic = 64;
					break;
				case 210:
					magic = 96;
					break;
				case 211:
					magic = 242;
					break;
				case 212:
					magic = 71;
					break;
				case 213:
					magic = 162;
					break;
				case 214:
					magic = 92;
					break;
				case 215:
					magic = 209;
					break;
				case 216:
					magic = 123;
					break;
				case 217:
					magic = 34;
					break;
				case 218:
					magic = 140;
					break;
				case 219:
					magic = 174;
					break;
				case 220:
					magic = 195;
					break;
				case 221:
					magic = 130;
					break;
				case 222:
					magic = 215;
					break;
				case 223:
					magic = 78;
					break;
				case 224:
					magic = 155;
					break;
				case 225:
					magic = 38;
					break;
				case 226:
					magic = 26;
					break;
				case 227:
					magic = 105;
					break;
				case 228:
					magic = 249;
					break;
				case 229:
					magic = 86;
					break;
				case 230:
					magic = 120;
					break;
				case 231:
					magic = 197;
					break;
				case 232:
					magic = 234;
					break;
				case 233:
					magic = 79;
					break;
				case 234:
					magic = 55;
					break;
				case 235:
					magic = 241;
					break;
				case 236:
					magic = 172;
					break;
				case 237:
					magic = 225;
					break;
				case 238:
					magic = 232;
					break;
				case 239:
					magic = 164;
					break;
				case 240:
					magic = 139;
					break;
				case 241:
					magic = 12;
					break;
				case 242:
					magic = 202;
					break;
				case 243:
					magic = 103;
					break;
				case 244:
					magic = 76;
					break;
				case 245:
					magic = 81;
					break;
				case 246:
					magic = 57;
					break;
				case 247:
					magic = 141;
					break;
				case 248:
					magic = 200;
					break;
				case 249:
					magic = 68;
					break;
				case 250:
					magic = 42;
					break;
				case 251:
					magic = 27;
					break;
				case 252:
					magic = 13;
					break;
				case 253:
					magic = 190;
					break;
				case 254:
					magic = 246;
					break;
				default:
					magic = 149;
			}
			int seed1 = (mask & 0xFF) - magic;
			seed1 = seed1 >= 0 ? seed1 : seed1 + 256;
			int seed2 = ((mask & 0xFFFF) >>> 8) - magic;
			seed2 = seed2 >= 0 ? seed2 : seed2 + 256;
			for (int ii = 0; ii < encodedChars.length; ii++)
			{
				if (ii % 2 == 0)
				{
					decBuffer[ii] = (char) (encodedChars[ii] ^ seed1);
					seed1 = ((seed1 >>> 3) | (seed1 << 5)) & 0xFF;
					seed1 = (seed1 ^ decBuffer[ii]) & 0xFF;
				}
				else
				{
					decBuffer[ii] = (char) (encodedChars[ii] ^ seed2);
					seed2 = ((seed2 >>> 3) | (seed2 << 5)) & 0xFF;
					seed2 = (seed2 ^ decBuffer[ii]) & 0xFF;
				}
			}
			decodedStrings[index] = new String(decBuffer).intern();
		}
		return decodedStrings[index];
	}

	/* End of automatically generated code */
}
