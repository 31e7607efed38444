/*
 * Turns an XML property list into Java collections. Both load overloads end in the stream version.
 * It parses a DOM without validation, resolving the DTD to empty input. It unwraps an optional
 * <plist> root and requires the top value to be a dict. parse() walks elements recursively,
 * mapping each tag to a value and reporting unknown tags and bad numbers as XmlParseException.
 */
package com.torralor.android.geoquestmobilebase.plist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads XML property lists. dict becomes HashMap&lt;String,Object&gt;, array ArrayList&lt;Object&gt;,
 * string and date String, integer Long, real Double, true and false Boolean.
 */
public class Plist {

	public static HashMap<String, Object> load(String path) throws IOException, XmlParseException {
		// The finally block closes the file stream even when parsing throws.
		InputStream in = new FileInputStream(path);
		try {
			return load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the root dict of the list.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> load(InputStream in) throws IOException, XmlParseException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// the DOCTYPE names Apple's DTD; nothing is fetched for it
			builder.setEntityResolver((publicId, systemId) ->
					new org.xml.sax.InputSource(new java.io.StringReader("")));
			// Malformed XML surfaces as SAXException and is wrapped below; read errors pass
			// through as IOException.
			root = builder.parse(in).getDocumentElement();
		} catch (SAXException e) {
			throw new XmlParseException("Malformed plist: " + e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new XmlParseException("No XML parser: " + e.getMessage(), e);
		}
		// A document with or without the <plist> wrapper is accepted. Both
		// <plist><dict>…</dict></plist> and a bare <dict> root give the same dict.
		Element top = "plist".equals(root.getTagName()) ? firstElement(root) : root;
		Object value = top == null ? null : parse(top);
		// This also covers an empty <plist/>, which yields null, and a top-level array or string.
		if (!(value instanceof HashMap)) {
			throw new XmlParseException("The root of the plist is not a dict");
		}
		return (HashMap<String, Object>) value;
	}

	private static Element firstElement(Node parent) {
		// Skips text and comment nodes, such as the whitespace between tags.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
		}
		return null;
	}

	private static Object parse(Element e) throws XmlParseException {
		String tag = e.getTagName();
		// The trimmed text is used only for numbers; string and date return the untrimmed text,
		// whitespace included.
		String text = e.getTextContent().trim();
		try {
			switch (tag) {
			case "dict":
				HashMap<String, Object> dict = new HashMap<String, Object>();
				String key = null;
				NodeList children = e.getChildNodes();
				for (int i = 0; i < children.getLength(); i++) {
					if (children.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
					Element child = (Element) children.item(i);
					if ("key".equals(child.getTagName())) {
						// Key text is taken untrimmed. A second key in a row replaces the pending
						// one, and a repeated key overwrites the earlier entry in the map.
						key = child.getTextContent();
					} else if (key == null) {
						throw new XmlParseException("dict value without a key: " + child.getTagName());
					} else {
						dict.put(key, parse(child));
						// Cleared so that each value needs its own key; a key left with no value
						// at the end is simply dropped.
						key = null;
					}
				}
				return dict;
			case "array":
				ArrayList<Object> list = new ArrayList<Object>();
				NodeList items = e.getChildNodes();
				for (int i = 0; i < items.getLength(); i++) {
					if (items.item(i).getNodeType() == Node.ELEMENT_NODE) list.add(parse((Element) items.item(i)));
				}
				return list;
			case "string":
			case "date":
				return e.getTextContent();
			case "integer":
				// For example, " 42 " gives 42L, while "4.2" throws NumberFormatException, which
				// is reported below together with the tag.
				return Long.valueOf(text);
			case "real":
				return Double.valueOf(text);
			case "true":
				// For true and false the tag itself is the value, and any content is ignored.
				return Boolean.TRUE;
			case "false":
				return Boolean.FALSE;
			default:
				throw new XmlParseException("Unknown plist element: " + tag);
			}
		} catch (NumberFormatException ex) {
			throw new XmlParseException("Bad number in <" + tag + ">: " + text, ex);
		}
	}
}
