package com.sollazo.business.ui.square;

import static com.sollazo.business.ServerAccounts.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.LocationUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Nearby "FangFeng": a second after it opens the screen searches once by itself (ripple and vibration while it asks) and
 * puts the faces of those who pressed close by in the honeycomb.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	private Account near;
	private ActivityController<FangFengActivity> controller;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		near = ServerAccounts.register("13800000141", "王芳");
		near.postAs("https://service.example/api/beehive", "lng", "116.4000", "lat", "39.9000");
		ServerAccounts.register("13800000143", "赵强").postAs("https://service.example/api/beehive", "lng", "117.0000", "lat", "39.9000");
		ServerAccounts.register("13800000142", "李明").logIn();
	}

	@After
	public void leave() {
		// a ripple left running by a failed test would keep the looper from ever idling while the screen closes
		controller.get().findViewById(R.id.fd_img).clearAnimation();
		controller.pause().stop().destroy();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** Saves the device's last position where the app's location helper (one for the process) keeps it. */
	private static void locatedAt(String lng, String lat) throws Exception {
		Field context = LocationUtils.class.getDeclaredField("context");
		context.setAccessible(true);
		((Context) context.get(LocationUtils.getInstance(RuntimeEnvironment.getApplication()))).getSharedPreferences("location", Context.MODE_PRIVATE)
				.edit().putString("lng", lng).putString("lat", lat).commit();
	}

	/**
	 * Runs the main looper task by task until the condition holds, 10 s at most: while the ripple runs each frame asks
	 * for the next at once, so the looper never idles (ServerAccounts.waitFor would not come back).
	 */
	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			if (main.isIdle()) {
				Thread.sleep(10);
			} else {
				main.runOneTask();
			}
		}
	}

	/** The honeycomb cells that hold a face (the tag is the face's address). */
	private static List<View> faces(View view, List<View> into) {
		if (view.getTag() instanceof String) {
			into.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				faces(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	private FangFengActivity open() {
		controller = Robolectric.buildActivity(FangFengActivity.class).setup();
		return controller.get();
	}

	private static void stillAfterTheSearch(FangFengActivity screen) {
		assertNull(screen.findViewById(R.id.fd_img).getAnimation());
		assertFalse(shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void theFirstSearchFillsTheHoneycombWithWhoPressedNearby() throws Exception {
		locatedAt("116.4010", "39.9005");
		FangFengActivity screen = open();
		View honeycomb = screen.findViewById(R.id.fangfeng_out_layout);
		waitFor("the honeycomb", () -> faces(honeycomb, new ArrayList<>()).size() == 1);
		stillAfterTheSearch(screen);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_head_title_publish).getVisibility());

		faces(honeycomb, new ArrayList<>()).get(0).performClick();
		assertEquals(near.uid, started(SuperCardActivity.class).getStringExtra("uid"));
	}

	@Test
	public void withNoPositionItSaysSoAndStops() throws Exception {
		locatedAt("0", "0");
		FangFengActivity screen = open();
		waitFor("the notice", () -> screen.getString(R.string.sign_in_result_00).equals(ShadowToast.getTextOfLatestToast()));
		stillAfterTheSearch(screen);
		assertEquals(0, faces(screen.findViewById(R.id.fangfeng_out_layout), new ArrayList<>()).size());
	}
}
