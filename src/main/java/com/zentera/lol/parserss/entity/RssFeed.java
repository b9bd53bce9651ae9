package com.zentera.lol.parserss.entity;

import java.util.ArrayList;
import java.util.List;

public class RssFeed {
	private List<RssItem> itemList = new ArrayList<RssItem>();

	public void addItem(RssItem item) {
		itemList.add(item);
	}

	public List<RssItem> getAllItem() {
		return itemList;
	}
}
