/*
 * Carries a search result made of SearchAroundData person entries (name, company, post, distance,
 * uid) and a list of SearchBanner items, plus a TopInfo holder. All members are public fields
 * without logic.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

public class SearchFriends implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public List<SearchAroundData> data;
	public List<SearchBanner> banner;

	/**
	 * Non-static and Serializable, so serializing one also writes its enclosing SearchFriends
	 * instance.
	 */
	public class SearchAroundData implements Serializable
	{
		public String newsource;
		public String position;
		public String birthday;
		public String area;
		public String company;
		public String status;
		public String flag;
		public String name;
		public String post;
		public String distance;
		public String uid;
		public String tip;
		public int tag;
	}

	public static class SearchBanner implements Serializable {
		private static final long serialVersionUID = 1L;

		public String title;
		public String content;
		public String value;
		public String type;
		public String url;
	}

	public class TopInfo implements Serializable {
		public String groupkey;
		public String sourcetitle;
		public String grouptitle;
		public String sourcekey;
		public String url;
		public String image;
	}
}
