/*
 * Lets the player change and keep game settings: relative joystick, grain noise, fixed aspect
 * ratio, joystick sensitivity, plus clearing the song cache. The settings live in a Preferences
 * object that is loaded in the constructor and again on each show, edited in place by processInput
 * and saved on hide. Most toggles also push the new value straight into shared static state, so
 * the effect shows at once. Each frame, render advances the noise and pulse event and handles
 * input before drawing the background, lights, labels, buttons and noise.
 */
package com.nexus.particlebeat;

import Nexus.AudioPlayer.CachingAgent;
import Nexus.Buttons.BackButton;
import Nexus.Buttons.Button;
import Nexus.Buttons.CheckedButton;
import Nexus.Buttons.SmallSelectionButton;
import Nexus.Events.BGPulseEvent;
import Nexus.Events.EventUtil;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * The options screen is here to tune the game. It is built upon shared resources of the splash screen.
 * It gives real-time feedback for most options.
 * 
 */
public class OptionsScreen extends SplashScreen
{
	
	/**
	 * Pressing the sensitivity button steps through this table in order and wraps around, so a
	 * press at 1.3 goes back to 0.5.
	 */
	private static final float[] sensitivities = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f};
	private static final String[] cacheString = {"Clears the song cache.", "Loading times will slow down."};
	
	private BitmapFont font = FontLoader.get30ptFont();
	private BitmapFont font15 = FontLoader.get15ptFont();
	private BitmapFont font40 = FontLoader.get40ptFont();
	
	/**
	 * The index of the saved sensitivity in the table, or -1 when it is not there. From -1, the
	 * first press computes (-1+1)%9 = 0 and selects 0.5.
	 */
	private int sensIndex = 0;
	/**
	 * Set only by the fixed-ratio toggle and cleared in show, so the toast on leaving appears only
	 * after that setting was flipped during this visit.
	 */
	private boolean prefChanged = false;
	
	private Preferences prf;
	
	private SmallSelectionButton relativeButton;
	private SmallSelectionButton sensitivityButton;
	private Button cacheClearButton;
	private SmallSelectionButton noiseButton;
	private SmallSelectionButton fixedRatioButton;
	private BackButton backButton;
	
	public OptionsScreen(Game pbgame)
	{
		//Loads the common Splashscreen textures
		if (!init)
		{
			init();
			pbGame = pbgame;
		}
		// Load the saved preferences
		prf = Preferences.loadPreferences();
		// findSens compares floats exactly, so a saved value matches only if it equals a table
		// entry bit for bit.
		sensIndex = findSens(prf.sensitivity);
		// Load the buttons
		relativeButton = new SmallSelectionButton(Scaler.scaleX(640), Scaler.scaleY(350), Scaler.scaleX(183), Scaler.scaleY(90), prf.relativeJoystick ? "ON" : "OFF");
		sensitivityButton = new SmallSelectionButton(Scaler.scaleX(640), Scaler.scaleY(250), Scaler.scaleX(183), Scaler.scaleY(90), Float.toString(prf.sensitivity));
		cacheClearButton = new CheckedButton(Scaler.scaleX(1005), Scaler.scaleY(450), Scaler.scaleX(367), Scaler.scaleY(180), "Clear Cache");
		noiseButton = new SmallSelectionButton(Scaler.scaleX(640), Scaler.scaleY(450), Scaler.scaleX(183), Scaler.scaleY(90), prf.noiseEffect ? "ON" : "OFF");
		fixedRatioButton = new SmallSelectionButton(Scaler.scaleX(640), Scaler.scaleY(550), Scaler.scaleX(183), Scaler.scaleY(90), prf.fixedRatio ? "ON" : "OFF");
		//Configuring the buttons
		cacheClearButton.setPushable(true);
		relativeButton.setHighlight(prf.relativeJoystick);
		noiseButton.setHighlight(prf.noiseEffect);
		fixedRatioButton.setHighlight(prf.fixedRatio);
		sensitivityButton.setHighlight(true);
		
		// Although labelled APPLY, this button only starts the transition to the main menu; the
		// saving happens in hide.
		backButton = new BackButton(0, Gdx.graphics.getHeight(), Scaler.scaleX(240), Scaler.scaleY(53), "APPLY");
		backButton.setFlipY(true);
	}
	
	@Override
	public void hide() 
	{
		// libGDX calls hide when Game.setScreen replaces this screen, so every edit made on this
		// screen is written out here, whichever way the player leaves.
		Preferences.savePreferences(prf);
		if (prefChanged)
		((ParticleBeatActivity)ParticleBeatGameMain.getContext()).makeOptionsToast();
	}
	
	@Override
	public void show()
	{
		font15 = FontLoader.get15ptFont();
		// Reloaded, so a menu song saved elsewhere since the last visit is not written back.
		prf = Preferences.loadPreferences();
		prefChanged = false;
	}

	@Override
	public void render(float delta) 
	{
		//Timers
		timer += delta * 1000f;
		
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
		
		//Click processing
		processInput();
		
		// Rendering the texture itself
		batch.begin();
		batch.draw(bgTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.end();
		
		//Lighting effect.
		if (dynamicLights)
		{
			// The light radius grows with the brightest background channel; for example, a
			// maxLight of 0.4 gives 300 + 0.4*750 = 600 before scaling.
			pl.setDistance(Scaler.scaleMean(300 + EventUtil.maxLight(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue)*750));
			rayhandler.updateAndRender();
		}
		batch.begin();
		font40.draw(batch, "OPTIONS", Gdx.graphics.getWidth()/2 - font40.getBounds("OPTIONS").width/2, Scaler.scaleY(690));
		font.draw(batch, "RELATIVE JOYSTICK ", Scaler.scaleX(100), Scaler.scaleY(365));
		font.draw(batch, "GRAIN EFFECT ", Scaler.scaleX(100), Scaler.scaleY(465));
		font.draw(batch, "CONTROLS SENSITIVITY ", Scaler.scaleX(100), Scaler.scaleY(265));
		font.draw(batch, "FIXED ASPECT RATIO ", Scaler.scaleX(100), Scaler.scaleY(565));
		font15.draw(batch, "If on, the joystick will relocate freely.", Scaler.scaleX(100), Scaler.scaleY(325));
		// Both cache hint lines are centred on x = 1005 by subtracting half their measured width.
		font15.draw(batch, cacheString[0], Scaler.scaleX(1005) - font15.getBounds(cacheString[0]).width/2, Scaler.scaleY(350));
		font15.draw(batch, cacheString[1], Scaler.scaleX(1005) - font15.getBounds(cacheString[1]).width/2, Scaler.scaleY(330));
		font15.draw(batch, "Sets the grain effect On or Off.", Scaler.scaleX(100), Scaler.scaleY(425));
		font15.draw(batch, "Set the joystick's sensitivity.", Scaler.scaleX(100), Scaler.scaleY(225));
		font15.draw(batch, "If on, the aspect ratio is fixed to 16:9.", Scaler.scaleX(100), Scaler.scaleY(525));
		font15.draw(batch, "Version 1.0.4", Gdx.graphics.getWidth()-font15.getBounds("Version 1.0.4").width, Gdx.graphics.getHeight() - Scaler.scaleY(5));
		sensitivityButton.drawButton(batch);
		fixedRatioButton.drawButton(batch);
		relativeButton.drawButton(batch);
		cacheClearButton.drawButton(batch);
		noiseButton.drawButton(batch);
		backButton.drawButton(batch);
		drawNoise(batch);
		batch.end();
	}
	
	// For each input, processes it and updates changes to the configuration.
	private void processInput()
	{
		// Unlike taps, the back key is not held to the 500 ms timer. Only while this screen is
		// current, so a held key starts one transition.
		if (Gdx.input.isKeyPressed(Keys.BACK) && pbGame.getScreen() == this)
		{
			pbGame.setScreen(new TransitionScreen(pbGame, this, ScreenLoader.getMainMenu()));
		}

		// Each accepted touch resets timer to 0, so a finger held on a button toggles it again
		// every 500 ms rather than every frame.
		if (Gdx.input.isTouched() && timer >= 500)
		{
			timer = 0;
			float x = Gdx.input.getX();
			float y = Gdx.input.getY();
			// The else-if chain lets one touch act on at most one button.
			if (relativeButton.wasPressed(x, y))
			{
				prf.relativeJoystick = !prf.relativeJoystick;
				relativeButton.setHighlight(prf.relativeJoystick);
				// The relative joystick and noise settings take effect at once through static
				// setters. Fixed ratio is only stored and flagged through prefChanged.
				SplashScreen.setRelativeJoystick(prf.relativeJoystick);
				relativeButton.setText(prf.relativeJoystick ? "ON" : "OFF");
			}
			else if (noiseButton.wasPressed(x, y))
			{
				prf.noiseEffect = !prf.noiseEffect;
				NoisyScreen.setNoise(prf.noiseEffect);
				noiseButton.setHighlight(prf.noiseEffect);
				noiseButton.setText(prf.noiseEffect ? "ON" : "OFF");
			}
			else if (cacheClearButton.wasPressed(x, y))
			{
				// Clearing the cache leaves prf untouched, so nothing about it is saved and no
				// toast follows.
				CachingAgent.clearCache();
			}
			else if (fixedRatioButton.wasPressed(x, y))
			{
				prf.fixedRatio = !prf.fixedRatio;
				fixedRatioButton.setHighlight(prf.fixedRatio);
				fixedRatioButton.setText(prf.fixedRatio ? "ON" : "OFF");
				prefChanged = true;
			}
			else if (sensitivityButton.wasPressed(x, y))
			{
				// The index advances before the value is applied, so the same index drives prf,
				// EventUtil and the label text.
				sensIndex = (sensIndex+1)%sensitivities.length;
				prf.sensitivity = sensitivities[sensIndex];
				EventUtil.setSensitivity(prf.sensitivity);
				sensitivityButton.setText(Float.toString(sensitivities[sensIndex]));
			}
			else if (backButton.wasPressed(x, y))
			{
				pbGame.setScreen(new TransitionScreen(pbGame, this, ScreenLoader.getMainMenu()));
			}
		}

	}
	
	private int findSens(float sens)
	{
		int i;
		// The empty-bodied loop stops at the first exact match or once i reaches the table length.
		for (i=0; i< sensitivities.length && sens != sensitivities[i]; i++);
		
		// Returning -1 on a miss lets the first sensitivity press wrap to index 0.
		if (i>= sensitivities.length)
			i = -1;
		
		return i;
	}

}
