/*
 * Hosts the libGDX game view in a full-screen RelativeLayout with a banner ad placed at the
 * bottom, and lets the game thread drive UI work. The public show, hide, toast and dialog methods
 * only post Runnables to a Handler made in onCreate, so the game thread can call them while the UI
 * work runs on the thread that created the Handler. getPath blocks its caller on the activity's
 * monitor until pathChanged, called from the file chooser's select or cancel listeners, sets
 * pathFound and notifies. showDialog clears pathFound first, so a later getPath waits for the
 * user's choice instead of returning the previous path.
 */
package com.nexus.particlebeat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.RatioResolutionStrategy;
import com.badlogic.gdx.graphics.Color;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ParticleBeatActivity extends AndroidApplication {
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private RelativeLayout frameLayout;
	private String path = "";
	private boolean pathFound = false;
	private boolean adsLoaded = false;
	private Handler dialogHandler;
	private AdView adView;
	private View view;
	private FileChooserDialog dialog;

	private final Runnable showDialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	};

	private final Runnable hideDialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	
	private final Runnable optionsToastRunnable = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(ParticleBeatGameMain.getContext(), "Restart the app for the changes to take effect.", Toast.LENGTH_SHORT).show();
		}
	};

	private final Runnable exitToastRunnable = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(ParticleBeatGameMain.getContext(), "Tap again to exit.", Toast.LENGTH_SHORT).show();
		}
	};

	private final Runnable makeAdsVisible = new Runnable() {

		@Override
		public void run() {
			// Runs only when online and not already visible. The first run builds and loads an ad
			// request; later runs just resume, and adsLoaded keeps loadAd to a single call. The
			// view is attached here and detached in makeAdsInvisible, so it is in the layout only
			// while shown.
			if (adView != null && isOnline() && adView.getVisibility() != View.VISIBLE) {
				if (adsLoaded)
					adView.resume();
				else {
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
					adsLoaded = true;
				}
				frameLayout.addView(adView);
				adView.setVisibility(View.VISIBLE);
			}
		}
	};

	private final Runnable makeAdsInvisible = new Runnable() {

		@Override
		public void run() {
			// The GONE check keeps a second hide from pausing and removing a view that is already
			// detached.
			if (adView != null && adView.getVisibility() != View.GONE) {
				adView.setVisibility(View.GONE);
				adView.pause();
				frameLayout.removeView(adView);
			}
		}
	};
	
	private final Runnable displayCookieDialog = new Runnable() {
		
		@Override
		public void run() {
			// Clearing the static flag at once means repeated posts show the dialog only once, but
			// the saved preference is cleared only when Close is tapped, so the dialog returns on
			// the next launch if it is dismissed another way.
			if (SplashScreen.isFirstRun) {
				SplashScreen.isFirstRun = false;
				AlertDialog dialog = new AlertDialog.Builder(ParticleBeatGameMain.getContext()).setTitle("Privacy Policy")
						.setMessage(R.string.cookieMessage).setNeutralButton("Close", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Preferences prf = Preferences.loadPreferences();
								prf.isFirstRun = false;
								Preferences.savePreferences(prf);
							}
						}).show();
				// Looked up after show(), once the dialog's views exist; the movement method makes
				// links in the message clickable.
				TextView textView = (TextView) dialog.findViewById(android.R.id.message);
		        textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

		// Must come before loadPreferences, which opens its file through
		// ParticleBeatGameMain.getContext().
		ParticleBeatGameMain.setContext(this);

		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useWakelock = true;

		Preferences prf = Preferences.loadPreferences();

		ParticleBeatGameMain.setPreferences(prf);

		// With fixedRatio the game surface is kept at 16:9; otherwise it fills the screen.
		if (prf.fixedRatio) {
			cfg.resolutionStrategy = new RatioResolutionStrategy(16, 9);
		} else {
			cfg.resolutionStrategy = new FillResolutionStrategy();
		}

		// Created on the thread running onCreate, so every post below runs on that thread.
		dialogHandler = new Handler();

		dialog = new FileChooserDialog(this);
		// Accepts names ending in mp3, m3u or m3u8 in all lower or all upper case; a mixed case
		// such as .Mp3 does not match.
		dialog.setFilter(".*mp3|.*m3u|.*m3u8|.*MP3|.*M3U|.*M3U8");
		dialog.setFolderMode(false);

		dialog.addListener(new FileChooserDialog.OnFileSelectedListener() {
			@Override
			public void onFileSelected(Dialog source, File file) {
				path = file.getAbsolutePath();
				pathChanged();
				source.dismiss();
			}

			@Override
			public void onFileSelected(Dialog source, File folder, String name) {
				// The name argument is ignored, so getPath returns the folder's path.
				path = folder.getAbsolutePath();
				pathChanged();
				source.dismiss();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling also wakes a waiting getPath, which then returns the path unchanged.
				pathChanged();
				dialog.dismiss();
			}
		});

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		frameLayout = new RelativeLayout(this);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(params);

		// The ad view is built but not attached here; makeAdsVisible adds it on demand, after the
		// game view, so it draws on top of it.
		makeAdView();
		frameLayout.addView(makeGameView(cfg));

		setContentView(frameLayout);

	}

	@Override
	public void onDestroy() {
		// Released before super.onDestroy while the activity is still valid.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}
	
	public View getView() {
		return view;
	}
	
	public AdView getAdView() {
		return adView;
	}

	private AdView makeAdView() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		// A fixed id for the ad view.
		adView.setId(44444);
		final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		adView.setLayoutParams(adParams);
		adView.setBackgroundColor(Color.CLEAR.toIntBits());
		adView.setVisibility(View.GONE);
		return adView;
	}

	private View makeGameView(AndroidApplicationConfiguration cfg) {
		view = initializeForView(new ParticleBeatGameMain(), cfg);
		final RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		gameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		view.setLayoutParams(gameParams);
		view.setBackgroundColor(Color.CLEAR.toIntBits());
		return view;
	}

	public String getPath() {
		// Waits only if no path is pending; an interrupt ends the wait and returns whatever path
		// is currently set.
		synchronized (this) {
			try {
				if (!pathFound)
					this.wait();
			} catch (InterruptedException e) {
			}
			return path;
		}
	}

	public void pathChanged() {
		synchronized (this) {
			pathFound = true;
			this.notify();
		}
	}

	public void showAds() {
		dialogHandler.post(makeAdsVisible);
	}

	public void hideAds() {
		dialogHandler.post(makeAdsInvisible);
	}

	public void showDialog() {
		// Reset before the post, so a getPath call made right after blocks until a selection or
		// cancel.
		pathFound = false;
		dialogHandler.post(showDialogRunnable);
	}

	public void hideDialog() {
		// Marks the request done, so a later getPath returns the current path without waiting.
		pathFound = true;
		dialogHandler.post(hideDialogRunnable);
	}
	
	public void makeOptionsToast() {
		dialogHandler.post(optionsToastRunnable);
	}
	
	public void makeExitToast() {
		dialogHandler.post(exitToastRunnable);
	}
	
	public void displayCookieDialog() {
		dialogHandler.post(displayCookieDialog);
	}
	
	public void setFolderMode(boolean b) {
		dialog.setFolderMode(b);
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts a network that is still connecting as online.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

}
