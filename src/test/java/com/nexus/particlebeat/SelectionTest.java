/*
 * Tests the selection screen reached from the main menu: toSelection opens it with the privacy
 * dialog seen, copy puts test songs into the app's storage, and scanner reads the screen's song
 * list. The tests pick files, playlists and folders through the file dialog, flip the difficulty,
 * shuffle and dark-mode switches, and start games to check beat analysis, the .pbv cache named by
 * the song's MD5 and its reuse, and titles from tags.
 */
package com.nexus.particlebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import Nexus.AudioPlayer.CachingAgent;
import Nexus.AudioPlayer.DecoderPlayer;
import Nexus.AudioPlayer.MD5Checksum;
import Nexus.AudioPlayer.SongScanner;
import Nexus.BPMAnalyst.BeatEvent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SelectionTest extends AppTest {

	private SelectionScreen toSelection() throws Exception {
		savePrefs(seenPrefs());
		startToMenu();
		tapTo(365, 186, SelectionScreen.class);
		return (SelectionScreen) phone.screen();
	}

	private SongScanner scanner(SelectionScreen selection) {
		return ReflectionHelpers.getField(selection, "songscanner");
	}

	/**
	 * Creates the folder chain first; Files.copy fails if the target already exists.
	 */
	private static File copy(String name, File folder) throws Exception {
		folder.mkdirs();
		File to = new File(folder, name);
		Files.copy(new File(song(name)).toPath(), to.toPath());
		return to;
	}

	@Test
	public void pickingASongEnablesPlayAndCancelKeepsThePath() throws Exception {
		SelectionScreen selection = toSelection();
		assertFalse(playEnabled(selection));
		choose(song("beat120.mp3"));
		assertTrue(phone.waitFor(2000, () -> playEnabled(selection)));
		assertEquals(song("beat120.mp3"), ReflectionHelpers.getField(selection, "trimmedPath"));
		phone.waitMs(500);
		phone.tap(640, 148);
		assertTrue(phone.waitFor(1000, () -> phone.openDialog() != null));
		// Cancelling the dialog keeps the chosen path, and play stays enabled.
		phone.cancel();
		phone.waitMs(200);
		assertEquals(song("beat120.mp3"), SplashScreen.path);
		assertTrue(playEnabled(selection));
	}

	@Test
	public void playlistEntriesAbsoluteOrRelative() throws Exception {
		File lists = new File(Phone.storage(), "lists");
		copy("beat150.mp3", lists);
		File playlist = new File(lists, "mix.m3u8");
		// Lines starting with # are skipped, an absolute path is kept, a relative one is resolved
		// against the playlist's folder and a missing file is dropped, as the expected list shows.
		Files.write(playlist.toPath(), Arrays.asList("#EXTM3U", "#EXTINF:6,Steady", song("beat120.mp3"), "beat150.mp3", "missing.mp3"));
		SelectionScreen selection = toSelection();
		choose(playlist.getPath());
		assertTrue(phone.waitFor(2000, () -> playEnabled(selection)));
		assertEquals(Arrays.asList(song("beat120.mp3"), lists.getPath() + File.separator + "beat150.mp3"), scanner(selection).getSongs());
	}

	@Test
	public void foldersModeSearchesSubfoldersAndAnEmptyFolderDisablesPlay() throws Exception {
		File music = new File(Phone.storage(), "music");
		copy("beat120.mp3", new File(music, "a"));
		copy("beat150.mp3", new File(music, "b/deeper"));
		File empty = new File(Phone.storage(), "empty");
		empty.mkdirs();
		SelectionScreen selection = toSelection();
		phone.waitMs(500);
		// Turns on folder mode, in which songs two levels down are found; an empty folder is taken
		// as the path but leaves play disabled, so tapping play stays on this screen.
		phone.tap(425, 275);
		assertTrue(ReflectionHelpers.getField(selection, "folders"));
		choose(music.getPath());
		assertTrue(phone.waitFor(2000, () -> playEnabled(selection)));
		assertEquals(2, scanner(selection).getSongs().size());
		choose(empty.getPath());
		assertTrue(phone.waitFor(1000, () -> SplashScreen.path.equals(empty.getPath())));
		phone.waitMs(500);
		assertFalse(playEnabled(selection));
		phone.tap(1005, 375);
		phone.waitMs(1000);
		assertTrue(phone.screen() instanceof SelectionScreen);
	}

	private static void assertColor(Color expected, Color actual) {
		// Passes when the four channel differences add up to under 0.02.
		assertTrue(actual.toString(), Math.abs(expected.r - actual.r) + Math.abs(expected.g - actual.g) + Math.abs(expected.b - actual.b)
				+ Math.abs(expected.a - actual.a) < 0.02f);
	}

	@Test
	public void switchesAndBack() throws Exception {
		SelectionScreen selection = toSelection();
		Sprite difficulty = ReflectionHelpers.getField(ReflectionHelpers.getField(selection, "difficultyButton"), "buttonOuterSprite");
		phone.waitMs(500);
		// The first tap sets difficulty 2 with a half-transparent red outline, the next sets 0
		// with dark green.
		phone.tap(425, 475);
		assertEquals(2, SplashScreen.difficulty);
		assertColor(new Color(1f, 0f, 0f, 0.5f), difficulty.getColor());
		phone.waitMs(500);
		phone.tap(425, 475);
		assertEquals(0, SplashScreen.difficulty);
		assertColor(new Color(0f, 0.3f, 0f, 0.5f), difficulty.getColor());
		phone.waitMs(500);
		phone.tap(425, 375);
		assertTrue(SplashScreen.randomizedMode);
		phone.waitMs(500);
		phone.tap(640, 475);
		assertTrue(SplashScreen.diffuseLighting);
		phone.waitMs(500);
		phone.tap(640, 475);
		assertFalse(SplashScreen.diffuseLighting);
		tapTo(120, 26, MainMenu.class);
	}

	@Test
	public void playAnalysesTheSongCachesItAndReadsTheCacheNextTime() throws Exception {
		SelectionScreen selection = toSelection();
		choose(song("beat120.mp3"));
		assertTrue(phone.waitFor(2000, () -> playEnabled(selection)));
		tapTo(1005, 375, ParticleBeatGame.class);
		CachingAgent cacher = ReflectionHelpers.getField(phone.screen(), "cacher");
		// Waits up to 10 s for the analysis; beat120.mp3 must come out between 110 and 130 BPM.
		assertTrue(phone.waitFor(10000, cacher::getComputingStatus));
		int bpm = cacher.getBPM();
		assertTrue("BPM " + bpm, bpm >= 110 && bpm <= 130);
		Vector<BeatEvent> beats = cacher.getBeatVector();
		assertTrue(beats.size() >= 8);
		// The cache file is named by the MD5 of the song file's contents plus .pbv.
		File cache = new File(Phone.storage(), "cachedsongs/" + MD5Checksum.getMD5Checksum(song("beat120.mp3")) + ".pbv");
		assertTrue(phone.waitFor(5000, cache::isFile));
		float[] sum = new float[12];
		// Sums the twelve bins over every beat but the last, then finds the loudest bin; bin 11
		// must stay under 1% of it.
		for (BeatEvent beat : beats.subList(0, beats.size() - 1)) {
			assertEquals(12, beat.getBins().length);
			for (int i = 0; i < 12; i++)
				sum[i] += beat.getBins()[i];
		}
		int loudest = 0;
		for (int i = 1; i < 12; i++)
			if (sum[i] > sum[loudest])
				loudest = i;
		assertTrue("the 220 Hz click lies in the octaves around 172 Hz: " + loudest, loudest == 4 || loudest == 5);
		assertTrue("bands above 11 kHz stay quiet", sum[11] * 100 < sum[loudest]);

		phone.waitMs(500);
		phone.tap(640, 28);
		tapTo(960, 360, SelectionScreen.class);
		tapTo(1005, 375, ParticleBeatGame.class);
		CachingAgent again = ReflectionHelpers.getField(phone.screen(), "cacher");
		// The second start reads the cache, so BPM and beat count must match the first analysis.
		assertTrue(ReflectionHelpers.getField(again, "cached"));
		assertEquals(bpm, again.getBPM());
		assertEquals(beats.size(), again.getBeatVector().size());
	}

	@Test
	public void aSongShorterThanOneBpmWindowPlaysAndItsCacheOfNoBeatsIsReadAgain() throws Exception {
		SelectionScreen selection = toSelection();
		choose(song("short.mp3"));
		assertTrue(phone.waitFor(2000, () -> playEnabled(selection)));
		tapTo(1005, 375, ParticleBeatGame.class);
		CachingAgent cacher = ReflectionHelpers.getField(phone.screen(), "cacher");
		// A song shorter than one BPM window yields BPM 0 and no beats, yet still writes a cache
		// that the next start reads.
		assertEquals(0, cacher.getBPM());
		assertTrue("a silent song has no beats", cacher.getBeatVector().isEmpty());
		File cache = new File(Phone.storage(), "cachedsongs/" + MD5Checksum.getMD5Checksum(song("short.mp3")) + ".pbv");
		assertTrue(phone.waitFor(5000, cache::isFile));
		phone.waitMs(500);
		phone.tap(640, 28);
		tapTo(960, 360, SelectionScreen.class);
		tapTo(1005, 375, ParticleBeatGame.class);
		assertTrue(ReflectionHelpers.getField(ReflectionHelpers.getField(phone.screen(), "cacher"), "cached"));
	}

	@Test
	public void shuffleAnalysesARandomSong() throws Exception {
		File music = new File(Phone.storage(), "music");
		copy("beat120.mp3", music);
		copy("beat150.mp3", music);
		SelectionScreen selection = toSelection();
		phone.waitMs(500);
		phone.tap(425, 375);
		phone.waitMs(500);
		phone.tap(425, 275);
		choose(music.getPath());
		assertTrue(phone.waitFor(2000, () -> playEnabled(selection)));
		List<String> listed = new ArrayList<String>(scanner(selection).getSongs());
		ReflectionHelpers.setStaticField(SongScanner.class, "randomGen", new Random(0)); // draws index 1 first
		tapTo(1005, 375, ParticleBeatGame.class);
		// With the seeded generator, the game's song must be the second one listed.
		assertEquals(listed.get(1), ReflectionHelpers.getField(phone.screen(), "menuSongPath"));
	}

	@Test
	public void titlesFromTagsOrTheFileName() {
		// A tagged file gives its joined tag string, the untagged plain.mp3 gives its file name
		// without the extension, and none.mp3 gives an empty string.
		assertEquals("Steady - Tests - Sox", DecoderPlayer.getTagStringStatic(song("beat120.mp3")));
		assertEquals("plain", DecoderPlayer.getTagStringStatic(song("plain.mp3")));
		assertEquals("", DecoderPlayer.getTagStringStatic(song("none.mp3")));
	}
}
