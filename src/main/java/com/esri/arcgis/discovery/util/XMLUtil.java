/*
 * Small DOM helpers for creating text elements, reading the text of named child elements and
 * running XPath expressions.
 */
package com.esri.arcgis.discovery.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for DOM documents.
 */
public class XMLUtil {

    /**
     * Creates an element holding the text, or no text node when the text is null.
     */
    public static Element createElement(Document doc, String name, String text) {
        Element elem = doc.createElement(name);
        if (text != null) {
            elem.appendChild(doc.createTextNode(text));
        }
        return elem;
    }

    /**
     * Returns the text of the first child element with the name: null for a null node,
     * or for a missing child unless it is required.
     * @throws IllegalArgumentException if a required child is missing
     */
    public static String getTextContentOfChildElement(Node node, String name, boolean required) {
        if (node == null) {
            return null;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct element children are searched, and names are compared with getNodeName,
            // so a prefixed name must include its prefix; getTextContent joins the text of all the
            // child's descendants.
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                return child.getTextContent();
            }
        }
        // The message names the parent node, so a caller can report which element lacks the child.
        if (required) {
            throw new IllegalArgumentException("The element " + node.getNodeName() + " has no child element " + name + ".");
        }
        return null;
    }

    /**
     * Returns the texts of the child elements with the name, none for a null element.
     */
    public static String[] getTextContentOfChildElements(Element element, String name) {
        // Texts come in document order; an element without matching children gives an empty array,
        // never null.
        List<String> texts = new ArrayList<String>();
        if (element != null) {
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                    texts.add(child.getTextContent());
                }
            }
        }
        return texts.toArray(new String[texts.size()]);
    }

    /**
     * Evaluates the XPath expression on the node.
     * @param returnType one of the javax.xml.xpath.XPathConstants
     */
    public static Object runXPathQuery(String expr, Node node, QName returnType) throws XPathExpressionException {
        // A new XPathFactory and XPath are built on every call, so no XPath object is shared
        // between calls; the Java type of the result follows returnType, for example a NodeList
        // for NODESET.
        return XPathFactory.newInstance().newXPath().evaluate(expr, node, returnType);
    }
}
