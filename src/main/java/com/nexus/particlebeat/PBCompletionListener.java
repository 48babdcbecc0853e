package com.nexus.particlebeat;

import com.badlogic.gdx.audio.Music;

/**
 * Music completion listener that notifies the particle beat class that
 * the music track has been finished.
 * 
 */
public class PBCompletionListener implements Music.OnCompletionListener
{
	private ParticleBeatGame instance;
	
	public PBCompletionListener(ParticleBeatGame inst)
	{
		instance = inst;
	}
	@Override
	public void onCompletion(Music music) 
	{
		// Only records that playback ended; nothing else is done here.
		instance.setTrackFinished(true);
	}
	
}
