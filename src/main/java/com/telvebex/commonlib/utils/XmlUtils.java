package com.telvebex.commonlib.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * One parsed XML document, queried by XPath.
 */
public class XmlUtils {

    public Document document;

    /**
     * The text is encoded with charsetName and parsed as such, whatever encoding its declaration
     * names.
     */
    public void parseString(String xml, String charsetName) throws Exception {
        InputSource source = new InputSource(new ByteArrayInputStream(xml.getBytes(charsetName)));
        source.setEncoding(charsetName);
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
    }

    /**
     * The text of the first node the path selects, or null when it selects none.
     */
    public String queryString(String xpath) throws Exception {
        Node node = (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODE);
        return node == null ? null : node.getTextContent();
    }

    public NodeList queryNodes(String xpath) throws Exception {
        return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
    }
}
