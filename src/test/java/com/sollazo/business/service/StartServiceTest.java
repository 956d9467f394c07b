package com.sollazo.business.service;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBInvitePeople;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.config.PreferenceConstants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.haveveins.HaveveinContactInviteDetailActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.XmlPullParserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;

/**
 * After a login the main screen starts StartService: its tasks store the industry and school lists, the share texts
 * and the invitations from the server, and the app stays up; an SMS invite then carries the server's text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartServiceTest {

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void theMainScreensSyncStoresListsTextsAndInvitations() throws Exception {
		ServerAccounts.fresh();
		Account inviter = ServerAccounts.register("13800000191", "王芳");
		Account me = ServerAccounts.register("13800000192", "李明");
		Account invitee = ServerAccounts.register("13800000193", "赵六");
		giveInviteCode(me, ServerAccounts.card(inviter, null).get("sequence").getAsString());
		String myCode = ServerAccounts.card(me, null).get("sequence").getAsString();
		giveInviteCode(invitee, myCode);
		me.logIn();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StartService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(StartService.class, start).create().startCommand(0, 1);

		File industries = new File(Constants.GFile.xmlDir, "professionlist.xml");
		File schools = new File(Constants.GFile.xmlDir, "schoollist.xml");
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(main);
		FinalDBDemai db = new FinalDBDemai(main, "demaiThree.db");
		waitFor("the lists, texts and invitations", () -> industries.exists() && schools.exists()
				&& !prefs.getString("N_PLATFORM_SHARE_ME_SMS", "").isEmpty()
				&& prefs.get(PreferenceConstants.HAVEVEIN_PARAM_KEY.myInvitePeopleKey + me.uid, 0) != 0
				&& invitations(db, me).size() == 1 && SuperCardController.getInstance().getFirstResult(main) != null);
		// the downloads started have ended (checked against the server's md5)
		drainTaskPool();
		ShadowLooper.idleMainLooper();

		Map<String, List<String>> industryLists = XmlPullParserUtils.readXML(new FileInputStream(industries), "utf-8");
		assertTrue(industryLists.get("first_category").contains("医疗"));
		assertEquals(industryLists.get("first_category").size(), industryLists.keySet().stream().filter(k -> k.startsWith("s2_sub_")).count());
		assertTrue(XmlPullParserUtils.readXML(new FileInputStream(schools), "utf-8").get("schools_list").contains("北京大学"));
		assertEquals(Integer.parseInt(inviter.uid), prefs.get(PreferenceConstants.HAVEVEIN_PARAM_KEY.myInvitePeopleKey + me.uid, 0));
		assertEquals("赵六", invitations(db, me).get(0).getName());
		// a task's uncaught throw would have ended the process (the app's crash handler) and its screens
		assertFalse(main.isFinishing());

		// an SMS invite from the contacts' invite page carries the server's text, filled in
		DBMobileListinfo contact = new DBMobileListinfo();
		contact.setName("孙七");
		contact.setMobile("13900000194");
		Intent open = new Intent(main, HaveveinContactInviteDetailActivity.class)
				.putExtra(HaveveinContactInviteDetailActivity.CONTACT_INVITE_DETAIL_ENTITY, contact);
		Robolectric.buildActivity(HaveveinContactInviteDetailActivity.class, open).setup().get()
				.findViewById(R.id.btn_contact_invite_submit).performClick();
		String body = ServerAccounts.started("the SMS", i -> Intent.ACTION_SENDTO.equals(i.getAction())).getStringExtra("sms_body");
		assertTrue(body, body.contains(myCode) && !body.contains("_T"));
	}

	@Test
	public void withTheServerOutOfReachTheSyncLeavesTheAppUp() throws Exception {
		ServerAccounts.fresh();
		ServerAccounts.register("13800000195", "李明").logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LocalServer.stop();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(StartService.class, start).create().startCommand(0, 1);
		drainTaskPool();
		// a task's uncaught throw would have ended the process (the app's crash handler) and its screens
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());
	}

	@Test
	public void aListUpdateWhoseDownloadFailsKeepsTheListsStoredBefore() throws Exception {
		ServerAccounts.fresh();
		ServerAccounts.register("13800000196", "李明").logIn();
		File industries = new File(Constants.GFile.xmlDir, "professionlist.xml");
		File schools = new File(Constants.GFile.xmlDir, "schoollist.xml");
		industries.delete();
		schools.delete();
		startSync();
		waitFor("the lists", () -> industries.exists() && schools.exists());
		drainTaskPool();
		long[] stored = { industries.length(), schools.length() };
		// the next sync flags an update again, but the file host can't be reached
		ServerAccounts.httpsOnly("file.media-host.example", () -> {
			startSync();
			try {
				drainTaskPool(); // the update checks, which queue the downloads
				drainTaskPool(); // the downloads
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(stored[0], industries.length());
		assertEquals(stored[1], schools.length());
	}

	/** The main screen starts, and the StartService it asks for runs. */
	private static void startSync() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(StartService.class, start).create().startCommand(0, 1);
	}

	/**
	 * Waits until the app's task pool has run what was queued before: three tasks of the test hold its three threads at
	 * once (a timeout fails the test here, not on the pool, where the app's crash handler would take it).
	 */
	private static void drainTaskPool() throws Exception {
		CyclicBarrier all = new CyclicBarrier(4);
		for (int i = 0; i < 3; i++) {
			ThreadPoolQueue.execute(() -> {
				try {
					all.await(10, TimeUnit.SECONDS);
				} catch (Exception e) {
				}
			});
		}
		all.await(10, TimeUnit.SECONDS);
	}

	/** The invite code given as the invite-code screen sends it. */
	private static void giveInviteCode(Account who, String code) throws Exception {
		RequestVo vo = new RequestVo();
		vo.requestUrl = "https://api.company.example/api";
		RequestVo.RequestJsonFactory rpc = new RequestVo.RequestJsonFactory();
		rpc.setMethod("SetUserBasic");
		rpc.setParams(new Object[] { "6.0", Constants.APP, "", "android", who.token, who.uid, "{\"invitecode\":\"" + code + "\"}" });
		vo.requestJsonFactory = rpc;
		assertTrue(BaseParser.checkRresult((String) HttpUtil.postJsonFactory(vo)));
	}

	/** The invitations kept for the user, as the "my invites" screen reads them. */
	private static List<DBInvitePeople> invitations(FinalDBDemai db, Account owner) {
		return db.queryList(DBInvitePeople.class, "SELECT * FROM T_INVITEPEOPLES WHERE OWNERID=" + owner.uid + " AND level = 1 ", "T_INVITEPEOPLES");
	}
}
