/*
 * Launches the app from its launcher intent on a 360x640 dp xhdpi screen with native graphics,
 * then runs it for a set time and prints and pictures the first screen, every new top screen, and
 * the final one.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the manifest's launcher activity as the phone would, follows each screen
 * that it opens, and prints and draws each one. Not a test: surefire runs it only when named (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		AppDriver phone = new AppDriver();
		Activity last = phone.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		phone.show();
		// The running time comes from the launch.seconds system property and defaults to 20
		// seconds.
		long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 20) * 1000;
		while (System.currentTimeMillis() < end) {
			Activity now = phone.run(500);
			// A screen is shown only when the top activity changes, and a null top (every activity
			// gone) is skipped.
			if (now != last && now != null) {
				phone.show();
				last = now;
			}
		}
		phone.show();
	}
}
