/*
 * The start: builds ParticleBeatActivity on the phone stand-in (Phone) and plays the script named
 * by -Dscript, one input a line: wait MS, tap X Y, down X Y [pointer], move X Y [pointer],
 * up [pointer], key BACK|MENU, pick PATH, cancel, press TEXT. Coordinates are 1280x720, y from the
 * top; '#' starts a comment. It prints each screen change, toast, dialog, started activity and the
 * app's exit.
 */
package com.nexus.particlebeat;

import android.view.KeyEvent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

	@Test
	public void play() throws Exception {
		Phone phone = Phone.start(true);
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#"))
					play(phone, line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
			}
		} finally {
			phone.finish();
		}
	}

	private static void play(Phone phone, String command, String rest) {
		String[] a = rest.split("\\s+");
		switch (command) {
		case "wait":
			phone.waitMs(Integer.parseInt(a[0]));
			break;
		case "tap":
			phone.tap(Float.parseFloat(a[0]), Float.parseFloat(a[1]));
			break;
		case "down":
			phone.down(Float.parseFloat(a[0]), Float.parseFloat(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0);
			break;
		case "move":
			phone.move(Float.parseFloat(a[0]), Float.parseFloat(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0);
			break;
		case "up":
			phone.up(rest.isEmpty() ? 0 : Integer.parseInt(a[0]));
			break;
		case "key":
			phone.key(a[0].equals("MENU") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK);
			break;
		case "pick":
			phone.pick(rest);
			break;
		case "cancel":
			phone.cancel();
			break;
		case "press":
			phone.press(rest);
			break;
		default:
			throw new IllegalArgumentException("unknown input: " + command);
		}
	}
}
