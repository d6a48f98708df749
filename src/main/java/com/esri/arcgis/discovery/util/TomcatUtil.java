/*
 * Reads a Tomcat-style conf/server.xml to find the HTTPS port, and rewrites URLs to use it.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TomcatUtil
{
    /**
     * The port of the SSL-enabled connector in conf/server.xml under the web server's
     * home folder, or -1 when there is none.
     */
    public static int isSSLEnabled(String webServerHome) throws Exception
    {
        File serverXml = new File(webServerHome, "conf" + File.separator + "server.xml");
        if (!serverXml.isFile()) return -1;

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml);
        NodeList connectors = doc.getElementsByTagName("Connector");
        for (int i = 0; i < connectors.getLength(); i++)
        {
            Element connector = (Element) connectors.item(i);
            // getAttribute returns an empty string for a missing attribute, which parses as false;
            // the first connector whose SSLEnabled is true, in any letter case, decides the port.
            if (Boolean.parseBoolean(connector.getAttribute("SSLEnabled")))
            {
                // A port value that is not an integer throws NumberFormatException out of this
                // method.
                return Integer.parseInt(connector.getAttribute("port").trim());
            }
        }
        return -1;
    }

    /**
     * The given URL with the https scheme and the port of the web server's SSL-enabled connector.
     */
    public static String convertToHttpsURL(String url) throws Exception
    {
        int port = isSSLEnabled(PathFinder.getWebServerHomeDir(false));
        URL httpURL = new URL(url);
        // getFile keeps the path and query. When no SSL connector exists the port is -1, which URL
        // treats as the scheme's default, so the result has no explicit port.
        return new URL("https", httpURL.getHost(), port, httpURL.getFile()).toString();
    }
}
