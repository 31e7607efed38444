/*
 * Tests Plist.load on XML property lists: one test parses a dict that holds each value type and
 * checks the Java objects it yields, and the other feeds three malformed bodies and expects each
 * to throw XmlParseException.
 */
package com.torralor.android.geoquestmobilebase.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PlistTest {

	private static HashMap<String, Object> load(String body) throws Exception {
		// Wraps the body in the XML prolog, the plist DOCTYPE and the plist root element, so each
		// test writes only the inner dict or array.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
				+ "<plist version=\"1.0\">" + body + "</plist>";
		return Plist.load(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void readsEveryValueType() throws Exception {
		HashMap<String, Object> root = load("<dict><key>Title</key><string>Old &amp; New</string>"
				+ "<key>Key</key><integer>12</integer><key>Latitude</key><real>51.5</real>"
				+ "<key>InDegrees</key><true/><key>Hidden</key><false/>"
				+ "<key>Items</key><array><string>a</string><dict><key>Top</key><integer>-3</integer></dict></array></dict>");
		// The "&amp;" entity must come back decoded as "&".
		assertEquals("Old & New", root.get("Title"));
		// Reads the value through Number, so the check holds whichever boxed type integer and real
		// elements become.
		assertEquals(12, ((Number) root.get("Key")).intValue());
		assertEquals(51.5, ((Number) root.get("Latitude")).doubleValue(), 0);
		assertEquals(Boolean.TRUE, root.get("InDegrees"));
		assertEquals(Boolean.FALSE, root.get("Hidden"));
		ArrayList<?> items = (ArrayList<?>) root.get("Items");
		assertEquals("a", items.get(0));
		assertEquals(-3, ((Number) ((HashMap<?, ?>) items.get(1)).get("Top")).intValue());
	}

	@Test
	public void malformedListsThrowXmlParseException() throws Exception {
		// Covers three failures: a string element left unclosed, integer text that is not a
		// number, and a root array where a dict is needed.
		for (String body : Arrays.asList("<dict><key>Title</key><string>unclosed</dict>",
				"<dict><key>Key</key><integer>twelve</integer></dict>",
				"<array><string>not a dict</string></array>")) {
			try {
				load(body);
				// This line is reached only if load did not throw; the catch below takes only
				// XmlParseException, so any other exception also fails the test.
				fail("parsed " + body);
			} catch (XmlParseException expected) {
			}
		}
	}
}
