/*
 * Exercises BaseActivity.sendRequest against a JDK HttpServer on a free loopback port, with no app
 * server involved. Each test sets the reply body, sends a RequestVo and polls until its callback
 * fills an AtomicReference. The handler records the request body and the x-jiyu-uid header so
 * tests can check what was sent. The test's own waitFor idles the main looper between sleeps so
 * callbacks posted there can run. The last test checks AppContext's save and clear of the login
 * directly.
 */
package com.sollazo.business.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A request goes RequestVo -> BaseTask (HttpUtil) -> a reply -> DataCallback on the main thread, for both
 * generations of callbacks; a token error sends the user to GuideLeadActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

	private HttpServer server;
	/**
	 * Written by the test thread and read by the server's handler thread, hence volatile.
	 */
	private volatile String reply;
	/**
	 * Written by the handler thread and read by the test, so the values cross threads safely.
	 */
	private final AtomicReference<String> received = new AtomicReference<String>();
	private final AtomicReference<String> uidHeader = new AtomicReference<String>();
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Reads the whole body before replying, so received holds the full request.
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			received.set(body.toString("UTF-8"));
			uidHeader.set(exchange.getRequestHeaders().getFirst("x-jiyu-uid"));
			// reply must be set before any request is sent; each test sets it first.
			byte[] out = reply.getBytes("UTF-8");
			// The exact byte length is sent as the content length, so the client reads exactly the
			// reply.
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Builds a request to base plus the action name, with fixed uid "42" and token "t42" in its
	 * data map.
	 */
	private RequestVo request(String action) {
		RequestVo vo = new RequestVo();
		vo.requestUrl = base + action;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", "42");
		map.put("apptoken", "t42");
		vo.requestDataMap = map;
		return vo;
	}

	/**
	 * Polls for up to 10 seconds, idling the main looper then sleeping 10 ms each round. On
	 * timeout it returns quietly and leaves the failure to the assert that follows.
	 */
	private static void waitFor(AtomicReference<?> done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (done.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void currentCallbackGetsTheReply() throws Exception {
		reply = "{\"success\":1,\"level\":3}";
		final AtomicReference<String> result = new AtomicReference<String>();
		BaseActivity.sendRequest(RuntimeEnvironment.getApplication(), request("getcardlevel"),
				new BaseActivity.DataCallback<String>() {
					@Override
					public void onResult(String obj, boolean isCache) {
						result.set(obj + "|" + isCache);
					}
				});
		waitFor(result);
		// The current callback receives the raw reply body, with isCache false for a network
		// reply.
		assertEquals(reply + "|false", result.get());
		// The data map is sent as JSON, so the uid shows up as a quoted string field.
		assertTrue(received.get().contains("\"uid\":\"42\""));
	}

	@Test
	public void olderCallbackGetsTheReplyThroughProcessData() throws Exception {
		reply = "{\"id\":\"1\",\"result\":\"ok\"}";
		final AtomicReference<String> result = new AtomicReference<String>();
		BaseActivity.sendRequest(RuntimeEnvironment.getApplication(), request("api"),
				new BaseActivity.DataCallback<String>() {
					@Override
					public void processData(String paramObject, boolean paramBoolean) {
						// The older callback style receives the same body through processData
						// instead of onResult.
						result.set(paramObject);
					}
				});
		waitFor(result);
		assertEquals(reply, result.get());
	}

	@Test
	public void tokenErrorOpensGuideLead() throws Exception {
		// Error code -1999 is the reply that must end the session.
		reply = "{\"success\":0,\"error\":{\"code\":-1999,\"message\":\"请重新登录\"}}";
		final AtomicReference<String> result = new AtomicReference<String>();
		BaseActivity.sendRequest(RuntimeEnvironment.getApplication(), request("getcardlevel"),
				new BaseActivity.DataCallback<String>() {
					@Override
					public void onResult(String obj, boolean isCache) {
						result.set(String.valueOf(obj));
					}
				});
		waitFor(result);
		// On this error the callback still runs, but with null.
		assertEquals("null", result.get());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(GuideLeadActivity.class.getName(), started.getComponent().getClassName());
		// The guide receives the server's error message as its "message" extra.
		assertEquals("请重新登录", started.getStringExtra("message"));
		assertTrue(!AppContext.getInstance().isLogin());
	}

	@Test
	public void eachRequestNamesTheUserLoggedInWhenItIsSent() throws Exception {
		reply = "{\"success\":1}";
		// Two users in turn, while the data map keeps "42" both times: for "43" the header can
		// only come from the saved session.
		for (String uid : new String[] { "42", "43" }) {
			// Saving the login before sending makes this uid the current user.
			AppContext.getInstance().saveLoginInfo(new com.sollazo.business.parser.UserParser()
					.parseLoginBean("{\"uid\":\"" + uid + "\",\"token\":\"t" + uid + "\"}"));
			final AtomicReference<String> result = new AtomicReference<String>();
			BaseActivity.sendRequest(RuntimeEnvironment.getApplication(), request("getcardlevel"),
					new BaseActivity.DataCallback<String>() {
						@Override
						public void onResult(String obj, boolean isCache) {
							result.set(String.valueOf(obj));
						}
					});
			waitFor(result);
			// The header names the user logged in when the request went out.
			assertEquals(uid, uidHeader.get());
		}
	}

	@Test
	public void loginIsKeptAndCleared() {
		AppContext app = AppContext.getInstance();
		com.sollazo.business.bean.User user = new com.sollazo.business.parser.UserParser()
				.parseLoginBean("{\"uid\":\"42\",\"token\":\"t42\",\"name\":\"张三\"}");
		app.saveLoginInfo(user);
		assertTrue(app.isLogin());
		// getLoginUid parses the stored uid string into the int 42.
		assertEquals(42, app.getLoginUid());
		assertEquals("t42", app.getAppToken());
		assertEquals("张三", app.getLoginInfo().getName());
		app.cleanLoginInfo();
		// After clearing, the uid reads as 0 and the stored login as "0", not null.
		assertEquals(0, app.getLoginUid());
		assertEquals("0", app.getLoginInfo().getUid());
	}
}
