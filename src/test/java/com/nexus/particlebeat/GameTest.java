/*
 * Plays songs through the whole app and inspects the running game: start saves preferences with
 * the privacy dialog already seen, taps to the menu and into NOISE or ENTROPY on a path, and keeps
 * the game so field can read its private fields by name. Tests then drive touches, keys and time
 * through phone and check the joystick, bombs, pausing, playlists, the results screen, sharing,
 * the menu-song choice and the score file.
 */
package com.nexus.particlebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import Nexus.AudioPlayer.DecoderPlayer;
import Nexus.AudioPlayer.MD5Checksum;
import Nexus.Entities.Enemy;
import Nexus.Entities.Player;
import Nexus.Events.BGPulseEvent;
import Nexus.Events.StringEvent;
import Nexus.Events.StringPassageEventLR;
import Nexus.Events.StringPassageEventRL;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class GameTest extends AppTest {
	/**
	 * Match the ints the game keeps in its status field.
	 */
	private static final int PLAYING = 0, PAUSED = 1, POSTGAME = 2;

	private ParticleBeatGame game;

	private ParticleBeatGame start(String path, boolean entropy) throws Exception {
		savePrefs(seenPrefs());
		startToMenu();
		return game = play(path, entropy);
	}

	/**
	 * The result type comes from the call site, so a wrong type shows up only where the value is
	 * used; game must be set first.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(game, name);
	}

	/**
	 * Two taps 100 ms apart count as a double tap; the trailing wait keeps the next gesture
	 * separate.
	 */
	private void doubleTap(float x, float y) {
		phone.tap(x, y);
		phone.waitMs(100);
		phone.tap(x, y);
		phone.waitMs(100);
	}

	@Test
	public void theSongPlaysItsBeatsPulseAndSpawnAndTheJoystickMoves() throws Exception {
		start(song("beat120.mp3"), false);
		assertTrue(this.<Music>field("mp3Sound").isPlaying());
		Player player = field("player");
		float x = player.getX(), y = player.getY();
		phone.waitMs(300);
		// Drags 60 px to the right and holds for 500 ms; the player must move right by over 0.1
		// while y stays within 0.1.
		phone.down(200, 500, 0);
		phone.waitMs(50);
		phone.move(260, 500, 0);
		phone.waitMs(500);
		phone.up(0);
		assertTrue(player.getX() > x + 0.1f);
		assertEquals(y, player.getY(), 0.1f);
		Array<Body> bodies = field("bodies");
		// Polls the Array read above, so new enemies show up only while the game keeps adding to
		// that same instance.
		assertTrue("enemies spawned", phone.waitFor(7000, () -> {
			for (Body body : bodies)
				if (body.getUserData() instanceof Enemy)
					return true;
			return false;
		}));
		assertTrue(BGPulseEvent.getLastPulse() > 0);
	}

	@Test
	public void noiseBombsCrushAboveRepulseBelow() throws Exception {
		start(song("beat120.mp3"), false);
		phone.waitMs(500);
		phone.down(1000, 200, 0);
		phone.waitMs(400);
		phone.up(0);
		// A held press leaves three bombs; the 600 ms waits between gestures keep them from
		// pairing with one another.
		assertEquals("a held finger is no double tap", 3, (int) field("bombs"));
		phone.waitMs(600);
		doubleTap(1000, 200);
		phone.tap(1000, 200);
		assertEquals("a third tap is no second double tap", 2, (int) field("bombs"));
		Player player = field("player");
		// The double tap at y 200 spent a bomb without repulsing; the one at y 500 spends another
		// and starts it.
		assertFalse(player.isRepulsing());
		phone.waitMs(600);
		doubleTap(1000, 500);
		assertEquals(1, (int) field("bombs"));
		assertTrue(player.isRepulsing());
		phone.waitMs(600);
		phone.tap(1000, 200);
		phone.waitMs(600);
		phone.tap(1000, 200);
		assertEquals("taps 500 ms apart are no double tap", 1, (int) field("bombs"));
	}

	@Test
	public void aShortTitleOfWideGlyphsIsShownWhole() throws Exception {
		start(song("wide.mp3"), false);
		String title = DecoderPlayer.getTagStringStatic(song("wide.mp3"));
		// The title from the tags appears in the first string event followed by "...", with
		// nothing cut off.
		assertEquals(title + "...", ReflectionHelpers.getField(this.<List<StringEvent>>field("StringEventList").get(0), "str"));
	}

	@Test
	public void multiplierPassagesEndOnceTheirLinesHaveCrossed() {
		phone = Phone.start(false);
		SpriteBatch batch = new SpriteBatch();
		batch.begin();
		// Each passage kind runs ten times on the open batch, and playEvent must return false
		// within 1000 frames.
		for (int i = 0; i < 10; i++)
			for (StringEvent passage : new StringEvent[] { new StringPassageEventLR(FontLoader.get15ptFont(), batch, "X5", 1200),
					new StringPassageEventRL(FontLoader.get15ptFont(), batch, "X5", 1200) }) {
				int frames = 0;
				while (passage.playEvent())
					assertTrue("a passage of up to three lines ends", ++frames < 1000);
			}
		batch.end();
		batch.dispose();
	}

	@Test
	public void entropyScattersBelow() throws Exception {
		start(song("beat120.mp3"), true);
		phone.waitMs(500);
		// In ENTROPY a double tap at y 500 still spends a bomb but starts no repulsion.
		doubleTap(1000, 500);
		assertEquals(2, (int) field("bombs"));
		assertFalse(this.<Player>field("player").isRepulsing());
	}

	@Test
	public void pauseResumeAndQuitToTheSelection() throws Exception {
		Preferences prf = seenPrefs();
		prf.menuBGMPath = song("beat150.mp3");
		savePrefs(prf);
		startToMenu();
		game = play(song("beat120.mp3"), false);
		// Starting a game stops the menu song, clearing SplashScreen.BGMPlayer, and hides the ad
		// view.
		assertTrue(phone.waitFor(1000, () -> phone.activity.getAdView().getVisibility() == View.GONE));
		assertTrue(SplashScreen.BGMPlayer == null);
		phone.waitMs(500);
		// The tap at (640, 28) pauses and shows the ad, (320, 360) resumes, the back key pauses
		// again, and (960, 360) quits to the selection with the menu song playing.
		phone.tap(640, 28);
		assertEquals(PAUSED, (int) field("status"));
		assertFalse(this.<Music>field("mp3Sound").isPlaying());
		assertEquals(View.VISIBLE, phone.activity.getAdView().getVisibility());
		phone.tap(320, 360);
		assertEquals(PLAYING, (int) field("status"));
		assertTrue(this.<Music>field("mp3Sound").isPlaying());
		assertEquals(View.GONE, phone.activity.getAdView().getVisibility());
		phone.waitMs(300);
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(PAUSED, (int) field("status"));
		tapTo(960, 360, SelectionScreen.class);
		assertTrue(SplashScreen.BGMPlayer.isPlaying());
		assertEquals(View.VISIBLE, phone.activity.getAdView().getVisibility());
	}

	@Test
	public void aFinishedSongStartsTheNextAndTheLastGivesTheResults() throws Exception {
		File playlist = new File(Phone.storage(), "twice.m3u");
		Files.write(playlist.toPath(), Arrays.asList(song("plain.mp3"), song("plain.mp3")));
		savePrefs(seenPrefs());
		startToMenu();
		// A playlist's score key is the MD5 of its song paths joined together; the best is set
		// beforehand in the ENTROPY row, so the results must show it.
		String hash = MD5Checksum.getMD5ChecksumFromString(song("plain.mp3") + song("plain.mp3"));
		ScoreManager.setScoreOnFile(hash, 999999, true, false);
		game = play(playlist.getPath(), true);
		assertTrue(phone.waitFor(8000, () -> this.<Array<String>>field("playedSongs").size == 2));
		assertEquals(PLAYING, (int) field("status"));
		assertTrue(this.<Music>field("mp3Sound").isPlaying());
		assertTrue(phone.waitFor(8000, () -> (int) field("status") == POSTGAME));
		assertEquals("BEST 0000999999", field("bestString"));
		assertEquals("ENTROPY - NORMAL", field("modeString"));
		// Stays 999999, so the run's score did not overwrite the higher best.
		assertEquals(999999, ScoreManager.getScoreOnFile(hash, true, false));
		tapTo(1160, 693, SelectionScreen.class);
	}

	@Test
	public void deathGivesTheResultsWithTheScoreStoredAndShare() throws Exception {
		start(song("beat120.mp3"), false);
		phone.waitMs(1000);
		// Damage is static, so it is taken off again once the results show.
		Player.addDamage(1000f);
		assertTrue(phone.waitFor(500, () -> (int) field("status") == POSTGAME));
		Player.removeDamage(1000f);
		String hash = MD5Checksum.getMD5ChecksumFromString(song("beat120.mp3"));
		int score = field("score");
		assertEquals(score, ScoreManager.getScoreOnFile(hash, false, false));
		// The best is padded to ten digits, e.g. 4200 becomes BEST 0000004200.
		assertEquals(String.format("BEST %010d", score), field("bestString"));
		assertEquals("NOISE - NORMAL", field("modeString"));
		phone.waitMs(1000);
		// The share button should start a chooser wrapping a plain-text SEND intent, as
		// SharingManager.share builds; phone.started holds the started intents.
		phone.tap(120, 693);
		Intent chooser = phone.started.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void aboutHalfOfTheResultsMakeTheLastSongTheMenuSong() throws Exception {
		start(song("beat120.mp3"), false);
		int chosen = 0;
		// Sixty draws, each clearing the path and waiting up to 300 ms for setMenuSong to set it;
		// the 10 to 50 bounds allow for chance around one half.
		for (int i = 0; i < 60; i++) {
			SplashScreen.setMenuBGMPath("");
			ReflectionHelpers.callInstanceMethod(game, "setMenuSong");
			long until = System.currentTimeMillis() + 300;
			while (SplashScreen.menuBGMPath.isEmpty() && System.currentTimeMillis() < until)
				Thread.sleep(2);
			if (!SplashScreen.menuBGMPath.isEmpty()) {
				chosen++;
				// A short wait before reading the saved preferences, which must then name this
				// song.
				Thread.sleep(50);
				assertEquals(song("beat120.mp3"), Preferences.loadPreferences().menuBGMPath);
			}
		}
		assertTrue("chosen " + chosen + " of 60", chosen >= 10 && chosen <= 50);
	}

	@Test
	public void scoresKeepOneRowPerPlaylistAndModeRaisedOnlyByHigherScores() throws Exception {
		savePrefs(seenPrefs());
		startToMenu();
		// setScoreOnFile returns the best held before the call and keeps the higher score; each
		// flag pair and each key is its own row starting at 0.
		assertEquals(0, ScoreManager.setScoreOnFile("list", 500, false, false));
		assertEquals(500, ScoreManager.setScoreOnFile("list", 300, false, false));
		assertEquals(500, ScoreManager.getScoreOnFile("list", false, false));
		assertEquals(500, ScoreManager.setScoreOnFile("list", 800, false, false));
		assertEquals(800, ScoreManager.getScoreOnFile("list", false, false));
		assertEquals(0, ScoreManager.getScoreOnFile("list", false, true));
		assertEquals(0, ScoreManager.getScoreOnFile("list", true, false));
		assertEquals(0, ScoreManager.getScoreOnFile("other", false, false));
	}
}
