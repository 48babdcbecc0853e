/*
 * Shows the song selection menu, where the player cycles difficulty, toggles shuffle, dark mode
 * and folder browsing, picks a music path and starts a game once a scan has found songs. The
 * constructor and show start a SongScanner on the current path, and render polls it each frame
 * under the screen's lock, enabling the play button only when the scan reports a nonempty song
 * list. A tap on the path bar starts a thread running run, which shows the activity's dialog,
 * reads the chosen path and replaces the scanner under the same lock. Difficulty, shuffle, dark
 * mode and the path live in fields inherited from SplashScreen rather than declared here.
 */
package com.nexus.particlebeat;

import Nexus.AudioPlayer.SongScanner;
import Nexus.Buttons.BackButton;
import Nexus.Buttons.CheckedButton;
import Nexus.Buttons.SmallSelectionButton;
import Nexus.Entities.TextureLoader;
import Nexus.Events.BGPulseEvent;
import Nexus.Events.EventUtil;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SelectionScreen extends SplashScreen implements Runnable
{
	private BitmapFont font = FontLoader.get30ptFont();
	private BitmapFont font15 = FontLoader.get15ptFont();
	private BitmapFont font40 = FontLoader.get40ptFont();
	private BitmapFont pathFont = FontLoader.getPathFont();
	private static final String[] diffStrings = {"EASY","NORMAL","HARD"};
	private static final Color[] diffColors = {new Color(0.0f, 0.3f, 0.0f, 0.5f),
		new Color(1.0f, 0.5f, 0.0f, 0.5f), new Color(1.0f, 0.0f, 0.0f, 0.5f)};

	private Sprite pathBar = new Sprite(TextureLoader.getPathBarTexture());
	private SmallSelectionButton difficultyButton,darkModeButton,playbackModeButton,
								folderButton;
	private CheckedButton playButton;
	private BackButton backButton;
	/**
	 * Estimated number of characters that fit in the scaled 1100-unit path width, taking the width
	 * of "A" as every glyph's width; trimPathString uses it.
	 */
	private float maxChars;

	private SongScanner songscanner;
	private ParticleBeatActivity context;
	private boolean folders = false;
	private String trimmedPath;

	public SelectionScreen(Game pbgame)
	{
		// The shared setup from SplashScreen runs only while its init flag is unset, and pbGame is
		// assigned only in that same branch.
		if (!init)
		{
			init();
			pbGame = pbgame;
		}

		// This indexes diffStrings and diffColors, and every new instance starts at NORMAL and
		// SEQUENTIAL.
		difficulty = 1;
		randomizedMode = false;
		// Folder mode is pushed to the activity here so that it matches the FILES label the folder
		// button starts with.
		context = (ParticleBeatActivity)ParticleBeatGameMain.getContext();
		context.setFolderMode(folders);
		// The starting path is shown as it is; only a path picked later through run goes through
		// trimPathString.
		trimmedPath = path;
		difficultyButton = new SmallSelectionButton(Gdx.graphics.getWidth()/3,
				Scaler.scaleY(245),Scaler.scaleX(183),Scaler.scaleY(90),diffStrings[difficulty]);
		darkModeButton = new SmallSelectionButton(Gdx.graphics.getWidth()/2,
				Scaler.scaleY(245),Scaler.scaleX(183),Scaler.scaleY(90),"DARK MODE");
		playbackModeButton = new SmallSelectionButton(Gdx.graphics.getWidth()/3,
				Scaler.scaleY(345),Scaler.scaleX(183),Scaler.scaleY(90),randomizedMode?"SHUFFLE":"SEQUENTIAL");
		folderButton = new SmallSelectionButton(Gdx.graphics.getWidth()/3,
				Scaler.scaleY(445),Scaler.scaleX(183),Scaler.scaleY(90),folders?"FOLDERS":"FILES");

		pathBar.setSize(Scaler.scaleX(1270),Scaler.scaleY(80));
		pathBar.setPosition(Scaler.scaleX(5),Scaler.scaleY(532));
		pathFont.setColor(1.0f,1.0f,1.0f,1.0f);
		// For example, a scaled width of 1100 with an "A" 20 units wide gives a maxChars of 55.
		maxChars = Scaler.scaleX(1100)/pathFont.getBounds("A").width;

		pathBar.setAlpha(0.3f);
		difficultyButton.setColor(diffColors[difficulty]);
		folderButton.setHighlight(true);
		playbackModeButton.setHighlight(true);
		darkModeButton.setHighlight(false);

		// Dark mode starts off, matching the unhighlighted dark mode button.
		diffuseLighting = false;

		// Placed at the screen's top edge with a flipped Y so the button hangs down from the
		// top-left corner.
		backButton = new BackButton(0,Gdx.graphics.getHeight(),Scaler.scaleX(240),Scaler.scaleY(53),"BACK");
		backButton.setFlipY(true);

		playButton = new CheckedButton(Scaler.scaleX(1005),Scaler.scaleY(345),Scaler.scaleX(367),
				Scaler.scaleY(180),!entropyMode?"NOISE":"ENTROPY");
		// Play stays disabled until render sees the scan report a nonempty song list.
		playButton.setPushable(false);

		songscanner = new SongScanner(path);
		songscanner.findSongs();
	}

	@Override
	public void show()
	{
		// The lock keeps render from polling a scanner while it is being replaced, and play is
		// disabled again until the new scan finds songs.
		synchronized (this)
		{
			songscanner = new SongScanner(path);
			songscanner.findSongs();
			playButton.setPushable(false);
			playButton.setText(!entropyMode?"NOISE":"ENTROPY");
		}
	}

	private String trimPathString(String path)
	{
		String pathTrimmed = path;
		if (pathFont.getBounds(pathTrimmed).width > Scaler.scaleX(1100))
		{
			// Keeps the last maxChars - 3 characters after "...". For example, an 80-character
			// path with maxChars 55 gives substring(28), which keeps 52 characters for 55 in
			// total. A shorter path of wide glyphs is kept whole.
			pathTrimmed = "...".concat(path.substring(Math.max(0, path.length()-(int)maxChars + 3)));
		}
		return pathTrimmed;
	}

	@Override
	public void render(float delta)
	{
		synchronized (this)
		{
			// The song list is read only when trywaitforScanning returns true.
			if (songscanner.trywaitforScanning())
			{
				if (songscanner.getSongs() != null && !songscanner.getSongs().isEmpty()
						&& !playButton.getPushable())
					playButton.setPushable(true);
			}
		}
		// The timer counts milliseconds and feeds the 500 ms touch delay in processInput.
		timer += (delta*1000);

		Gdx.gl.glClearColor(BGPulseEvent.bgred, BGPulseEvent.bggreen,
				BGPulseEvent.bgblue, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		computeNoise();

		// A finished pulse is replaced with a new one, so the background keeps pulsing.
		if (pulsar!=null && !pulsar.isFinished())
			pulsar.playEvent();

		else
		{
			pulsar = new BGPulseEvent(0.1f,0.1f,1.0f);
		}

		processInput();

		batch.begin();

		// The background is drawn in its own batch pass before the lights, so rayhandler renders
		// over it and the text and buttons are drawn on top afterward.
		batch.draw(bgTexture,0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());

		batch.end();

		if (dynamicLights)
		{
			// The light reach is 300 plus 750 times maxLight of the current background color; for
			// example, a value of 0.4 gives 600 before scaleMean.
			pl.setDistance(Scaler.scaleMean(300 + EventUtil.maxLight(BGPulseEvent.bgred,
							BGPulseEvent.bggreen,BGPulseEvent.bgblue)*750));

			rayhandler.updateAndRender();
		}

		batch.begin();

		font.draw(batch, "BROWSING MODE ",Scaler.scaleX(25),Scaler.scaleY(460));
		font40.draw(batch,"SONG SELECTION",Gdx.graphics.getWidth()/2 -
						font40.getBounds("SONG SELECTION").width/2,Scaler.scaleY(690));

		font.draw(batch,"DIFFICULTY ",Scaler.scaleX(25),Scaler.scaleY(260));
		font.draw(batch,"PLAYBACK MODE ",Scaler.scaleX(25),Scaler.scaleY(360));

		pathBar.draw(batch);
		pathFont.draw(batch,trimmedPath,Scaler.scaleX(30),Scaler.scaleY(580));

		folderButton.drawButton(batch);

		difficultyButton.drawButton(batch);
		backButton.drawButton(batch);
		playbackModeButton.drawButton(batch);
		darkModeButton.drawButton(batch);
		playButton.drawButton(batch);

		drawNoise(batch);
		batch.end();

	}

	private void processInput()
	{
		// This is checked every frame, without the touch delay, but only while this screen is
		// current, so a held key starts one transition.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && pbGame.getScreen() == this)
		{
			pbGame.setScreen(new TransitionScreen(pbGame,this,ScreenLoader.getMainMenu()));
		}

		// A touch counts only once 500 ms have passed since the last one, and the timer reset plus
		// the else-if chain mean each counted touch acts on at most one control.
		if (Gdx.input.isTouched() && timer >= 500)
		{
			timer = 0;

			float x = Gdx.input.getX();
			float y = Gdx.input.getY();

			if (difficultyButton.wasPressed(x,y))
			{
				// Cycles 0, 1, 2 and back, so from HARD (2) the value becomes (2+1)%3 = 0, which
				// is EASY.
				difficulty = (difficulty+1)%diffStrings.length;
				difficultyButton.setText(diffStrings[difficulty]);
				difficultyButton.setColor(diffColors[difficulty]);
			}
			else if (playbackModeButton.wasPressed(x,y))
			{
				randomizedMode = !randomizedMode?true:false;
				playbackModeButton.setText(randomizedMode?"SHUFFLE":"SEQUENTIAL");
			}
			else if (playButton.wasPressed(x, y))
			{
				// The menu music is stopped before the scanner is handed to LoadingScreen.
				stopMenuBGM();
				pbGame.setScreen(new TransitionScreen(pbGame,this,
						new LoadingScreen(pbGame,songscanner)));
			}
			else if (backButton.wasPressed(x, y))
			{
				pbGame.setScreen(new TransitionScreen(pbGame,this,ScreenLoader.getMainMenu()));
			}
			else if (darkModeButton.wasPressed(x,y))
			{
				if (darkModeButton.getHighlight())
				{
					darkModeButton.setHighlight(false);
					diffuseLighting = false;
				}
				else
				{
					darkModeButton.setHighlight(true);
					diffuseLighting = true;
				}
			}
			else if (pathBarPressed(x, y))
			{
				// The dialog and path read run in run on a separate thread rather than on the
				// render thread.
				Thread t = new Thread(this);
				t.start();
			}
			else if (folderButton.wasPressed(x, y))
			{
				folders = !folders?true:false;
				folderButton.setText(folders?"FOLDERS":"FILES");
				// Keeps the activity's folder mode in step with the button label.
				context.setFolderMode(folders);
			}
		}
	}

	@Override
	public void run()
	{
		context.showDialog();
		String bufPath = context.getPath();
		// An empty path leaves the current path, scanner and play button state unchanged.
		if (!bufPath.equals(""))
		{
			path = bufPath;
			trimmedPath = trimPathString(path);
			// Under render's lock, so play stays disabled until the new scan reports songs.
			synchronized (this)
			{
				songscanner = new SongScanner(path);
				songscanner.findSongs();
				playButton.setPushable(false);
			}
		}
	}

	private boolean pathBarPressed(float x, float y)
	{
		// Touch Y counts down from the top while sprite Y counts up from the bottom; for example,
		// with a height of 720, a touch at 150 becomes 570, which lies inside an unscaled bar
		// spanning 532 to 612.
		y = Gdx.graphics.getHeight() - y; //invert Y
		return (pathBar != null && x >= pathBar.getX() && x <= pathBar.getX() + pathBar.getWidth()
				&& y >= pathBar.getY() && y <= pathBar.getY() + pathBar.getHeight());
	}
}
