/*
 * Parses an XML string into a DOM with a fresh default builder on each call and returns the root
 * element.
 */
package com.alrano.util.mix;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlUtil {

	/**
	 * Parses the text and returns the document's root element; throws on malformed XML.
	 */
	public static Element parseString(String xml) throws Exception {
		InputSource source = new InputSource(new StringReader(xml));
		// The default factory is not namespace aware, so tag names keep any prefix.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
	}
}
