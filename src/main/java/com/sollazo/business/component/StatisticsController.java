/*
 * Lazily creates one shared instance and reports share-page events through StatService, each with
 * the page URL as label and a count of 1.
 */
package com.sollazo.business.component;

import com.baidu.mobstat.StatService;
import com.sollazo.business.AppContext;

/**
 * 统计：分享的网页被发给好友（点击）或发到圈子（浏览）
 */
public class StatisticsController {

	private static StatisticsController instance;

	public static synchronized StatisticsController getInstance() {
		if (instance == null) {
			instance = new StatisticsController();
		}
		return instance;
	}

	public void recordTertiaryClick(String uid, String url) {
		// The application context is used, so the event does not depend on which screen called.
		StatService.onEvent(AppContext.getInstance(), "tertiary_click", url, 1);
	}

	public void recordTertiaryView(String cid, String url) {
		StatService.onEvent(AppContext.getInstance(), "tertiary_view", url, 1);
	}
}
