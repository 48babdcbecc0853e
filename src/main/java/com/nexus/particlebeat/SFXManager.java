package com.nexus.particlebeat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * Static cache of libGDX Sound objects. Each getter loads its file on first use, plays it at once
 * and returns it, so calling a getter always makes a sound.
 */
public class SFXManager { // this class manages the sound effects used in the

	// sequencers

	private static Sound repulsor; // The repulsor sound
	private static Sound damage; // The looping damage sound
	private static Sound scatter; // The sound to play upon scatter bomb usage
	private static Sound crush; // The sound to play upon crush bomb usage

	private static Sound kick; // the kick drum sound
	private static Sound snare; // the snare drum sound
	private static Sound crash; // the crash cymbal sound
	private static Sound ride; // the ride cymbal sound
	private static Sound hihat; // the hi-hat sound

	/**
	 * All gains start at 0, so sounds are silent until setGains or the setters run.
	 */
	private static float repulsorGain = 0.0f; // gain of the repulsor sound
	private static float damageGain = 0.0f; // gain of the damage sound
	private static float scatterGain = 0.0f; // gain of the scatter sound
	private static float crushGain = 0.0f; // gain of the crush sound
	private static float particleBeatGain = 0.0f; // gain of drum sounds
	/**
	 * -1 means no damage loop has been started yet.
	 */
	private static long damageID = -1;
	/**
	 * True while a looping damage instance exists; startDamageSound then resumes that instance
	 * instead of starting another.
	 */
	private static boolean dmgInit = false;

	public static void disposeAll() { // disposes all loaded sound effects
		if (repulsor != null) { // dispose the repulsor sound
			repulsor.dispose();
			repulsor = null;
		}
		if (damage != null) { // dispose the damage sound
			damage.dispose();
			damage = null;
		}
		if (scatter != null) { // dispose the scatter sound
			scatter.dispose();
			scatter = null;
		}

		if (crush != null) { // dispose the crush sound
			crush.dispose();
			crush = null;
		}

		if (kick != null) { // dispose the kick
			kick.dispose();
			kick = null;
		}

		if (snare != null) { // dispose the snare
			snare.dispose();
			snare = null;
		}

		if (hihat != null) { // dispose the hi-hat
			hihat.dispose();
			hihat = null;
		}

		if (crash != null) { // dispose the crash
			crash.dispose();
			crash = null;
		}

		if (ride != null) { // dispose the ride
			ride.dispose();
			ride = null;
		}
		dmgInit = false;
	}

	public static void loadAll() {
		// Resetting this makes the next startDamageSound() play a new looping instance rather than
		// resume the old id.
		dmgInit = false;
		if (kick == null) // if the sound is not loaded
			kick = Gdx.audio.newSound(Gdx.files.internal("sfx/kick.mp3")); // load
		if (crash == null) // if the sound is not loaded
			crash = Gdx.audio.newSound(Gdx.files.internal("sfx/crash.mp3")); // load
		if (snare == null) // if the sound is not loaded
			snare = Gdx.audio.newSound(Gdx.files.internal("sfx/snare.mp3")); // load
		if (ride == null) // if the sound is not loaded
			ride = Gdx.audio.newSound(Gdx.files.internal("sfx/ride.mp3")); // load
		if (hihat == null) // if the sound is not loaded
			hihat = Gdx.audio.newSound(Gdx.files.internal("sfx/hihat.mp3")); // load
		if (repulsor == null) // if the sound is not loaded
			repulsor = Gdx.audio.newSound(Gdx.files.internal("sfx/repulsorLow.mp3")); // load
		if (damage == null) // if the sound is not loaded
			damage = Gdx.audio.newSound(Gdx.files.internal("sfx/noiseFinal.mp3")); // load
		if (scatter == null) // if the sound is not loaded
			scatter = Gdx.audio.newSound(Gdx.files.internal("sfx/scatterBombLow.mp3")); // load
		if (crush == null) // if the sound is not loaded
			crush = Gdx.audio.newSound(Gdx.files.internal("sfx/crushBombLow.mp3")); // load
	}

	public static void setGains(float r, float d, float s, float c) {
		repulsorGain = r;
		damageGain = d;
		scatterGain = s;
		crushGain = c;
	}

	/**
	 * The four-argument overload leaves the drum gain unchanged.
	 */
	public static void setGains(float r, float d, float s, float c, float pb) {
		setGains(r, d, s, c);
		particleBeatGain = pb;
	}

	public static Sound pickRandomDrum() {
		double r = Math.random();
		// Each drum has probability 0.2: kick below 0.2, crash below 0.4, hi-hat below 0.6, ride
		// below 0.8, otherwise snare. Picking a drum also plays it.
		return r < 0.2f ? getKickSound() : r < 0.4f ? getCrashSound() : r < 0.6f ? getHiHatSound() : r < 0.8f ? getRideSound() : getSnareSound();
	}

