package com.sollazo.business.db.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.db.afinal.helper.ChatHelper;
import com.sollazo.business.db.afinal.helper.DemaiDB4Helper;
import com.sollazo.business.db.afinal.helper.FriendshipHelper;
import com.sollazo.business.db.afinal.helper.SystemMessageHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The annotation-driven SQLite mapper on the tables that chat and contacts use. */
@RunWith(RobolectricTestRunner.class)
public class FinalDBDemaiTest {

	/** The helpers are per-process singletons; each test gets a fresh application and files. */
	@Before
	public void resetHelpers() throws Exception {
		for (Class<?> helper : new Class<?>[] { ChatHelper.class, SystemMessageHelper.class, FriendshipHelper.class,
				DemaiDB4Helper.class }) {
			Field instance = helper.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@Test
	public void chatRowIsSavedAndReadBack() {
		FinalDBDemai db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		String table = "POINTCHAT_12_34";
		DBChat chat = new DBChat();
		chat.setMsgId("m-1");
		chat.setRealId("r-1");
		chat.setType("text");
		chat.setData("你好");
		chat.setUid("12");
		chat.setTime(1500000000L);
		chat.setSendFlag(0);
		assertTrue(db.insertObject(chat, table) > 0);

		List<DBChat> rows = db.queryList(DBChat.class, "select * from " + table, table);
		assertEquals(1, rows.size());
		DBChat read = rows.get(0);
		assertNotNull(read.getRowId());
		assertEquals("m-1", read.getMsgId());
		assertEquals("你好", read.getData());
		assertEquals("text", read.getType());
		assertEquals(Long.valueOf(1500000000L), read.getTime());
		assertEquals(Integer.valueOf(0), read.getSendFlag());

		read.setSendFlag(2);
		assertEquals(1, db.updateObject(table, "msgId=?", new String[] { "m-1" }, read));
		assertEquals(Integer.valueOf(2), db.queryList(DBChat.class, "select * from " + table, table).get(0).getSendFlag());
	}

	@Test
	public void messageListRowIsFoundByOwnerAndUid() {
		FinalDBDemai db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		DBMessageList item = new DBMessageList();
		item.setOwnerId("12");
		item.setUid("34");
		item.setType("point");
		item.setName("张三");
		item.setText("在吗");
		item.setNumber(3);
		db.insertObject(item, "T_MESSAGELIST");

		List<DBMessageList> found = db.findByWhereValues(new String[] { "ownerId", "uid" }, new String[] { "12", "34" },
				DBMessageList.class, "T_MESSAGELIST", null, null);
		assertEquals(1, found.size());
		assertEquals("张三", found.get(0).getName());
		assertEquals(Integer.valueOf(3), found.get(0).getNumber());
		assertEquals(1, db.getCount(new String[] { "ownerId" }, new String[] { "12" }, "T_MESSAGELIST"));

		assertEquals(1, db.delete("T_MESSAGELIST", "ownerId=? and uid=?", new String[] { "12", "34" }));
		assertEquals(0, db.getCount(new String[] { "ownerId" }, new String[] { "12" }, "T_MESSAGELIST"));
	}

	@Test
	public void friendshipRowsAreReplacedByTheirUniqueKey() {
		FinalDBDemai db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiThree.db");
		DBFriendship friend = new DBFriendship();
		friend.setOwnerId("12");
		friend.setUid("56");
		friend.setOuid("12A56");
		friend.setName("李四");
		friend.setAttention("0");
		db.insertObject(friend, "T_FRIENDSRELATIONS");

		friend.setAttention("2");
		ArrayList<DBFriendship> list = new ArrayList<DBFriendship>();
		list.add(friend);
		db.replaceList(list, "T_FRIENDSRELATIONS");

		List<DBFriendship> rows = db.queryList(DBFriendship.class,
				"select * from T_FRIENDSRELATIONS where ownerId='12'", "T_FRIENDSRELATIONS");
		assertEquals(1, rows.size());
		assertEquals("2", rows.get(0).getAttention());
		assertEquals("李四", rows.get(0).getName());
	}
}
