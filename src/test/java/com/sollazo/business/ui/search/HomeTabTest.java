/*
 * Checks the home tab against a server holding 21 published skills, one banner and one shortcut,
 * with a second account logged in. The tab's own lists are read through HomeFragment fields:
 * displayList gives section types, and row gives views by item position below the headers. The
 * choreographer is paused and settle moves the main looper on in 16 ms frames, because the tag
 * cells animate without end and plain idling would never finish. The test loads the first guess
 * page and then the second, opens a banner, a shortcut, a skill, the skill list and a tag, changes
 * the city, which reloads the pages, and finally opens search.
 */
package com.sollazo.business.ui.search;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.ui.cell.search.HomeSkillTagCell;
import com.sollazo.business.ui.main.LocationSelfActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.ui.tryst.BusinessTrystActivity;
import com.sollazo.business.ui.tryst.TabTrystListActivity;
import com.sollazo.business.ui.tryst.TrystDetailActivity;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.widget.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.HomeApi;
import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The home tab's banners, sections (categories, tags, skills, cards), shortcuts, "guess you like" pages and city switch. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Publishes a skill whose meeting slot starts one day from now and lasts an hour, with a price
	 * of 1205, shown as 12.05元; returns the new topic's id.
	 */
	private static int publishSkill(Account owner, String title, String cate) {
		// Seconds, not milliseconds: 86400 is one day and the slot below ends 3600 seconds after
		// it starts.
		long day = System.currentTimeMillis() / 1000 + 86400;
		Map<String, Object> text = new HashMap<String, Object>();
		text.put("type", 1);
		text.put("value", "内容");
		return owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20008, "datetype", 3, "title", title, "cate",
				Arrays.asList(cate), "address", "北京市朝阳区", "address_type", Arrays.asList("咖啡馆"), "pernumber", 0, "bannerLogos",
				Arrays.asList("http://img.media-host.example/banner.jpg"), "meetDates",
				Collections.singletonList(Arrays.asList(day, day + 3600)), "money", 1205, "lightspots", Arrays.asList("十年经验"),
				"content", Collections.singletonList(text), "clientId", "skill-" + title).get("topic_id").getAsInt();
	}

	/** The tag cells drift for ever: the main looper's clock moves on in frames, so animations never hold it up. */
	private static void settle(String what, BooleanSupplier condition) {
		// Ten seconds of wall-clock time before it gives up with the name of what was being waited
		// for.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// A 16 ms step is about one frame, so each round advances the animations by one frame
			// and runs whatever became due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// The short sleep gives background threads, such as the network calls, time to
				// deliver between frames.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static List<Integer> types(HomeFragment home) {
		List<Integer> out = new ArrayList<Integer>();
		// Section type codes in display order; the test compares them against expected sequences.
		for (SearchTagBean.SearchMainData d : home.displayList) {
			out.add(d.type);
		}
		return out;
	}

	private static View row(HomeFragment home, int item) {
		ListView lv = home.listView;
		// Builds a fresh view for display item item, with the list's headers skipped.
		return lv.getAdapter().getView(item + lv.getHeaderViewsCount(), null, lv);
	}

	@Test
	public void bannersTagsShortcutsGuessPagesAndCity() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000061", "张三");
		ServerAccounts.register("13800000062", "李四").logIn();
		// Twenty skills in one category plus one in another give the guess list enough for a
		// second page and two tags.
		for (int i = 0; i < 20; i++) {
			publishSkill(owner, "烹饪课" + i, "烹饪");
		}
		int portrait = publishSkill(owner, "人像摄影指导", "摄影");
		HomeApi.putUp("banner", "title", "春季活动", "url", "http://img.media-host.example/b1.jpg", "value", "https://www.example.com/spring");
		HomeApi.putUp("shortcut", "title", "附近的技能", "content", "看看周围", "sortnum", 1, "rule", "",
				"default_rule", "https://www.example.com/nearby");

		ShadowChoreographer.setPaused(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeFragment home = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeFragment) {
				home = (HomeFragment) f;
			}
		}
		// A copy that never changes, so the lambdas below can use it; home itself is reassigned in
		// the loop.
		HomeFragment h = home;
		// first page: the categories, tags, skills and cards, then "guess you like" with the shortcut before its second skill;
		// more to load
		settle("the first guess page", () -> h.displayList.size() == 26);
		assertEquals(Arrays.asList(12, 11, 6, 1, 98, 99, 8, 99), types(h).subList(0, 8));
		HomeSkillTagCell tags = null;
		for (int i = 0; i < h.listView.getChildCount(); i++) {
			// Only rows the list has laid out are scanned; the last tag cell found is kept.
			if (h.listView.getChildAt(i) instanceof HomeSkillTagCell) {
				tags = (HomeSkillTagCell) h.listView.getChildAt(i);
			}
		}
		HomeSkillTagCell tagCell = tags;
		settle("the tag cells", () -> tagCell.getTagView().getChildCount() == 2);
		assertEquals(Arrays.asList("烹饪", "摄影"), texts(tagCell.getTagView()));
		List<String> skill = texts(row(h, 5));
		assertTrue(skill.toString(), skill.containsAll(Arrays.asList("张三", "人像摄影指导", "12.05元", "北京市朝阳区")));
		assertEquals(Arrays.asList("附近的技能", "看看周围"), texts(row(h, 6)));

		// the next page comes on, the end marker closes the list
		h.onLoadMore();
		settle("the second guess page", () -> h.displayList.size() == 28);
		assertEquals(97, (int) types(h).get(27));
		assertTrue(texts(row(h, 26)).contains("烹饪课0"));

		// a banner, a shortcut and a skill open their pages
		assertEquals(1, h.bannerCount);
		// The banner pager's first child is the single banner.
		h.bannerPager.getChildAt(0).performClick();
		assertEquals("https://www.example.com/spring", started(WebViewActivity.class).getStringExtra("url"));
		row(h, 6).performClick();
		assertEquals("https://www.example.com/nearby", started(WebViewActivity.class).getStringExtra("url"));
		row(h, 5).performClick();
		assertEquals(portrait, ((DynamicInfo) started(TrystDetailActivity.class).getSerializableExtra("articlescrap")).id);

		// the skills section shows the skills and leads to the skill list
		View skills = row(h, 2);
		// The row comes from getView detached from the list, so it is measured at the list's width
		// with free height and then laid out before its texts are read.
		skills.measure(View.MeasureSpec.makeMeasureSpec(h.listView.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		skills.layout(0, 0, skills.getMeasuredWidth(), skills.getMeasuredHeight());
		assertTrue(texts(skills).toString(), texts(skills).containsAll(Arrays.asList("热门技能", "人像摄影指导", "烹饪课19")));
		skills.findViewById(R.id.rl_lick_other).performClick();
		started(BusinessTrystActivity.class);

		// Child 1 is the second tag, "摄影"; the list it opens gets the tag and type 1.
		tagCell.getTagView().getChildAt(1).performClick();
		Intent byTag = started(TabTrystListActivity.class);
		assertEquals("摄影", byTag.getStringExtra("tag"));
		assertEquals(1, byTag.getIntExtra("type", 0));

		// the city picker: a chosen city is shown, kept and asked for again
		main.findViewById(R.id.fthv_back).performClick();
		Intent pick = started(LocationSelfActivity.class);
		LocationSelfActivity cities = Robolectric.buildActivity(LocationSelfActivity.class, pick).setup().get();
		ListView lv = (ListView) cities.findViewById(R.id.lv_city);
		int at = 0;
		// Walks the adapter, which mixes city entries with other items, until it reaches the
		// CityInfo named 上海.
		while (!(lv.getAdapter().getItem(at) instanceof com.sollazo.business.bean.CityInfo)
				|| !"上海".equals(((com.sollazo.business.bean.CityInfo) lv.getAdapter().getItem(at)).name)) {
			at++;
		}
		lv.performItemClick(null, at, at);
		// Picking a city reloads the home pages, back to 26 items.
		settle("the city's pages", () -> h.displayList.size() == 26);
		assertEquals("上海", ((TextView) main.findViewById(R.id.fth_location_text)).getText().toString());
		SharedPreferencesUtil sp = new SharedPreferencesUtil(main);
		assertEquals("上海", sp.getString("city_name", ""));
		// The stored location is Shanghai's, whose latitude is 31 degrees and a fraction.
		assertTrue(sp.getString("latlng_double", "").startsWith("31."));

		// the search box opens the keyword search (taps half a second apart count)
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		main.findViewById(R.id.fth_location_layout).performClick();
		started(SearchMainActivity.class);
	}
}
