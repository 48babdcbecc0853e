package com.nexus.particlebeat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * This abstract class provides functionalities to add a level of noise texture to the screen. Can be turned off in
 * the options.
 * 
 * Noise texture and noise-on boolean are shared between all the subclasses, but each keeps its own
 * texture coordinates offsets.
 * 
 */
public abstract class NoisyScreen implements Screen
{

	/**
	 * Resources for noise rendering.
	 */
	protected static Texture noiseTexture;
	
	protected static boolean noise = false;
	
	protected int iNoise = 0;
	protected int xNoise = 0;
	protected int yNoise = 0;
	
	/**
	 * Used to Switch on and off the noise.
	 * @param noisebool if we need to draw noise
	 */
	protected static void setNoise(boolean noisebool)
	{
		noise = noisebool;
	}
	
	/**
	 * This function is used to compute the offsets for the noise texture.
	 */
	protected void computeNoise()
	{
		// New offsets are picked only on every fourth call (1, 5, 9, ...), so the grain changes
		// more slowly than the frame rate.
		if ((++iNoise)%4 == 1)
		{
			// Offsets range from 0 to 99 texels.
			xNoise = (int)(Math.random()*100);
			yNoise = (int)(Math.random()*100);
		}
	}
	
	/**
	 * This functions renders the noise. Computation should be done beforehand.
	 * @param batch the spritebatch currently being used to render the whole screen
	 */
	protected void drawNoise(SpriteBatch batch)
	{
		// This must run between batch.begin() and end(). It draws a screen-sized source region
		// shifted by the offsets.
		if (noise)
		batch.draw(noiseTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), xNoise, yNoise, 
				Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false, false);
	}

}
