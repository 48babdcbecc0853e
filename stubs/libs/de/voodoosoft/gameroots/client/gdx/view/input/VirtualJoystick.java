/*
 * Replacement for voodoobits' virtual stick, which no registry serves. Polls the Input it is given:
 * a touch that starts on the stick (in relative mode, anywhere in the left half of the screen, the
 * stick then centred there) presses it until that pointer lifts.
 */
package de.voodoosoft.gameroots.client.gdx.view.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import de.voodoosoft.gameroots.client.gdx.view.input.impl.TextureJoystickRenderer;

public class VirtualJoystick {
	private static final int POINTERS = 10;

	private final Input input;
	private final float homeX, homeY, radius;
	private final boolean[] wasTouched = new boolean[POINTERS];
	private float x, y;
	private int yUp = 0, positionCount = 0, pointer = -1;
	private float deadZone = 0, tolerance = 0;
	private boolean relative = false;
	private TextureJoystickRenderer renderer;
	// Knob offsets from the centre, as touched (clamped to the radius) and snapped to a direction.
	private float knobX, knobY, snappedX, snappedY;

	/** The centre is given with y up when setYUp is used. */
	public VirtualJoystick(Input input, float x, float y, float radius) {
		this.input = input;
		this.homeX = this.x = x;
		this.homeY = this.y = y;
		this.radius = radius;
	}

	/** Touch y counts from the top; with the screen height given here it is turned to y up. */
	public void setYUp(int height) {
		yUp = height;
	}

	/** Number of directions the stick snaps to; 0 leaves it free. */
	public void setPositionCount(int count) {
		positionCount = count;
	}

	public void setDeadZone(float deadZone) {
		this.deadZone = deadZone;
	}

	/** Extra distance beyond the radius at which a touch still starts on the stick. */
	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}

	public void setRelative(boolean relative) {
		this.relative = relative;
	}

	public void setRenderer(TextureJoystickRenderer renderer) {
		this.renderer = renderer;
	}

	private float touchY(int p) {
		return yUp > 0 ? yUp - input.getY(p) : input.getY(p);
	}

	public void update(float delta) {
		if (pointer >= 0 && !input.isTouched(pointer)) {
			pointer = -1;
			x = homeX;
			y = homeY;
		}
		for (int p = 0; p < POINTERS; p++) {
			boolean touched = input.isTouched(p);
			if (pointer < 0 && touched && !wasTouched[p]) {
				float tx = input.getX(p), ty = touchY(p);
				if (relative ? tx < Gdx.graphics.getWidth() / 2 : Math.hypot(tx - x, ty - y) <= radius + tolerance) {
					pointer = p;
					if (relative) {
						x = tx;
						y = ty;
					}
				}
			}
			wasTouched[p] = touched;
		}
		knobX = knobY = snappedX = snappedY = 0;
		if (pointer < 0)
			return;
		float dx = input.getX(pointer) - x, dy = touchY(pointer) - y;
		float length = (float) Math.hypot(dx, dy);
		if (length < deadZone)
			return;
		if (length > radius) {
			dx *= radius / length;
			dy *= radius / length;
			length = radius;
		}
		knobX = dx;
		knobY = dy;
		double angle = Math.atan2(dy, dx);
		if (positionCount > 0) {
			double step = 2 * Math.PI / positionCount;
			angle = Math.round(angle / step) * step;
		}
		snappedX = (float) (Math.cos(angle) * length);
		snappedY = (float) (Math.sin(angle) * length);
	}

	public boolean isPressed() {
		return pointer >= 0;
	}

	/** -1..1, 0 inside the dead zone. */
	public float getDirectionX() {
		return snappedX / radius;
	}

	/** -1..1 with y up, 0 inside the dead zone. */
	public float getDirectionY() {
		return snappedY / radius;
	}

	/** Draws through the renderer's batch, between the caller's begin and end. */
	public void paint() {
		renderer.draw(x, y, knobX, knobY, snappedX, snappedY);
	}
}
