package com.nexus.particlebeat;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stored with Java serialization in the private file "preferences". No serialVersionUID is
 * declared, so changing fields makes old files fail to read, and loadPreferences then returns
 * defaults.
 */
public class Preferences implements Serializable {
	public boolean isFirstRun = true;
	public boolean dynamicLights = true;
	public boolean relativeJoystick = true;
	public boolean noiseEffect = true;
	public boolean fixedRatio = false;
	public float sensitivity = 1f;
	public String menuBGMPath = "";

	// Default constructor
	public Preferences() {
	}

	/**
	 * fixedRatio and menuBGMPath keep their field defaults here.
	 */
	public Preferences(int width, int height, boolean dynamicLights, boolean relativeJoystick, boolean noiseEffect, boolean isFirstRun,
			float sensitivity) {
		this.dynamicLights = dynamicLights;
		this.relativeJoystick = relativeJoystick;
		this.noiseEffect = noiseEffect;
		this.sensitivity = sensitivity;
		this.isFirstRun = isFirstRun;
	}

	/**
	 * Loads the application preferences from default file
	 * 
	 * @return a {@link Preferences Preferences} instance - if the file does not
	 *         exist, the default {@link Preferences Preferences} object is
	 *         returned
	 */
	public static Preferences loadPreferences() {
		Preferences prf = new Preferences(); // create default settings

		try {
			// Needs ParticleBeatGameMain.setContext() to have run first.
			FileInputStream fis = ParticleBeatGameMain.getContext().openFileInput("preferences"); // open
			// input
			// stream
			// (read)
			ObjectInputStream ois; // object input stream to deserialize object
			// Any read or cast failure falls back to the default object built above; the file is
			// closed either way.
			try (fis) {
				ois = new ObjectInputStream(fis);
				prf = (Preferences) ois.readObject(); // cast the object to a
				// Preferences instance
				ois.close(); // close object stream
				fis.close(); // close input stream
			} catch (IOException err) { // on error, return the default settings
			} catch (ClassNotFoundException err) { // on class change, return
				// default settings
			}
		} catch (FileNotFoundException e) {
			// first run, do nothing, prf is constructed above with default
			// values
		}

		return prf;
	}

	/**
	 * Saves the application preferences to default file
	 * 
	 * @param prf : the {@link Preferences Preferences} object to save
	 */
	public static void savePreferences(Preferences prf) {

		FileOutputStream fos;
		try {
			// Replaces the whole file. If it cannot be opened, nothing is saved and the caller is
			// not told.
			fos = ParticleBeatGameMain.getContext().openFileOutput("preferences", Context.MODE_PRIVATE);
		} catch (FileNotFoundException e1) {
			return;
		}

		ObjectOutputStream os;
		// Write errors are swallowed, so the caller cannot tell whether the save succeeded. The
		// file is closed either way.
		try (fos) { // open an output stream to write an object
			os = new ObjectOutputStream(fos);
			os.writeObject(prf); // serialize prf object
			os.close(); // close object stream
			fos.close(); // close output stream
		} catch (FileNotFoundException e) { // file not found
		} catch (IOException e) { // doesn't matter, continue
		}

	}

}
