/*
 * Walks through the options screen and checks that applied settings are saved to the preferences
 * file and read back at the next start, along with sensitivity wrapping, cache clearing and the
 * guide and credits pages, and that a visit to options leaves a newly saved menu song, dark mode
 * and shuffle as they were.
 */
package com.nexus.particlebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.RatioResolutionStrategy;

import java.io.File;

import Nexus.Events.EventUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class OptionsTest extends AppTest {
	/**
	 * Logged toast when an applied change needs a restart; the second test shows a sensitivity
	 * change alone does not log it.
	 */
	private static final String RESTART = "toast Restart the app for the changes to take effect.";

	private void toOptions() {
		tapTo(365, 474, OptionsScreen.class);
	}

	@Test
	public void settingsAreSavedOnApplyAndReadAtTheNextStart() throws Exception {
		savePrefs(seenPrefs());
		startToMenu();
		// The default view stretches to fill; once fixed ratio is saved and the app restarts, it
		// uses a ratio strategy.
		assertTrue(ReflectionHelpers.getField(phone.activity.getView(), "resolutionStrategy") instanceof FillResolutionStrategy);
		toOptions();
		phone.waitMs(500);
		phone.tap(640, 370); // relative joystick: off
		phone.waitMs(500);
		phone.tap(640, 270); // grain: off
		phone.waitMs(500);
		phone.tap(640, 170); // fixed aspect ratio: on
		phone.waitMs(500);
		phone.tap(640, 470); // sensitivity: 1.0 to 1.1
		tapTo(120, 26, MainMenu.class);
		phone.waitMs(100);
		assertTrue(phone.lines.contains(RESTART));
		Preferences saved = Preferences.loadPreferences();
		assertFalse(saved.relativeJoystick);
		assertFalse(saved.noiseEffect);
		assertTrue(saved.fixedRatio);
		assertEquals(1.1f, saved.sensitivity, 0);
		phone.finish();

		// Sets these statics opposite to the saved values, so the checks after the restart prove
		// they came from the file.
		EventUtil.setSensitivity(1f);
		NoisyScreen.setNoise(true);
		phone = Phone.start(false);
		assertTrue(ReflectionHelpers.getField(phone.activity.getView(), "resolutionStrategy") instanceof RatioResolutionStrategy);
		// With sensitivity 1.1 read back, a dead zone of 16 becomes 14.
		assertEquals(14, EventUtil.getDeadZone(16));
		assertFalse(NoisyScreen.noise);
		assertFalse(SplashScreen.relativeJoystick);
	}

	@Test
	public void sensitivityCyclesFromOnePointThreeBackToOneHalf() throws Exception {
		Preferences prf = seenPrefs();
		prf.sensitivity = 1.2f;
		savePrefs(prf);
		startToMenu();
		toOptions();
		phone.waitMs(500);
		// Two taps from 1.2 give 1.3 and then wrap to 0.5; the back key applies the change like
		// the back button.
		phone.tap(640, 470);
		phone.waitMs(500);
		phone.tap(640, 470);
		phone.key(KeyEvent.KEYCODE_BACK);
		assertTrue(phone.waitFor(2000, () -> phone.screen() instanceof MainMenu));
		assertEquals(0.5f, Preferences.loadPreferences().sensitivity, 0);
		assertFalse("only the aspect ratio asks for a restart", phone.lines.contains(RESTART));
	}

	@Test
	public void clearCacheDeletesTheCachedSongs() throws Exception {
		File cache = new File(Phone.storage(), "cachedsongs");
		cache.mkdirs();
		// An empty .pbv file placed in cachedsongs; the tap at (1005, 270) must delete it.
		File cached = new File(cache, "0123.pbv");
		cached.createNewFile();
		savePrefs(seenPrefs());
		startToMenu();
		toOptions();
		phone.waitMs(500);
		phone.tap(1005, 270);
		assertTrue(phone.waitFor(2000, () -> !cached.exists()));
	}

	@Test
	public void guideCreditsAndBack() throws Exception {
		savePrefs(seenPrefs());
		startToMenu();
		tapTo(914, 474, GuideScreen.class);
		tapTo(1160, 26, CreditsScreen.class);
		tapTo(120, 26, GuideScreen.class);
		tapTo(120, 26, MainMenu.class);
	}

	@Test
	public void aMenuSongSavedSinceTheLastVisitSurvivesApply() throws Exception {
		savePrefs(seenPrefs());
		startToMenu();
		toOptions();
		tapTo(120, 26, MainMenu.class);
		// Options applied after this save must keep the new menu song rather than write back an
		// older copy of the preferences.
		Preferences prf = Preferences.loadPreferences(); // as a finished game saves its song
		prf.menuBGMPath = song("beat120.mp3");
		Preferences.savePreferences(prf);
		toOptions();
		tapTo(120, 26, MainMenu.class);
		assertEquals(song("beat120.mp3"), Preferences.loadPreferences().menuBGMPath);
	}

	@Test
	public void visitingOptionsKeepsDarkModeAndShuffle() throws Exception {
		savePrefs(seenPrefs());
		startToMenu();
		tapTo(365, 186, SelectionScreen.class);
		phone.waitMs(500);
		phone.tap(425, 375); // shuffle
		phone.waitMs(500);
		phone.tap(640, 475); // dark mode
		tapTo(120, 26, MainMenu.class);
		toOptions();
		tapTo(120, 26, MainMenu.class);
		// Both flags set on the selection screen survive a visit to options.
		assertTrue(SplashScreen.randomizedMode);
		assertTrue(SplashScreen.diffuseLighting);
	}
}
