package com.zentera.lol.parserss;

import android.content.Context;

import com.zentera.lol.parserss.entity.RssFeed;
import com.zentera.lol.parserss.entity.RssItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an RSS 2.0 feed: each &lt;item&gt; gives its title, its link and, from its
 * &lt;enclosure url&gt;, the thumbnail that the grid shows.
 */
public class ParseRssHandler extends DefaultHandler {
	private RssFeed rssFeed = new RssFeed();
	private RssItem rssItem;
	private StringBuilder text = new StringBuilder();

	public ParseRssHandler(Context context) {
	}

	public RssFeed getRssFeed() {
		return rssFeed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("item".equals(qName)) {
			rssItem = new RssItem();
		} else if ("enclosure".equals(qName) && rssItem != null) {
			rssItem.setImageUrl(attributes.getValue("url"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (rssItem == null) {
			return;
		}
		if ("item".equals(qName)) {
			rssFeed.addItem(rssItem);
			rssItem = null;
		} else if ("title".equals(qName)) {
			rssItem.setTitle(text.toString().trim());
		} else if ("link".equals(qName)) {
			rssItem.setLink(text.toString().trim());
		}
	}
}