	public static Sound getKickSound() {
		if (kick == null) // if the sound is not loaded
			kick = Gdx.audio.newSound(Gdx.files.internal("sfx/kick.mp3")); // load
		// and
		// return
		kick.play(particleBeatGain);
		return kick;
	}

	public static Sound getCrashSound() {
		if (crash == null) // if the sound is not loaded
			crash = Gdx.audio.newSound(Gdx.files.internal("sfx/crash.mp3")); // load
		// and
		// return
		crash.play(particleBeatGain);
		return crash;
	}

	public static Sound getSnareSound() {
		if (snare == null) // if the sound is not loaded
			snare = Gdx.audio.newSound(Gdx.files.internal("sfx/snare.mp3")); // load
		// and
		// return
		snare.play(particleBeatGain);
		return snare;
	}

	public static Sound getRideSound() {
		if (ride == null) // if the sound is not loaded
			ride = Gdx.audio.newSound(Gdx.files.internal("sfx/ride.mp3")); // load
		// and
		// return
		ride.play(particleBeatGain);
		return ride;
	}

	public static Sound getHiHatSound() {
		if (hihat == null) // if the sound is not loaded
			hihat = Gdx.audio.newSound(Gdx.files.internal("sfx/hihat.mp3")); // load
		// and
		// return
		hihat.play(particleBeatGain);
		return hihat;
	}

	public static Sound getRepulsorSound() {
		if (repulsor == null) // if the sound is not loaded
			repulsor = Gdx.audio.newSound(Gdx.files.internal("sfx/repulsorLow.mp3")); // load
																						// and
																						// return
		repulsor.play(repulsorGain);
		return repulsor;
	}

	public static void setRepulsorGain(float r) {
		repulsorGain = r;
	}

	public static Sound startDamageSound() {
		if (damage == null) // if the sound is not loaded
			damage = Gdx.audio.newSound(Gdx.files.internal("sfx/noiseFinal.mp3")); // load
																					// and
																					// return
		if (!dmgInit) {
			// The gain is taken when the loop starts; a later setDamageGain does not change the
			// running loop.
			damageID = damage.play(damageGain);
			damage.setLooping(damageID, true);
			dmgInit = true;
		} else {
			// Continues the paused loop by its saved id.
			damage.resume(damageID);
		}
		return damage;
	}

	public static void pauseDamageSound() {
		// damage is null after disposal, so this call does nothing then.
		if (damage != null && damageID != -1) {
			damage.pause(damageID);
		}
	}

	public static void setDamageGain(float d) {
		damageGain = d;
	}

	public static Sound getScatterSound() {
		if (scatter == null) // if the sound is not loaded
			scatter = Gdx.audio.newSound(Gdx.files.internal("sfx/scatterBombLow.mp3")); // load
																						// and
																						// return
		scatter.play(scatterGain);
		return scatter;
	}

	public static void setScatterGain(float s) {
		scatterGain = s;
	}

	public static Sound getCrushSound() {
		if (crush == null) // if the sound is not loaded
			crush = Gdx.audio.newSound(Gdx.files.internal("sfx/crushBombLow.mp3")); // load
																					// and
																					// return
		crush.play(crushGain);
		return crush;
	}

	public static void setCrushGain(float c) {
		crushGain = c;
	}

	/**
	 * Like disposeAll, but stops playback first. dmgInit is reset only when the damage sound was
	 * loaded.
	 */
	public static void closeAllStreams() {
		if (repulsor != null) { // if the sound is loaded
			repulsor.stop(); // stop playing the sound
			repulsor.dispose(); // dispose it
			repulsor = null; // null the object
		}

		if (scatter != null) { // if the sound is loaded
			scatter.stop(); // stop playing the sound
			scatter.dispose(); // dispose it
			scatter = null; // null the object
		}

		if (crush != null) { // if the sound is loaded
			crush.stop(); // stop playing the sound
			crush.dispose(); // dispose it
			crush = null; // null the object
		}
		if (crash != null) { // if the sound is loaded
			crash.stop(); // stop playing the sound
			crash.dispose(); // dispose it
			crash = null; // null the object
		}

		if (ride != null) { // if the sound is loaded
			ride.stop(); // stop playing the sound
			ride.dispose(); // dispose it
			ride = null; // null the object
		}

		if (snare != null) { // if the sound is loaded
			snare.stop(); // stop playing the sound
			snare.dispose(); // dispose it
			snare = null; // null the object
		}

		if (hihat != null) { // if the sound is loaded
			hihat.stop(); // stop playing the sound
			hihat.dispose(); // dispose it
			hihat = null; // null the object
		}

		if (kick != null) { // if the sound is loaded
			kick.stop(); // stop playing the sound
			kick.dispose(); // dispose it
			kick = null; // null the object
		}

		if (damage != null) { // if the sound is loaded
			damage.stop(); // stop playing the sound
			damage.dispose(); // dispose it
			damage = null; // null the object
			dmgInit = false;
		}
	}

}
