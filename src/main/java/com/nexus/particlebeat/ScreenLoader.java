/*
 * Keeps one lazily built instance of each menu screen in static fields, all constructed with the
 * Game given to setInstance, so setInstance has to run before any getter first builds a screen.
 * Each getter creates its screen on the first call and returns that same object afterward, until a
 * dispose method clears the field. disposeAll disposes every cached screen and drops the game
 * reference, while disposeSplashScreens frees only the logo and splash screens, so their next
 * getters build fresh ones and the menu screens stay cached.
 */
package com.nexus.particlebeat;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

public class ScreenLoader
{
	private static Game instance;

	private static Screen splashScreen;
	private static Screen mainMenu;
	private static Screen options;
	private static Screen credits;
	private static Screen selection;
	private static Screen logo;
	private static Screen guide;

	public static void disposeAll()
	{
		// The game reference is cleared too, so any screen built after this and before another
		// setInstance receives a null game.
		instance = null;
		if (splashScreen != null)
		{
			splashScreen.dispose();
			splashScreen = null;
		}
		if (mainMenu != null)
		{
			mainMenu.dispose();
			mainMenu = null;
		}
		if (options != null)
		{
			options.dispose();
			options = null;
		}
		if (credits != null)
		{
			credits.dispose();
			credits = null;
		}
		if (selection != null)
		{
			selection.dispose();
			selection = null;
		}
		if (logo != null)
		{
			logo.dispose();
			logo = null;
		}
		if (guide != null)
		{
			guide.dispose();
			guide = null;
		}
	}

	public static void setInstance(Game game)
	{
		instance = game;
	}

	public static Screen getSplashScreen()
	{
		if (splashScreen == null)
			splashScreen = new SplashScreen(instance);
		return splashScreen;
	}
	public static Screen getGuideScreen()
	{
		if (guide == null)
			guide = new GuideScreen(instance);
		return guide;
	}
	public static Screen getLogoScreen()
	{
		if (logo == null)
			logo = new LogoScreen(instance);
		return logo;
	}
	/**
	 * Each field is set to null after disposal so that its getter constructs a new screen rather
	 * than returning a disposed one.
	 */
	public static void disposeSplashScreens()
	{
		if (logo != null)
			logo.dispose();
		if (splashScreen != null)
			splashScreen.dispose();
		logo = null;
		splashScreen = null;
	}

	public static Screen getMainMenu()
	{
		if (mainMenu == null)
			mainMenu = new MainMenu(instance);
		return mainMenu;
	}

	public static Screen getCredits()
	{
		if (credits == null)
			credits = new CreditsScreen(instance);
		return credits;
	}
	public static Screen getSelection()
	{
		if (selection == null)
			selection = new SelectionScreen(instance);
		return selection;
	}
	public static Screen getOptions()
	{
		if (options == null)
			options = new OptionsScreen(instance);
		return options;
	}
}
