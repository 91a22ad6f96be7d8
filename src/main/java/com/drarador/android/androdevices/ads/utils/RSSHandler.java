/*
 * Builds one NewsItem per item element, keeping the trimmed text of its title and link. Titles and
 * links outside an item, such as the channel's own, are ignored because no item is open.
 */
package com.drarador.android.androdevices.ads.utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the title and link of each item of an RSS feed.
 */
public class RSSHandler extends DefaultHandler {

	public static class NewsItem {
		public String title = "";
		public String link = "";

		@Override
		public String toString() {
			return title;
		}
	}

	private final ArrayList<NewsItem> items = new ArrayList<NewsItem>();
	private NewsItem current;
	private StringBuilder text;

	public ArrayList<NewsItem> getParsedItems() {
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Parsers that aren't namespace-aware leave localName empty, so the qualified name is used
		// in that case.
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("item")) {
			current = new NewsItem();
		} else if (current != null && (name.equals("title") || name.equals("link"))) {
			// The text is gathered in a builder because the parser may split one element's text
			// over several characters calls.
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if (current == null) {
			return;
		}
		if (name.equals("item")) {
			items.add(current);
			current = null;
		} else if (text != null && name.equals("title")) {
			current.title = text.toString().trim();
		} else if (text != null && name.equals("link")) {
			current.link = text.toString().trim();
		}
		// Clearing after every end tag stops the text of later elements from running into the last
		// title or link.
		text = null;
	}
}
