/*
 * Reads string-array elements from an XML stream in one forward pass with a pull parser,
 * collecting each array's item text into a list keyed by its name attribute; readXML returns the
 * same contents retyped.
 */
package com.sollazo.business.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析 &lt;string-array name="..."&gt;&lt;item&gt;..&lt;/item&gt;&lt;/string-array&gt; 格式的xml
 */
public class XmlPullParserUtils {

	/** string-array的name -> 其中各item的文本 */
	public static Map<String, ArrayList<String>> parseMap(InputStream in, String encoding)
			throws XmlPullParserException, IOException {
		Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, encoding);
		// items is the list of the array currently open. It is null outside any string-array, so
		// stray item tags are skipped.
		ArrayList<String> items = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				if ("string-array".equals(parser.getName())) {
					items = new ArrayList<String>();
					// A repeated name replaces the earlier list, and a missing name attribute
					// gives a null key.
					map.put(parser.getAttributeValue(null, "name"), items);
				} else if ("item".equals(parser.getName()) && items != null) {
					// nextText reads the item's text and leaves the parser on its end tag, so the
					// next() call below moves past it.
					items.add(parser.nextText());
				}
			} else if (event == XmlPullParser.END_TAG && "string-array".equals(parser.getName())) {
				items = null;
			}
			event = parser.next();
		}
		return map;
	}

	public static Map<String, List<String>> readXML(InputStream in, String encoding)
			throws XmlPullParserException, IOException {
		// The result is copied into a new map so that its value type reads as List.
		return new HashMap<String, List<String>>(parseMap(in, encoding));
	}
}
