package com.nexus.particlebeat;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Screen;

import java.io.File;

import Nexus.Buttons.Button;
import java.io.ObjectOutputStream;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app on the phone stand-in; each test finishes it, so the next one starts clean. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Phone phone;

	@After
	public void finishApp() {
		if (phone != null)
			phone.finish();
	}

	protected static String song(String name) {
		return new File("src/test/resources/songs/" + name).getAbsolutePath();
	}

	/** Writes the preferences file before the app starts. */
	protected static void savePrefs(Preferences prf) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(RuntimeEnvironment.getApplication().openFileOutput("preferences", 0))) {
			out.writeObject(prf);
		}
	}

	/** A later start with the privacy dialog already closed. */
	protected static Preferences seenPrefs() {
		Preferences prf = new Preferences();
		prf.isFirstRun = false;
		return prf;
	}

	/** Starts the app and taps through the splash screen to the main menu. */
	protected void startToMenu() throws Exception {
		phone = Phone.start(false);
		assertTrue(phone.waitFor(4000, () -> phone.screen() instanceof SplashScreen && phone.screen().getClass() == SplashScreen.class));
		phone.waitMs(600);
		phone.tap(640, 360);
		assertTrue(phone.waitFor(2000, () -> phone.screen() instanceof MainMenu));
	}

	/** Taps the selection screen's path bar and picks path in the file dialog. */
	protected void choose(String path) {
		phone.waitMs(500);
		phone.tap(640, 148);
		assertTrue(phone.waitFor(1000, () -> phone.openDialog() != null));
		phone.pick(path);
	}

	protected static boolean playEnabled(Screen selection) {
		return ((Button) ReflectionHelpers.getField(selection, "playButton")).getPushable();
	}

	/** From the main menu to the game (NOISE or ENTROPY) on path. */
	protected ParticleBeatGame play(String path, boolean entropy) {
		tapTo(entropy ? 914 : 365, 186, SelectionScreen.class);
		Screen selection = phone.screen();
		choose(path);
		assertTrue(phone.waitFor(3000, () -> playEnabled(selection)));
		tapTo(1005, 375, ParticleBeatGame.class);
		return (ParticleBeatGame) phone.screen();
	}

	/** Taps a button and waits for the screen it leads to. */
	protected void tapTo(float x, float y, Class<?> screen) {
		phone.waitMs(500);
		phone.tap(x, y);
		assertTrue("no " + screen.getSimpleName() + " in " + phone.lines, phone.waitFor(5000, () -> screen.isInstance(phone.screen())));
	}
}
