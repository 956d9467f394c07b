/*
 * Feeds MessageFactory.createMessage hand-built long-poll JSON and checks three things for each
 * data_type: the concrete IMessage type chosen, one field read from its payload, and the unique_id
 * values gathered into uniqueIds. Most inputs share one envelope built by push, which varies only
 * data_type and the fields spliced after it. The last test covers three edges. An error object
 * without any action yields ComErrorMessage. An unknown data_type yields ComUnresolvedMessage. An
 * action other than longPolling yields null.
 */
package com.sollazo.business.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One pushed long-poll message of each kind that a job shows becomes its bean, with its unique ids collected. */
@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {

	/**
	 * Builds the envelope with action longPolling and with success, uid, id and time fixed, then
	 * adds data_type and appends rest as raw text. rest must be valid JSON members with no leading
	 * or trailing comma. For example, push("point", "\"data\":[]") ends in
	 * \"data_type\":\"point\",\"data\":[]}.
	 */
	private static String push(String dataType, String rest) {
		return "{\"action\":\"longPolling\",\"success\":\"1\",\"uid\":\"12\",\"id\":\"7\",\"time\":1500000000,\"data_type\":\""
				+ dataType + "\"," + rest + "}";
	}

	@Test
	public void pointChat() {
		// A point push with one text entry becomes MessagePointChat, and getData exposes each
		// entry's content.
		IMessage msg = MessageFactory.createMessage(push("point",
				"\"data\":[{\"uid\":\"34\",\"nickname\":\"张三\",\"type\":\"text\",\"content\":\"你好\",\"addtime\":\"1500000001\",\"unique_id\":\"u1\"}]"));
		assertTrue(msg instanceof MessagePointChat);
		MessagePointChat chat = (MessagePointChat) msg;
		assertEquals("你好", chat.getData().get(0).content);
		// uniqueIds gathers the unique_id of each data entry, so one entry gives a one-element
		// list.
		assertEquals(Arrays.asList("u1"), chat.uniqueIds);
	}

	@Test
	public void circleChat() {
		IMessage msg = MessageFactory.createMessage(push("circlemsg",
				"\"data\":[{\"cid\":\"9\",\"uid\":\"34\",\"nickname\":\"张三\",\"type\":\"text\",\"content\":\"大家好\",\"addtime\":\"1500000001\",\"unique_id\":\"c1\"}]"));
		assertTrue(msg instanceof MessageCircleChat);
		assertEquals("9", ((MessageCircleChat) msg).getData().get(0).cid);
		assertEquals(Arrays.asList("c1"), msg.uniqueIds);
	}

	@Test
	public void numberTips() {
		IMessage msg = MessageFactory.createMessage(push("number_tips",
				"\"data\":[{\"type\":\"dynamic\",\"unique_id\":\"n1\",\"total\":5,\"number\":2}]"));
		// number and total are JSON numbers here and are read back as Integer. The expected value
		// is boxed so that assertEquals compares two objects.
		assertTrue(msg instanceof MessageEntityComponent.ComNumberTips);
		assertEquals(Integer.valueOf(2), ((MessageEntityComponent.ComNumberTips) msg).data.get(0).number);
		assertEquals(Arrays.asList("n1"), msg.uniqueIds);
	}

	@Test
	public void birthdayTips() {
		IMessage msg = MessageFactory.createMessage(push("birthday_tips",
				"\"data\":[{\"unique_id\":\"b1\",\"uid\":\"34\",\"nickname\":\"张三\",\"month\":5,\"day\":13,\"relation\":\"2\"}]"));
		assertTrue(msg instanceof MessageEntityComponent.ComBirthdayTips);
		MessageEntityComponent.ComBirthdayTips.BirthdayTip tip = ((MessageEntityComponent.ComBirthdayTips) msg).data.get(0);
		assertEquals("张三", tip.getName());
		// The name is taken from nickname. getDate combines the separate month 5 and day 13 into
		// 5月13日, so the date is not sent preformatted.
		assertEquals("5月13日", tip.getDate());
		assertEquals(Arrays.asList("b1"), msg.uniqueIds);
	}

	@Test
	public void noticeBar() {
		// notice_bar_msg carries its fields at the top level beside data_type rather than in a
		// data array, so open_method and text are read from the bean itself.
		IMessage msg = MessageFactory.createMessage(push("notice_bar_msg",
				"\"just_bar\":1,\"open_method\":3,\"url\":\"http://a.example/x\",\"text\":\"新版本\",\"unique_id\":\"nb1\",\"addtime\":\"1500000001\""));
		assertTrue(msg instanceof MessageEntityComponent.ComNoticeBarMsgs);
		MessageEntityComponent.ComNoticeBarMsgs bar = (MessageEntityComponent.ComNoticeBarMsgs) msg;
		assertEquals(Integer.valueOf(3), bar.open_method);
		assertEquals("新版本", bar.text);
		// Checked with contains rather than list equality, so extra ids in uniqueIds would not
		// fail this test.
		assertTrue(bar.uniqueIds.contains("nb1"));
	}

	@Test
	public void attention() {
		IMessage msg = MessageFactory.createMessage(push("attention_tips",
				"\"data\":[{\"unique_id\":\"a1\",\"uid\":\"34\",\"nickname\":\"张三\",\"relation\":2}]"));
		assertTrue(msg instanceof MessageEntityComponent.ComAttention);
		assertEquals("张三", ((MessageEntityComponent.ComAttention) msg).data.get(0).nickname);
		assertEquals(Arrays.asList("a1"), msg.uniqueIds);
	}

	@Test
	public void newFocusNum() {
		IMessage msg = MessageFactory.createMessage(push("new_focus_num", "\"data\":[{\"unique_id\":\"f1\",\"num\":4}]"));
		assertTrue(msg instanceof MessageEntityComponent.ComNewFocusNum);
		assertEquals(Integer.valueOf(4), ((MessageEntityComponent.ComNewFocusNum) msg).data.get(0).num);
		assertEquals(Arrays.asList("f1"), msg.uniqueIds);
	}

	@Test
	public void noticeText() {
		IMessage msg = MessageFactory.createMessage(push("notice_msg",
				"\"data\":[{\"type\":1,\"unique_id\":\"t1\",\"text\":\"欢迎\",\"addtime\":\"1500000001\"}]"));
		assertTrue(msg instanceof MessageEntityComponent.ComNoticeTxtMsg);
		assertEquals("欢迎", ((MessageEntityComponent.ComNoticeTxtMsg) msg).data.get(0).text);
		assertEquals(Arrays.asList("t1"), msg.uniqueIds);
	}

	@Test
	public void circleHintAndInviteAndSystem() {
		IMessage hint = MessageFactory.createMessage(push("circlehint",
				"\"data\":[{\"cid\":\"9\",\"name\":\"圈\",\"hint_text\":\"有新成员\",\"unique_id\":\"h1\",\"addtime\":\"1\"}]"));
		// The circle hint and circle system types are built as CircleInfo members, not
		// MessageEntityComponent ones.
		assertTrue(hint instanceof CircleInfo.ComCirclehintMsg);
		assertEquals("有新成员", ((CircleInfo.ComCirclehintMsg) hint).data.get(0).hint_text);

		// Here cid is a JSON number, while circlehint sends it as a string; only the type and
		// uniqueIds are checked.
		IMessage invite = MessageFactory.createMessage(push("circle_invite",
				"\"data\":[{\"cid\":9,\"name\":\"圈\",\"uid\":\"34\",\"unique_id\":\"i1\",\"nickname\":\"张三\",\"time\":1}]"));
		assertTrue(invite instanceof MessageEntityComponent.ComCircleInviteTip);
		assertEquals(Arrays.asList("i1"), invite.uniqueIds);

		IMessage system = MessageFactory.createMessage(push("circle_system_msg",
				"\"data\":[{\"unique_id\":\"s1\",\"type\":\"join\",\"id\":\"9\",\"name\":\"圈\",\"uid\":\"34\",\"nickname\":\"张三\"}]"));
		assertTrue(system instanceof CircleInfo.CircleSystemMsg);
		assertEquals("join", ((CircleInfo.CircleSystemMsg) system).data.get(0).type);
	}

	@Test
	public void errorAndUnknownAndNotLongPolling() {
		// An error object with no action still yields a message, with code read as the string from
		// error.code.
		IMessage error = MessageFactory.createMessage("{\"error\":{\"code\":\"-1999\",\"message\":\"token\"}}");
		assertTrue(error instanceof MessageEntityComponent.ComErrorMessage);
		assertEquals("-1999", error.code);

		// An unknown data_type under the longPolling action falls back to ComUnresolvedMessage
		// instead of null.
		assertTrue(MessageFactory.createMessage(push("something_new", "\"data\":[]"))
				instanceof MessageEntityComponent.ComUnresolvedMessage);
		// Of the inputs tested, only an action other than longPolling gives null.
		assertNull(MessageFactory.createMessage("{\"action\":\"other\"}"));
	}
}
