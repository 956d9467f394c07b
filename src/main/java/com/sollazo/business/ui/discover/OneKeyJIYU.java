/*
 * Same people list and row handling as FindGeoActivity, fetched from URLs.oneKeyUrl instead.
 */
package com.sollazo.business.ui.discover;

import com.sollazo.business.api.URLs;

/**
 * 一键机遇: 与发现人脉同样的列表, 数据来自一键机遇接口
 */
public class OneKeyJIYU extends FindGeoActivity {

	@Override
	protected String getListUrl() {
		return URLs.oneKeyUrl;
	}
}
