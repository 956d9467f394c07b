/*
 * Opens TabTrystListActivity the way a tag cell does, through NavigationUtil from a UserFeed host,
 * with one tab per published tag. page polls each tab's TechnicalListFragment until its rows
 * arrive from the LocalServer. One test checks each tab's skills and the detail screen a row
 * opens. The other drags an overflowing tab row and checks where the indicator line sits. The
 * server holds shared state, so each test calls ServerAccounts.fresh first, and the server is
 * stopped after the class.
 */
package com.sollazo.business.ui.tryst;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.huodong.UserFeed;
import com.sollazo.business.utils.NavigationUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The skills under one tag, as the home tab's tag cells open them: a tab a tag, each tab the skills of its tag. */
@RunWith(RobolectricTestRunner.class)
public class SkillTabsTest {

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Posts a free skill (money 0) under one tag. The clientId is unique per title, so two skills
	 * from one owner stay separate posts.
	 */
	private static void publishSkill(Account owner, String title, String cate) {
		long day = System.currentTimeMillis() / 1000 + 86400;
		Map<String, Object> text = new HashMap<String, Object>();
		text.put("type", 1);
		text.put("value", "内容");
		owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20008, "datetype", 3, "title", title, "cate", Arrays.asList(cate),
				"address", "北京市朝阳区", "address_type", Arrays.asList("咖啡馆"), "pernumber", 0, "meetDates",
				Collections.singletonList(Arrays.asList(day, day + 3600)), "money", 0, "content", Collections.singletonList(text), "clientId",
				"skill-" + title);
	}

	/** The skills the tab's page lists once it has loaded. */
	private static ListView page(TabTrystListActivity tabs, int position, String title) {
		// A one-element array, so the lambda can return the matched fragment.
		TechnicalListFragment[] shown = new TechnicalListFragment[1];
		waitFor("page " + position, () -> {
			// the tab is chosen 100 ms after the tabs come
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
				// A page counts as shown only when all of these hold: its view exists, the pager
				// is on its position, its list has loaded at least one skill, and its "title"
				// argument is the tag asked for.
				if (f instanceof TechnicalListFragment && f.getView() != null && tabs.viewPager.getCurrentItem() == position
						&& ((TechnicalListFragment) f).dynamicList.size() > 0 && title.equals(f.getArguments().getString("title"))) {
					shown[0] = (TechnicalListFragment) f;
				}
			}
			return shown[0] != null;
		});
		return (ListView) shown[0].getView().findViewById(R.id.listView);
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		// Adapter positions include header and footer rows, so only the indices between them are
		// read as DynamicInfo.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(((DynamicInfo) list.getAdapter().getItem(i)).title);
		}
		return out;
	}

	@Test
	public void aTagOpensOnItsTabAndEachTabListsItsSkills() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000081", "张三");
		publishSkill(owner, "烹饪课", "烹饪");
		publishSkill(owner, "人像摄影指导", "摄影");
		ServerAccounts.register("13800000082", "李四").logIn();

		UserFeed host = Robolectric.buildActivity(UserFeed.class).setup().get();
		// Asks for position 1 and the photography tag. The tabs follow publish order, so cooking
		// is 0 and photography is 1.
		NavigationUtil.startTabTrystList(host, 1, "摄影");
		TabTrystListActivity tabs = Robolectric.buildActivity(TabTrystListActivity.class, started(TabTrystListActivity.class)).setup().get();
		ListView photo = page(tabs, 1, "摄影");
		assertEquals(Arrays.asList("人像摄影指导"), titles(photo));
		// The first skill row sits after the headers. Clicking it starts TrystDetailActivity with
		// the skill in "articlescrap".
		photo.performItemClick(null, photo.getHeaderViewsCount(), 0);
		assertEquals("人像摄影指导", ((DynamicInfo) started(TrystDetailActivity.class).getSerializableExtra("articlescrap")).title);

		// The tab views carry their index as view id, so id 0 is the first tab.
		tabs.tabIndicator.findViewById(0).performClick();
		ListView cooking = page(tabs, 0, "烹饪");
		assertEquals(Arrays.asList("烹饪课"), titles(cooking));
	}

	/** A drag of the tab row, wider than the screen, takes the indicator line along under the selected tab. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theIndicatorLineFollowsTheSelectedTabAsTheRowIsDragged() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000083", "张三");
		for (String cate : new String[] { "烹饪", "摄影", "书法", "围棋", "茶艺", "插花", "陶艺", "瑜伽", "摄像", "吉他", "钢琴", "绘画" }) {
			publishSkill(owner, cate + "课", cate);
		}
		ServerAccounts.register("13800000084", "李四").logIn();

		UserFeed host = Robolectric.buildActivity(UserFeed.class).setup().get();
		NavigationUtil.startTabTrystList(host, 1, "摄影");
		TabTrystListActivity tabs = Robolectric.buildActivity(TabTrystListActivity.class, started(TabTrystListActivity.class)).setup().get();
		page(tabs, 1, "摄影");
		// Child 1 of the indicator is the scrolling tab row. Child 0 is the line whose x is
		// compared below.
		HorizontalScrollView row = (HorizontalScrollView) tabs.tabIndicator.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// A 200 px drag to the left: down at x 300, four moves from 250 to 100 spaced 50 ms apart,
		// and up at 100.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		for (int x = 250; x >= 100; x -= 50) {
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 10, 0));
		assertTrue(row.getScrollX() > 0);
		// The line stays under the selected tab: its x equals tab 1's x minus the row's scroll, to
		// within 0.
		assertEquals(tabs.tabIndicator.findViewById(1).getX() - row.getScrollX(), tabs.tabIndicator.getChildAt(0).getX(), 0f);
	}
}
