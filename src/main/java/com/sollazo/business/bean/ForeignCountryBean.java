/*
 * Carries a country list reply: an action and entries with a code and a name, where each entry
 * holds its parent bean.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

public class ForeignCountryBean implements Serializable {
	public static class ForeignCountryList implements Serializable {
		/**
		 * Final back-reference set in the constructor, so every entry needs its parent passed in.
		 */
		final ForeignCountryBean owner;
		public ForeignCountryList(ForeignCountryBean owner) {
			this.owner = owner;
		}

		public String code;
		public String name;
	}

	public String action;

	public List<ForeignCountryList> list;
}
