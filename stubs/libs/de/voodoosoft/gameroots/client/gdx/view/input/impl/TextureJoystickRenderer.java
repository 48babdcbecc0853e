/*
 * Replacement for voodoobits' virtual stick renderer (see VirtualJoystick): draws the base and the
 * knob textures with the batch it is given.
 */
package de.voodoosoft.gameroots.client.gdx.view.input.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureJoystickRenderer {
	private final SpriteBatch batch;
	private TextureRegion joystickTexture, knobTexture;
	private float joystickRadius, knobRadius;
	private boolean drawSnappedKnob = true;

	public TextureJoystickRenderer(SpriteBatch batch) {
		this.batch = batch;
	}

	public void setDrawSnappedKnob(boolean drawSnappedKnob) {
		this.drawSnappedKnob = drawSnappedKnob;
	}

	public void setKnobRadius(float knobRadius) {
		this.knobRadius = knobRadius;
	}

	public void setJoystickRadius(float joystickRadius) {
		this.joystickRadius = joystickRadius;
	}

	public void setJoystickTexture(TextureRegion texture) {
		joystickTexture = texture;
	}

	public void setKnobTexture(TextureRegion texture) {
		knobTexture = texture;
	}

	/** Centre and knob offsets (as touched and as snapped) in the batch's coordinates. */
	public void draw(float x, float y, float knobX, float knobY, float snappedX, float snappedY) {
		batch.draw(joystickTexture, x - joystickRadius, y - joystickRadius, 2 * joystickRadius, 2 * joystickRadius);
		float kx = x + (drawSnappedKnob ? snappedX : knobX), ky = y + (drawSnappedKnob ? snappedY : knobY);
		batch.draw(knobTexture, kx - knobRadius, ky - knobRadius, 2 * knobRadius, 2 * knobRadius);
	}
}
