/*
 * Drives the launcher under Robolectric and checks only where it routes, reading each next screen
 * from the shadow's queue of started intents rather than running it. Without a saved login it
 * expects the guide, and the guide's login button starts the login screen. With a login saved
 * through the shared AppContext singleton, it expects the main screen.
 */
package com.sollazo.business.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes by the stored login: the guide for a new user, the main screen for a logged-in one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void withoutAStoredLoginTheLauncherShowsTheGuide() {
		EngineStartSplashActivity splash = Robolectric.setupActivity(EngineStartSplashActivity.class);
		// The splash decides its route during setup, so the next started intent is already queued
		// when setupActivity returns.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideLeadActivity.class.getName(), next.getComponent().getClassName());

		GuideLeadActivity guide = Robolectric.buildActivity(GuideLeadActivity.class, next).setup().get();
		assertNotNull(guide.findViewById(R.id.guide_vp_container));
		guide.findViewById(R.id.btn_login_register).performClick();
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The extra is read with a default of -1, so an intent missing islogin fails here rather
		// than passing as 0.
		assertEquals(1, login.getIntExtra("islogin", -1));
	}

	@Test
	public void withAStoredLoginTheLauncherOpensTheMainScreen() {
		User user = new User();
		user.setUid("1001");
		user.setToken("token-1001");
		user.setRememberMe(true);
		// The login has to be saved before the splash is built, because the splash reads it while
		// it sets up.
		AppContext.getInstance().saveLoginInfo(user);

		EngineStartSplashActivity splash = Robolectric.setupActivity(EngineStartSplashActivity.class);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
