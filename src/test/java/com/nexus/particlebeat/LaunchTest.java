/*
 * Checks start-up and leaving the app: the fade-in and logo screens, the splash timing, the ad
 * view hidden until the main menu, early taps ignored, the privacy dialog on first run only, the
 * double exit by button or back key, and a saved menu song looping. phone.lines is read as a log
 * of what the app did, with entries for screens, toasts, dialogs and exit.
 */
package com.nexus.particlebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class LaunchTest extends AppTest {

	@Test
	public void logoThenSplashThenMenuWithTheAd() {
		phone = Phone.start(false);
		assertEquals("screen FadeInScreen", phone.lines.get(0));
		assertTrue(phone.waitFor(1000, () -> phone.screen() instanceof LogoScreen));
		long logo = SystemClock.uptimeMillis();
		assertTrue(phone.waitFor(4000, () -> phone.screen().getClass() == SplashScreen.class));
		long shown = SystemClock.uptimeMillis() - logo;
		// The splash must follow the logo by at least 2 s and under 3 s, timed from when the logo
		// was first seen.
		assertTrue("splash after " + shown + " ms", shown >= 2000 && shown < 3000);
		assertEquals(View.GONE, phone.activity.getAdView().getVisibility());
		phone.waitMs(600);
		phone.tap(640, 360);
		assertTrue(phone.waitFor(2000, () -> phone.screen() instanceof MainMenu));
		assertEquals(View.VISIBLE, phone.activity.getAdView().getVisibility());
		// Once the menu shows, the ad view is visible and attached to a parent view.
		assertTrue(phone.activity.getAdView().getParent() != null);
	}

	@Test
	public void aTapInTheFirstHalfSecondIsNotTaken() {
		phone = Phone.start(false);
		assertTrue(phone.waitFor(4000, () -> phone.screen().getClass() == SplashScreen.class));
		phone.tap(640, 360);
		phone.waitMs(1000);
		// A tap right after the splash appears is dropped; startToMenu waits 600 ms before
		// tapping, past this window.
		assertEquals(SplashScreen.class, phone.screen().getClass());
	}

	@Test
	public void privacyDialogOnFirstRunOnly() throws Exception {
		// No preferences are saved first, so this is a first run; closing the dialog stores
		// isFirstRun false and the next start logs no dialog.
		startToMenu();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(phone.activity.getString(R.string.cookieMessage), shadowOf(dialog).getMessage().toString());
		phone.press("Close");
		assertFalse(dialog.isShowing());
		assertFalse(Preferences.loadPreferences().isFirstRun);
		phone.finish();
		startToMenu();
		phone.waitMs(500);
		assertFalse(phone.lines.toString(), phone.lines.stream().anyMatch(l -> l.startsWith("dialog")));
	}

	@Test
	public void quitOnceShowsTheToastTwiceExits() throws Exception {
		savePrefs(seenPrefs());
		startToMenu();
		phone.waitMs(500);
		phone.down(120, 26, 0);
		phone.waitMs(400);
		phone.up(0);
		// A 400 ms hold at the quit button is one press; the toast shows only after a further 600
		// ms, and two quick taps then log exit.
		assertFalse("one long press is one press", phone.lines.contains("exit"));
		assertFalse(phone.lines.contains("toast Tap again to exit."));
		phone.waitMs(600);
		assertTrue(phone.lines.contains("toast Tap again to exit."));
		assertFalse(phone.activity.isFinishing());
		phone.tap(120, 26);
		phone.waitMs(100);
		phone.tap(120, 26);
		phone.waitMs(100);
		assertTrue(phone.lines.contains("exit"));
	}

	@Test
	public void backKeyTwiceExitsFromTheMenu() throws Exception {
		savePrefs(seenPrefs());
		startToMenu();
		phone.waitMs(500);
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.waitMs(100);
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.waitMs(100);
		assertTrue(phone.lines.toString(), phone.lines.contains("exit"));
	}

	@Test
	public void savedMenuSongLoopsWithItsTags() throws Exception {
		Preferences prf = seenPrefs();
		prf.menuBGMPath = song("beat120.mp3");
		savePrefs(prf);
		phone = Phone.start(false);
		assertTrue(phone.waitFor(4000, () -> phone.screen().getClass() == SplashScreen.class));
		// The saved path plays on the splash, looping, with the title built from its tags.
		assertTrue(SplashScreen.BGMPlayer.isPlaying());
		assertTrue(SplashScreen.BGMPlayer.isLooping());
		Object title = ReflectionHelpers.getField(phone.screen(), "BGMTitleEvent");
		assertEquals("Steady - Tests - Sox", ReflectionHelpers.getField(title, "str"));
	}
}
