/*
 * Opens the group-send screen under Robolectric for two chosen contacts and checks it against a
 * daily quota kept by the server. The single test first spends one of two daily sends by posting
 * to batchpub directly. It reads the quota label twice, once with the service reachable only over
 * https and once normally. It then sends a text to both contacts and checks the label, the cleared
 * input, the local group-send table, the list of sends and each contact's messages. Finally it
 * checks that a send past the quota stops before any confirmation dialog.
 */
package com.sollazo.business.ui.messages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.bean.SimpleUserInfo;
import com.sollazo.business.bean.db.DBGroupSendChat;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group-send to the chosen contacts, within the daily quota that the server keeps (a tall screen leaves the list of sends room). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GroupSendTest {

	/**
	 * Builds the contact bean passed in the users extra from an account's uid, setting only the
	 * name the list of sends shows.
	 */
	private static SimpleUserInfo user(Account account, String name) {
		SimpleUserInfo user = new SimpleUserInfo(account.uid);
		user.name = name;
		return user;
	}

	/**
	 * Searches the view tree depth first for a TextView whose text contains the given text, and
	 * counts it only if it is shown. A matching but hidden TextView returns false, so the parent
	 * loop goes on to its siblings.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aTextGoesToEveryChosenContactUntilTheDailyQuotaIsUsed() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000031", "我").logIn();
		Account bob = ServerAccounts.register("13800000032", "Bob");
		Account carol = ServerAccounts.register("13800000033", "Carol");
		// one of today's two sends is already spent
		me.postAs("http://service.example/api/batchpub", "ruids", Collections.singletonList(carol.uid), "text", "早");
		ArrayList<SimpleUserInfo> users = new ArrayList<SimpleUserInfo>();
		users.add(user(bob, "Bob"));
		users.add(user(carol, "Carol"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageQunfaActivity.class).putExtra("users", users);
		// the quota is asked for with the login's token, over https
		ServerAccounts.httpsOnly("service.example", () -> {
			MessageQunfaActivity quota = Robolectric.buildActivity(MessageQunfaActivity.class, intent).setup().get();
			ChatServer.waitFor("the quota over https", () -> ((TextView) quota.findViewById(R.id.tv_msg_left)).getText().toString()
					.equals("今日还可群发1条（已发1条，每日2条）"));
		});
		MessageQunfaActivity screen = Robolectric.buildActivity(MessageQunfaActivity.class, intent).setup().get();
		TextView left = (TextView) screen.findViewById(R.id.tv_msg_left);
		ChatServer.waitFor("the quota from the server", () -> left.getText().toString().equals("今日还可群发1条（已发1条，每日2条）"));

		((EditText) screen.findViewById(R.id.et_input_qunfa)).setText("明天九点开会");
		screen.findViewById(R.id.btn_send).performClick();
		// Sending first asks for confirmation; the OK button of that dialog performs the send.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();

		// The label is read right after OK, without a wait: two of two sent, none left.
		assertEquals("今日还可群发0条（已发2条，每日2条）", left.getText().toString());
		assertEquals("", ((EditText) screen.findViewById(R.id.et_input_qunfa)).getText().toString());
		FinalDBDemai db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		// The group-send table is named from my uid through genMd5GroupSendTableName; the wait
		// needs exactly one row in it with sendFlag 0.
		String table = StringUtils.genMd5GroupSendTableName(me.uid);
		ChatServer.waitFor("the server's answer", () -> {
			List<DBGroupSendChat> sent = db.queryList(DBGroupSendChat.class, "SELECT * FROM " + table, table);
			return sent.size() == 1 && sent.get(0).getSendFlag() == 0;
		});
		View sentList = screen.findViewById(R.id.lv_listview);
		ChatServer.waitFor("the send listed", () -> shows(sentList, "群发给：Bob, Carol") && shows(sentList, "明天九点开会"));
		JsonArray atBob = ChatServer.show(bob, me.uid);
		assertEquals(1, atBob.size());
		assertEquals("明天九点开会", atBob.get(0).getAsJsonObject().get("data").getAsString());
		// Carol has the text from the batchpub post plus this one.
		assertEquals(2, ChatServer.show(carol, me.uid).size());

		// the quota is used: no confirmation, nothing sent
		((EditText) screen.findViewById(R.id.et_input_qunfa)).setText("再发一条");
		// Clearing the recorded dialogs lets the null check below show that the second click
		// opened no confirmation.
		ShadowDialog.reset();
		screen.findViewById(R.id.btn_send).performClick();
		assertEquals("每天最多群发2条", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		// Bob still has only the first group-sent text.
		assertEquals(1, ChatServer.show(bob, me.uid).size());
	}
}
