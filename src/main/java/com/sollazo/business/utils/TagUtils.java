/*
 * Returns the title field of a search main-data entry as is.
 */
package com.sollazo.business.utils;

import com.sollazo.business.bean.SearchTagBean;

public class TagUtils {

	public static String getTitle(SearchTagBean.SearchMainData data) {
		return data.title;
	}
}
