/*
 * Device stand-in: a Robolectric shadow of libGDX's AndroidGraphics. There is no GPU here, so the
 * OpenGL ES 2.0 check (native EGL) answers yes; GLStandIn then gives the game its GL.
 */
package com.badlogic.gdx.backends.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
