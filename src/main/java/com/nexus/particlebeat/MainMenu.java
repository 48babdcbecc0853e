package com.nexus.particlebeat;

import Nexus.Buttons.BackButton;
import Nexus.Buttons.Button;
import Nexus.Entities.TextureLoader;
import Nexus.Events.BGPulseEvent;
import Nexus.Events.EventUtil;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * This class implements the main menu.
 * 
 */
public class MainMenu extends SplashScreen
{
	// This integer is used as a cooldown, so the player does not make a erroneous double tap.
	private int lastTap = -1000;
	/**
	 * Milliseconds since this menu was created, compared with lastTap for the 500 ms exit window.
	 */
	private int pos = 0;
	// Used to know if the player pressed the exit button before.
	private boolean exitPressed = false;
	
	private Button noiseButton;
	private Button entropyButton;
	private Button optionsButton;
	private Button guideButton;
	private BackButton backButton;
	
	private BitmapFont font40;
	
	public MainMenu(Game pbgame)
	{
		// Loads the common SplashScreen textures
		if (!init)
		{
			init();
			pbGame = pbgame;
		}
		
		// Creates the buttons 
		noiseButton = new Button(Scaler.scaleX(365), Scaler.scaleY(354 + 180), Scaler.scaleX(367), Scaler.scaleY(180), "NOISE");
		entropyButton = new Button(Scaler.scaleX(914), Scaler.scaleY(354 + 180), Scaler.scaleX(367), Scaler.scaleY(180), "ENTROPY");
		optionsButton = new Button(Scaler.scaleX(365), Scaler.scaleY(66 + 180), Scaler.scaleX(367), Scaler.scaleY(180), "OPTIONS");
		guideButton = new Button(Scaler.scaleX(914), Scaler.scaleY(66 + 180), Scaler.scaleX(367), Scaler.scaleY(180), "GUIDE");
		backButton = new BackButton(0, Gdx.graphics.getHeight(), Scaler.scaleX(240), Scaler.scaleY(53), "QUIT");
		backButton.setFlipY(true);
		font40 = FontLoader.get40ptFont();
	}
	
	@Override
	public void show() 
	{
		// Dispose logo-screen only textures (worth to free memory)
		ScreenLoader.disposeSplashScreens();
		// The logo textures are used only before the menu, so they are freed once it shows.
		TextureLoader.disposeLogoTextures();
		// Shows the cookie acceptance dialog if it the first time the user is launching the game.
		if (isFirstRun)
		((ParticleBeatActivity)ParticleBeatGameMain.getContext()).displayCookieDialog();
	}
	
	@Override
	public void render(float delta) 
	{
		// All the rendering logic and flow is implemented in one render function.	
		
		//Time counting and timer tick updates.
		timer += delta * 1000;
		// The compound assignment casts back to int and drops the fraction each frame. For
		// example, 16.7 ms adds 16.
		pos += delta * 1000;
		//Clears the screen to the background colour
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
		
		//Handling user input.
		processInput();
		
		// Rendering the texture itself
		batch.begin();
		batch.draw(bgTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.end();
		
		//Lighting effect.
		if (dynamicLights)
		{
			pl.setDistance(Scaler.scaleMean(300 + EventUtil.maxLight(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue)*750));
			rayhandler.updateAndRender();
		}
		
		
		// Draws the menu buttons
		batch.begin();
		noiseButton.drawButton(batch);
		entropyButton.drawButton(batch);
		optionsButton.drawButton(batch);
		guideButton.drawButton(batch);
		backButton.drawButton(batch);
		drawNoise(batch);
		batch.end();
		
	}
	
	//Handles the input in the menu screen, and executes code consequently.
	private void processInput()
	{
		//The first lines handle the double-tap exit on back-buttons pressing
		if (timer >= 100 && ((Gdx.input.justTouched() && backButton.wasPressed(Gdx.input.getX(), Gdx.input.getY())) || Gdx.input.isKeyPressed(Keys.BACK)))
		{
			// A new touch on QUIT or the back key counts, so a finger held on QUIT is one press.
			// Resetting the shared timer here also blocks the menu buttons below for 500 ms.
			timer = 0;
			// The game exits only on a second back press within 500 ms of the first. Because
			// lastTap starts at -1000, the very first press can never count as the second.
			if (exitPressed && (pos - lastTap < 500))
			{
				Gdx.app.exit();
			}
			else
			{
				lastTap = pos;
				exitPressed = true;
			}
		}
		// Once 500 ms pass with no second press and the finger is lifted, the exit toast is shown
		// and the first press is forgotten.
		if (((pos - lastTap) > 500) && exitPressed && !Gdx.input.isTouched())
		{
			((ParticleBeatActivity)ParticleBeatGameMain.getContext()).makeExitToast();
			exitPressed = false;
		}
				
		
		// Handles input for screen change.
		if (Gdx.input.isTouched() && timer >= 500)
		{
			timer = 0;
			float x = Gdx.input.getX();
			float y = Gdx.input.getY();
			
			if (noiseButton.wasPressed(x, y))
			{
				// NOISE clears entropyMode and ENTROPY sets it. Both lead to the same selection
				// screen.
				entropyMode = false;
				pbGame.setScreen(new TransitionScreen(pbGame, this, ScreenLoader.getSelection()));
			}
			else if (entropyButton.wasPressed(x, y))
			{
				entropyMode = true;
				pbGame.setScreen(new TransitionScreen(pbGame, this, ScreenLoader.getSelection()));
			}
			else if (optionsButton.wasPressed(x, y))
			{
				pbGame.setScreen(new TransitionScreen(pbGame, this, ScreenLoader.getOptions()));
			}
			else if (guideButton.wasPressed(x, y))
			{
				pbGame.setScreen(new TransitionScreen(pbGame, this, ScreenLoader.getGuideScreen()));
			}
		}

	}

}
