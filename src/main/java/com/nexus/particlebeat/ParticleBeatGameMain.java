package com.nexus.particlebeat;

import Nexus.Entities.TextureLoader;
import Nexus.Events.EventUtil;

import android.content.Context;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * Static holders let non-activity code, such as Preferences, ScoreManager and the toasts, reach
 * the activity and the loaded preferences.
 */
public class ParticleBeatGameMain extends Game {
    private static AndroidApplication activityInstance; // The activity
    // running the
    // application
    private static Preferences prfs; // the user's preferences

    /**
     * Provides the activity's Context<br>
     * (assigns by reference, leaks allowed)
     *
     * @param c
     *            : an {@link AndroidApplication} instance
     */
    public static void setContext(AndroidApplication c) {
        activityInstance = c;

    }

    /**
     * Provides a reference to the user preferences<br>
     * (assigns by reference, leaks allowed)
     *
     * @param p
     *            : a {@link Preferences} instance
     */
    public static void setPreferences(Preferences p) {
        prfs = p;
    }

    /**
     * Retrieves the activity's context
     *
     * @return the activity as a {@link Context}
     */
    public static Context getContext() {
        return activityInstance;
    }

    @Override
    public void create() {
        ScreenLoader.setInstance(this);
        // onCreate normally sets prfs. dispose() nulls it, so a re-created game reloads the
        // preferences from file.
        if (prfs == null) // if preferences were not loaded, load them
            prfs = Preferences.loadPreferences();
        SplashScreen.setMenuBGMPath(prfs.menuBGMPath); // sets the user
        // selected BGM, if
        // present
        NoisyScreen.setNoise(prfs.noiseEffect); // sets playing background
        // noise on/off
        EventUtil.setSensitivity(prfs.sensitivity); // sets the user preferred
        // sensitivity
        Scaler.setNativeRes(1280, 720); // initialize Scaler
        // Must follow setNativeRes, because the factors divide by the native size. For example, a
        // 1920x1080 surface gives 1.5 on both axes.
        Scaler.setEffectiveRes(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        SplashScreen.setDynamicLights(prfs.dynamicLights);
        SplashScreen.setRelativeJoystick(prfs.relativeJoystick);
        SplashScreen.setFirstRun(prfs.isFirstRun);
        // Back and menu keys go to the game instead of closing the activity.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        setScreen(new FadeInScreen(this, ScreenLoader.getLogoScreen())); // fade
        // in
        // to the
        // logo
        // screen
    }

    @Override
    public void dispose() {
        TextureLoader.disposeAll(); // dispose all loaded textures
        FontLoader.disposeAll(); // dispose all loaded fonts
        SplashScreen.remove(); // dispose splash static elements
        TransitionScreen.remove(); // dispose transition screen static elements
        ScreenLoader.disposeAll();
        SFXManager.disposeAll(); // disposes all loaded sound effects
        // Only drops the helper reference; the next score call builds a new helper.
        ScoreManager.closeHelper();
        prfs = null;
    }
}
