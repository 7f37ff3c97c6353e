/*
 * Runs the app's start under Robolectric, from a plain launcher intent. The splash screen must
 * come first; with the portal flag off the driver must reach the login screen. With the flag on
 * and a page address set through Backend.admin, the portal screen must load exactly that address
 * and stay on top.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.brinonex.yaboshequ.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, splash, the portal's answer, then the login screen or the portal's web page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppDriver phone = new AppDriver();

	@Before
	public void setUp() {
		Backend.newDevice();
	}

	/**
	 * Puts the portal flag back to 0 after every test, so a test that switched the web page on
	 * does not carry it into the next one.
	 */
	@After
	public void tearDown() {
		Backend.admin("admin_setdata", "key", "portal.is_show_wap", "value", "0");
	}

	@Test
	public void launcherReachesLoginScreen() throws Exception {
		Activity splash = phone.start(new Intent(Intent.ACTION_MAIN));
		assertTrue(splash instanceof SplashActivity);
		Activity top = phone.runUntil(LoginActivity.class, 20000);
		assertTrue("login screen, not " + top, top instanceof LoginActivity);
		assertTrue(Backend.texts(top).contains("登录"));
	}

	@Test
	public void portalShowsItsWebPage() throws Exception {
		Backend.admin("admin_setdata", "key", "portal.wapurl", "value", "http://portal.example/index.html");
		Backend.admin("admin_setdata", "key", "portal.is_show_wap", "value", "1");
		phone.start(new Intent(Intent.ACTION_MAIN));
		Activity top = phone.runUntil(WjhMainUrlActivity.class, 10000);
		// Keeps running after the portal screen has appeared, so the next check fails if the app
		// moves on from it instead of staying there.
		phone.run(3000);
		assertTrue(phone.top() instanceof WjhMainUrlActivity);
		WebView web = top.findViewById(R.id.wv_main);
		assertEquals("http://portal.example/index.html", shadowOf(web).getLastLoadedUrl());
	}
}
