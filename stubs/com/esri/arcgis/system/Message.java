// Stand-in for the GIS engine API: a SOAP message read from and written to XML text
// (IXMLStream) or the same text as UTF-8 bytes (a blob stream through IPersistStream).
package com.esri.arcgis.system;

import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.server.IServiceDescription3;
import com.esri.arcgis.server.IServiceDescriptionArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class Message implements IMessage, IPersistStream {

	private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The engine's code for a failed call. */
	private static final int E_FAIL = 0x80004005;

	private String name;
	private String namespaceURI;
	private final Parameters parameters = new Parameters();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	public IXMLSerializeData getParameters() {
		return parameters;
	}

	public void readXML(IStream stream) throws IOException {
		read(((IXMLStream) stream).saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public void writeXML(IStream stream) throws IOException {
		((IXMLStream) stream).loadFromString(write());
	}

	public void load(IStream stream) throws IOException {
		byte[][] data = new byte[1][];
		((IMemoryBlobStream2) stream).getMemory(data, new int[1]);
		read(data[0]);
	}

	/**
	 * The clearDirty argument is ignored because this stub keeps no dirty flag, whereas COM's
	 * IPersistStream uses a nonzero value to tell the object to clear that flag after saving.
	 */
	public void save(IStream stream, int clearDirty) throws IOException {
		byte[] data = write().getBytes(StandardCharsets.UTF_8);
		((IMemoryBlobStream2) stream).importFromMemory(data, data.length);
	}

	/** Reads a SOAP envelope: the body element's name and namespace, its children as string parameters. */
	private void read(byte[] xml) throws IOException {
		Element operation = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Element envelope = builder.parse(new ByteArrayInputStream(xml)).getDocumentElement();
			Element body = firstChildElement(envelope);
			if (body != null && "Body".equals(body.getLocalName())) operation = firstChildElement(body);
		} catch (Exception e) {
			throw new AutomationException(E_FAIL, "the message is not XML: " + e.getMessage());
		}
		if (operation == null) throw new AutomationException(E_FAIL, "the message has no SOAP body");

		name = operation.getLocalName();
		namespaceURI = operation.getNamespaceURI();
		parameters.names.clear();
		parameters.values.clear();
		// Each child element is kept only as its text, so a string array that write produced comes
		// back as one string with its items run together.
		for (Node child = operation.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) parameters.add(child.getLocalName(), child.getTextContent());
		}
	}

	/** Writes the message as a SOAP envelope. */
	private String write() throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().newDocument();
			Element envelope = doc.createElementNS(ENVELOPE_NS, "soap:Envelope");
			doc.appendChild(envelope);
			Element body = doc.createElementNS(ENVELOPE_NS, "soap:Body");
			envelope.appendChild(body);
			Element operation = doc.createElementNS(namespaceURI, name);
			body.appendChild(operation);

			for (int i = 0; i < parameters.names.size(); i++) {
				Element param = doc.createElementNS(namespaceURI, parameters.names.get(i));
				operation.appendChild(param);
				Object value = parameters.values.get(i);
				if (value instanceof IStringArray) {
					IStringArray items = (IStringArray) value;
					for (int j = 0; j < items.getCount(); j++) {
						addText(param, "String", items.getElement(j));
					}
				} else if (value instanceof IServiceDescriptionArray) {
					IServiceDescriptionArray items = (IServiceDescriptionArray) value;
					for (int j = 0; j < items.getCount(); j++) {
						IServiceDescription3 item = items.getElement(j);
						Element description = doc.createElementNS(namespaceURI, "ServiceDescription");
						param.appendChild(description);
						addText(description, "Name", item.getName());
						addText(description, "Type", item.getType());
						addText(description, "Description", item.getDescription());
						addText(description, "Capabilities", item.getCapabilities());
						addText(description, "URL", item.getURL());
						addText(description, "ParentType", item.getParentType());
					}
				} else {
					param.setTextContent(String.valueOf(value));
				}
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new AutomationException(E_FAIL, "the message cannot be written: " + e.getMessage());
		}
	}

	/** Adds a child element holding the text, unless the text is null. */
	private static void addText(Element parent, String name, String text) {
		if (text == null) return;
		Element child = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), name);
		child.setTextContent(text);
		parent.appendChild(child);
	}

	private static Element firstChildElement(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) return (Element) child;
		}
		return null;
	}

	/** The parameters in the order they were added: strings, booleans, string arrays and service description arrays. */
	private static class Parameters implements IXMLSerializeData {

		private final List<String> names = new ArrayList<String>();
		private final List<Object> values = new ArrayList<Object>();

		private void add(String name, Object value) {
			names.add(name);
			values.add(value);
		}

		public void addBoolean(String name, boolean value) {
			add(name, value);
		}

		public void addString(String name, String value) {
			add(name, value);
		}

		public void addObject(String name, Object value) throws IOException {
			// This stub accepts only string arrays and service description arrays and fails on
			// anything else, while the engine's addObject takes any XML-serializable object.
			if (!(value instanceof IStringArray) && !(value instanceof IServiceDescriptionArray)) {
				throw new AutomationException(E_FAIL, "the parameter type is not supported");
			}
			add(name, value);
		}

		public int find(String name) {
			return names.indexOf(name);
		}

		public String getString(int index) {
			return (String) values.get(index);
		}
	}
}
