/*
 * Device stand-in: the phone that runs ParticleBeatActivity under Robolectric. It gives the game a
 * GL stand-in and a 1280x720 surface, draws frames on the main thread (each followed by 16 ms of
 * the main looper), dispatches touches and keys to the game view, mounts external storage, gives
 * the media player each file's real duration, and works the open dialog through its own views. It
 * tells each screen change, toast, dialog, started activity and the app's exit as one line.
 * Pausing and finishing the activity wait for the render thread, so a thread keeps drawing frames
 * meanwhile.
 */
package com.nexus.particlebeat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.GLStandIn;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Phone {
	public static final int FRAME_MS = 16;

	public final ActivityController<ParticleBeatActivity> controller;
	public final ParticleBeatActivity activity;
	/** Every line told so far, in order. */
	public final List<String> lines = new ArrayList<String>();
	/** Every activity the app started, in order. */
	public final List<Intent> started = new ArrayList<Intent>();
	private final boolean echo;
	private final AndroidGraphics graphics;
	private final GL10 gl;
	private final View view;
	private final Map<Integer, float[]> pointers = new TreeMap<Integer, float[]>();
	private long downTime, lastFrame;
	private Screen shownScreen;
	private int toasts, dialogs;
	private boolean finished;

	private Phone(boolean echo) {
		this.echo = echo;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(Phone::mediaInfo);
		toasts = ShadowToast.shownToastCount();
		dialogs = ShadowDialog.getShownDialogs().size();
		controller = Robolectric.buildActivity(ParticleBeatActivity.class).setup();
		activity = controller.get();
		view = activity.getView();
		graphics = (AndroidGraphics) activity.getGraphics();
		gl = GLStandIn.install(graphics);
		graphics.onSurfaceChanged(gl, 1280, 720);
		observe();
	}

	/** Starts the app as its launcher would; echo prints each line told. */
	public static Phone start(boolean echo) {
		return new Phone(echo);
	}

	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		String path = ReflectionHelpers.getField(source, "dataSource");
		try {
			return new ShadowMediaPlayer.MediaInfo((int) new Mp3File(path).getLengthInMilliseconds(), 0);
		} catch (Exception e) {
			throw new IllegalStateException("not a playable file: " + path, e);
		}
	}

	/** The external storage root that the app and its file dialog see. */
	public static File storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Environment.getExternalStorageDirectory();
	}

	public Screen screen() {
		return ((Game) Gdx.app.getApplicationListener()).getScreen();
	}

	private void say(String line) {
		lines.add(line);
		if (echo)
			System.out.println(line);
	}

	/**
	 * One frame, then 16 ms of the main looper. Frames keep to real time, as the app's own threads
	 * (song analysis, scans) do.
	 */
	public void frame() {
		if (finished)
			return;
		graphics.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		observe();
		long wait = lastFrame + FRAME_MS * 1000000L - System.nanoTime();
		if (wait > 0)
			LockSupport.parkNanos(wait);
		lastFrame = System.nanoTime();
	}

	/** Frames for at least ms milliseconds. */
	public void waitMs(int ms) {
		for (int t = 0; t < ms && !finished; t += FRAME_MS)
			frame();
	}

	/** Frames until the condition holds, at most ms milliseconds; tells whether it holds. */
	public boolean waitFor(int ms, BooleanSupplier condition) {
		for (int t = 0; t < ms && !condition.getAsBoolean() && !finished; t += FRAME_MS)
			frame();
		return condition.getAsBoolean();
	}

	private void observe() {
		Screen screen = screen();
		if (screen != shownScreen && screen != null)
			say("screen " + screen.getClass().getSimpleName());
		shownScreen = screen;
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			say("toast " + ShadowToast.getTextOfLatestToast());
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++)
			say("dialog " + ((ShadowDialog) Shadow.extract(shown.get(dialogs))).getTitle());
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			started.add(intent);
			Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			say("activity " + intent.getAction() + (inner == null ? "" : " " + inner.getAction() + " " + inner.getType()));
		}
		if (activity.isFinishing() && !finished) {
			say("exit");
			close();
		}
	}

	public void down(float x, float y, int pointer) {
		if (pointers.isEmpty())
			downTime = SystemClock.uptimeMillis();
		pointers.put(pointer, new float[] { x, y });
		touch(pointers.size() == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, pointer);
	}

	public void move(float x, float y, int pointer) {
		pointers.put(pointer, new float[] { x, y });
		touch(MotionEvent.ACTION_MOVE, pointer);
	}

	public void up(int pointer) {
		touch(pointers.size() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, pointer);
		pointers.remove(pointer);
	}

	/** A finger held for 50 ms. */
	public void tap(float x, float y) {
		down(x, y, 0);
		waitMs(50);
		up(0);
		frame();
	}

	private void touch(int action, int pointer) {
		int n = pointers.size(), index = 0, i = 0;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (Map.Entry<Integer, float[]> p : pointers.entrySet()) {
			if (p.getKey() == pointer)
				index = i;
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = p.getKey();
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = p.getValue()[0];
			coords[i].y = p.getValue()[1];
			coords[i].pressure = 1;
			i++;
		}
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
			action |= index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A key held for 50 ms, KeyEvent.KEYCODE_BACK or KEYCODE_MENU. */
	public void key(int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		waitMs(50);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frame();
	}

	/** The dialog on top, or null. */
	public Dialog openDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	private static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equalsIgnoreCase(text)))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Presses the open dialog's button that reads text. */
	public void press(String text) {
		Button button = find(openDialog().getWindow().getDecorView(), Button.class, text);
		if (button == null)
			throw new IllegalStateException("no button " + text);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		frame();
	}

	/** Cancels the open dialog, as the Back key does. */
	public void cancel() {
		openDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		frame();
	}

	/**
	 * Walks the open file dialog's list to path: up while the folder shown is not above it, then
	 * down; a file is tapped, a folder reached is chosen with Select.
	 */
	public void pick(String path) {
		File target = new File(path).getAbsoluteFile();
		Dialog dialog = openDialog();
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class, null);
		TextView label = (TextView) ((ViewGroup) list.getParent()).getChildAt(0);
		for (int step = 0; step < 100 && dialog.isShowing(); step++) {
			File folder = new File(label.getText().toString());
			if (folder.equals(target)) {
				press("Select");
				return;
			}
			String next = "..";
			for (File f = target; f != null; f = f.getParentFile())
				if (folder.equals(f.getParentFile()))
					next = f.getName() + (f.isDirectory() ? "/" : "");
			int position = -1;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i).equals(next))
					position = i;
			if (position < 0)
				throw new IllegalStateException(next + " is not listed in " + folder);
			list.performItemClick(null, position, position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		frame();
	}

	/** Finishes the activity, as the app's exit does; the game's dispose() resets its screens. */
	public void finish() {
		if (finished)
			return;
		activity.finish();
		close();
	}

	private void close() {
		finished = true;
		AtomicBoolean done = new AtomicBoolean();
		Thread renderer = new Thread(() -> {
			while (!done.get()) {
				try {
					graphics.onDrawFrame(gl);
					Thread.sleep(2);
				} catch (InterruptedException e) {
					return;
				} catch (RuntimeException e) {
					// A frame that crashed: the next one still lets the pause through, so a failing
					// test ends instead of hanging.
				}
			}
		});
		renderer.start();
		try {
			controller.pause().stop().destroy();
		} finally {
			done.set(true);
			try {
				renderer.join();
			} catch (InterruptedException e) {
			}
		}
	}
}
