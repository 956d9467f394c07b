/*
 * Covers the two older card editors, which work from the client-side cached card instead of
 * loading it themselves. The contact editor is prefilled from the cache; the tests check that its
 * save changes only the fields edited and refreshes the cache. The work editor is tested twice:
 * adding an entry without dates is refused, and an existing entry keeps its stored yyyyMM dates
 * through the date picker and a save. Each test depends on the before-method caching a card that
 * already holds a phone and a QQ number.
 */
package com.sollazo.business.ui.supercard;

import static com.sollazo.business.ServerAccounts.card;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.component.SuperCardController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** The older contact editor reads the cached card and saves only the fields changed on it (InfoMethod.savaChange); the older work editor takes dates only from its date pickers and keeps them as the card writes them. */
@RunWith(RobolectricTestRunner.class)
public class OldEditScreensTest {

	/**
	 * Logged in with a card that already holds a phone and a QQ number; the third test logs in as
	 * another account.
	 */
	private Account me;

	@Before
	public void account() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000041", "李明");
		// The fields are written to the server before logIn().withCardCached(), so the cached copy
		// the editors read already contains them.
		me.postAs(URLs.tempBase + "editcard", "tel", "010-6666", "qq", "10001");
		me.logIn().withCardCached();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void theOldContactEditorSavesTheChangedFieldsAndKeepsTheOthers() {
		SuperEditContactActivity screen = Robolectric.buildActivity(SuperEditContactActivity.class).setup().get();
		EditText qq = (EditText) screen.findViewById(R.id.info_contact_person_qq);
		assertEquals("10001", qq.getText().toString());
		assertEquals("010-6666", ((TextView) screen.findViewById(R.id.info_contact_company_phone)).getText().toString());

		// Changes one prefilled field and fills one empty field; the phone stays untouched.
		qq.setText("20002");
		((EditText) screen.findViewById(R.id.info_contact_person_weixin)).setText("liming_wx");
		screen.findViewById(R.id.super_editlxfs_ok).performClick();
		// The contact editor closes on OK without waiting for the save.
		assertTrue(screen.isFinishing());

		waitFor("the save", () -> "20002".equals(card(me, null).get("qq").getAsString()));
		assertEquals("liming_wx", card(me, null).get("wxnumber").getAsString());
		// The unchanged phone is still on the card, and the website, never filled, was not sent as
		// an empty value.
		assertEquals("010-6666", card(me, null).get("tel").getAsString());
		assertFalse(card(me, null).has("cpwebsite"));
		// The cached card also picks up the new QQ, so other screens reading the cache see it.
		waitFor("the cached card", () -> "20002".equals(SuperCardController.getInstance().getFirstResult(RuntimeEnvironment.getApplication()).qq));
	}

	@Test
	public void theOldWorkEditorRefusesANewEntryWithoutDatesInsteadOfGivingItTheLastOnes() {
		// which = 0 selects the work editor; show = true opens it with a blank entry form.
		SuperPersonEditActivity screen = Robolectric.buildActivity(SuperPersonEditActivity.class,
				new Intent().putExtra("which", 0).putExtra("show", true)).setup().get();
		// Picks both dates by accepting each picker's initial value, since this editor takes dates
		// only from its pickers.
		for (int id : new int[] { R.id.super_edit_item_et_from, R.id.super_edit_item_et_to }) {
			screen.findViewById(id).performClick();
			ShadowLooper.idleMainLooper();
			ShadowDialog.getLatestDialog().findViewById(R.id.date_choose_ok).performClick();
		}
		((EditText) screen.findViewById(R.id.super_edit_item_work_et_company)).setText("星辰科技");
		((EditText) screen.findViewById(R.id.super_edit_item_work_et_post)).setText("工程师");
		screen.findViewById(R.id.work_company_add_btn).performClick();
		// The first entry, which has both dates, is added to the list.
		assertEquals(1, ((ListView) screen.findViewById(R.id.super_work_list)).getAdapter().getCount());

		// the second entry gets a company and a post but no dates
		((EditText) screen.findViewById(R.id.super_edit_item_work_et_company)).setText("云海科技");
		((EditText) screen.findViewById(R.id.super_edit_item_work_et_post)).setText("经理");
		screen.findViewById(R.id.super_person_save_btn).performClick();
		// A save with a dated entry in the list and an undated one in the form is refused with the
		// time-error toast; the undated entry is not given the first entry's dates.
		assertEquals(screen.getString(R.string.super_edit_study_timeerror), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theOldWorkEditorsDatePickerOpensOnTheEntrysMonthAndKeepsIt() {
		Map<String, Object> work = new HashMap<String, Object>();
		work.put("company", "星辰科技");
		work.put("post", "工程师");
		work.put("start", "201503");
		work.put("end", "201812");
		Account worker = ServerAccounts.register("13800000042", "王芳");
		// Stored with dates in the compact yyyyMM form, as the card holds them.
		worker.postAs(URLs.tempBase + "editcard", "companys", Collections.singletonList(work));
		// Logs in as the worker and caches that card, replacing the session me opened in the
		// setup.
		worker.logIn().withCardCached();
		SuperPersonEditActivity screen = Robolectric.buildActivity(SuperPersonEditActivity.class, new Intent().putExtra("which", 0)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.super_work_list);
		// A row view built afresh from the adapter; the list shows the stored 201503 as 2015-03.
		TextView start = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.super_edit_item_et_from);
		assertEquals("2015-03", start.getText().toString());

		start.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker opens on the entry's own month, not on today.
		assertEquals("2015年3月", ((TextView) picker.findViewById(R.id.super_person_time_title)).getText().toString());
		picker.findViewById(R.id.date_choose_ok).performClick();
		assertEquals("2015-03", start.getText().toString());

		// saved with a new company, the entry keeps its dates as the card writes them
		((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.super_edit_item_work_et_company)).setText("云海科技");
		screen.findViewById(R.id.super_person_save_btn).performClick();
		// The result carries the edited list as a JSON array in the newdata extra; the first
		// element is the entry just changed.
		JsonObject saved = JsonParser.parseString(shadowOf(screen).getResultIntent().getStringExtra("newdata")).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("云海科技", saved.get("company").getAsString());
		// The start date is written back in the stored 201503 form, not as the displayed 2015-03.
		assertEquals("201503", saved.get("start").getAsString());
	}
}
