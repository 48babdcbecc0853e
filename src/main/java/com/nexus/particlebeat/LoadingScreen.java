package com.nexus.particlebeat;

import Nexus.AudioPlayer.CachingAgent;
import Nexus.AudioPlayer.SongScanner;
import Nexus.Entities.TextureLoader;
import Nexus.Events.BGPulseEvent;
import Nexus.Events.EventUtil;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * The loading screen appears when the user has selected a song. It undergoes a pre-processing (for the analysis) phase
 * and then launches the actual gameplay screen.
 * 
 */
public class LoadingScreen extends SplashScreen
{
	/**
	 * Stays null until a song is picked; the switch to gameplay below checks for that before using
	 * it.
	 */
	private CachingAgent cacher;
	/**
	 * Set once a song is picked, so the scanner is asked for a song on one frame only.
	 */
	private boolean choosen = false;
	private String songPath = "";
	private BitmapFont font = FontLoader.get40ptFont();
	private float rotAngle = 0;
	private float innerRotAngle = 0;
	private float rotSpeed = 250;
	
	private SongScanner songscanner;
	private Sprite logoSprite; 
	private Sprite logoSpriteInner;
	
	public LoadingScreen(Game pbgame, SongScanner songscanner)
	{
		// Loading all the common textures to SplashScreen
		if (!init)
		{
			init();
			pbGame = pbgame;
		}
		this.songscanner = songscanner;
		//Logo init
		if (logoSprite == null)
		{
			// Both logo layers share one size and centre, so they overlap exactly while spinning
			// in opposite directions.
			logoSprite = new Sprite(TextureLoader.getLogoBlankTexture());
			logoSprite.setSize(Scaler.scaleX(500), Scaler.scaleY(400));
			logoSprite.setPosition(Gdx.graphics.getWidth()/2 - logoSprite.getWidth()/2, Gdx.graphics.getHeight()/2 - logoSprite.getHeight()/2);
			// Rotation turns around the origin, so it must be the centre for the logo to spin in
			// place.
			logoSprite.setOriginCenter();
			logoSprite.setColor(0, 0, 0, 0.95f);
			logoSpriteInner = new Sprite(TextureLoader.getLogoBlankInnerTexture());
			logoSpriteInner.setSize(Scaler.scaleX(500), Scaler.scaleY(400));
			logoSpriteInner.setPosition(Gdx.graphics.getWidth()/2 - logoSpriteInner.getWidth()/2, Gdx.graphics.getHeight()/2 - logoSpriteInner.getHeight()/2);
			logoSpriteInner.setOriginCenter();
			logoSpriteInner.setColor(0, 0, 0, 0.90f);
		}
	}

	@Override
	public void render(float delta) 
	{
		timer += delta * 1000;
		//Rotating the logo
		rotAngle = (rotAngle - rotSpeed * delta)%360;
		innerRotAngle = (innerRotAngle + rotSpeed * delta)%360;
		logoSprite.setRotation(rotAngle);
		logoSpriteInner.setRotation(innerRotAngle);
		
		if (songscanner.trywaitforScanning() && !choosen)
		{
			if (randomizedMode)
				songPath = songscanner.pickASong();
			else
				songPath = songscanner.dequeueSong();
			cacher = new CachingAgent(songPath);
			cacher.cacheCompute();
			choosen = true;
		}
		// Requiring this screen to be current means the transition is created once, not again on
		// every frame while it runs.
		if (cacher != null && cacher.getPrecomputingStatus() && pbGame.getScreen() == this)
		{
			pbGame.setScreen(new TransitionScreen(pbGame, this, new ParticleBeatGame(cacher, songscanner, songPath, 
					diffuseLighting, dynamicLights, entropyMode, randomizedMode, relativeJoystick, difficulty, pbGame)));
		}
		// Background rendering
		Gdx.gl.glClearColor(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Computing the noise offsets, it is drawn later.
		computeNoise();
		
		// Rendering the event, it plays it if it was correctly initializrd, if not it creates a new one that 
		// will stress a little.
		if (pulsar != null && !pulsar.isFinished())
		{
			pulsar.playEvent();
		}
		else
		{
			pulsar = new BGPulseEvent(0.10f, 0.10f, 1.0f);
		}
		// Rendering the texture itself
		batch.begin();
		batch.draw(bgTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.end();
		//Lighting effect.
		if (dynamicLights)
		{
			// Light reach grows with the brightest background channel. For example, 0.5 gives 300
			// + 375 = 675 before scaling.
			pl.setDistance(Scaler.scaleMean(300 + EventUtil.maxLight(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue)*750));
			rayhandler.updateAndRender();
		}
		//Loading Message
		batch.begin();
		//Logo drawing
		logoSprite.draw(batch);
		logoSpriteInner.draw(batch);
		// The text uses the inverse of the background colour, so it stays readable as the pulse
		// shifts the background.
		font.setColor(1f - BGPulseEvent.bgred, 1f - BGPulseEvent.bggreen, 1f - BGPulseEvent.bgblue, 1);
		font.draw(batch, "PRE-PROCESSING THE SONG", Gdx.graphics.getWidth()/2 - font.getBounds("PRE-PROCESSING THE SONG").width/2, Scaler.scaleY(665));
		// The font goes back to white after the inverted-colour text.
		font.setColor(1f, 1f, 1f, 1);
		drawNoise(batch);
		batch.end();
	}


}
