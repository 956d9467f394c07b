package com.sollazo.business.ui.square;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.ui.supercard.SuperCardActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** Nearby "FangFeng": holding the button finds who else pressed close by; an avatar opens that person's card. */
@RunWith(RobolectricTestRunner.class)
public class FangFengTest {

	private Account other;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		other = ServerAccounts.register("13800000121", "王芳");
		other.postAs("https://service.example/api/beehive", "lng", "116.4000", "lat", "39.9000");
		ServerAccounts.register("13800000122", "李明").logIn();
		RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE).edit().putString("lng", "116.4010")
				.putString("lat", "39.9005").commit();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void holdingTheButtonFindsWhoPressedNearby() {
		FangFengActivity screen = Robolectric.buildActivity(FangFengActivity.class).setup().get();
		View button = screen.findViewById(R.id.fang_feng_btn);
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		ViewGroup honeycomb = (ViewGroup) screen.findViewById(R.id.fangfeng_out_layout);
		View[] avatar = new View[1];
		// the ripple repeats for as long as the button is held, so the main looper never idles: run its tasks one by one
		long end = System.currentTimeMillis() + 10000;
		while ((avatar[0] = withTag(honeycomb)) == null) {
			assertTrue("timed out waiting for the honeycomb", System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				pause();
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_head_title_publish).getVisibility());

		avatar[0].performClick();
		Intent card = ServerAccounts.started(SuperCardActivity.class);
		assertEquals(other.uid, card.getStringExtra("uid"));
	}

	private static void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The one honeycomb cell that holds a face (its tag is the face's address). */
	private static View withTag(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getTag() instanceof String) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = withTag((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
