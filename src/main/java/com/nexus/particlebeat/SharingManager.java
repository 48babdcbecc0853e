package com.nexus.particlebeat;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a line about the game through the system's share chooser. Called from the render thread,
 * so the intent is started on the activity's UI thread.
 */
public class SharingManager {

	public static void share() {
		final Activity activity = (Activity) ParticleBeatGameMain.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, "I'm playing ParticleBeat, a game made from my own music!");
				activity.startActivity(Intent.createChooser(send, "Share"));
			}
		});
	}
}
