package com.nexus.particlebeat;

import Nexus.Entities.TextureLoader;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Shows the Nexus logo and the BWH logo for two seconds, then moves on to the splash screen.
 * 
 */
public class LogoScreen extends SplashScreen
{
	private Sprite nexLogo;
	private Sprite BWH;
	
	public LogoScreen(Game pbGame)
	{
		//Initialize common textures
		if (!init)
		{
			init();
			// pbGame is static and shared, so it is set only the first time the common resources
			// load.
			LogoScreen.pbGame = pbGame;
		}
		//init logos
		nexLogo = new Sprite(TextureLoader.getNexTexture());
		BWH = new Sprite(TextureLoader.getBWHTexture());
		nexLogo.setSize(Scaler.scaleX(990), Scaler.scaleY(360));
		nexLogo.setPosition(Gdx.graphics.getWidth()/2 - nexLogo.getWidth()/2, Scaler.scaleY(360));
		BWH.setSize(Scaler.scaleX(660), Scaler.scaleY(330));
		BWH.setPosition(Gdx.graphics.getWidth()/2 - BWH.getWidth()/2, Scaler.scaleY(0));
	}
	
	@Override
	public void render(float delta) 
	{
		//Updating timer
		timer += (int) (Gdx.graphics.getRawDeltaTime() * 1000);
		
		//Handles waiting period
		if (timer > 2000)
		{
			// The timer is reset so the transition is not requested again on the following frames.
			timer = 0;
			pbGame.setScreen(new TransitionScreen(pbGame, this, ScreenLoader.getSplashScreen()));
		}
		//Clears the screen to black
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		batch.begin();

		//Draw both textures in location
		BWH.draw(batch);
		// The Nexus logo is drawn after BWH, so it sits on top where the two overlap.
		nexLogo.draw(batch);
		
		batch.end();
	}
}
