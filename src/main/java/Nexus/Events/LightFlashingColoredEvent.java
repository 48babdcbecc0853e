/*
 * Flashes a light like its parent while tinting it. The colour is set at construction and replaced
 * by a default colour once the flash has returned to its start distance.
 */
package Nexus.Events;

import box2dLight.PointLight;

import com.badlogic.gdx.graphics.Color;

public class LightFlashingColoredEvent extends LightFlashingEvent{
	
	//ATTRIBUTES
	private Color defaultColor;
	
	//CONSTRUCTOR
	public LightFlashingColoredEvent(PointLight l, float sD, float eD, float sp, Color cl, Color dfl) {
		pl = l;
		startDistance = sD;
		endDistance = eD;
		distNow = startDistance;
		speed = sp;
		pl.setDistance(startDistance * WORLD_TO_BOX);
		defaultColor = dfl;
		l.setColor(cl);
	}
	
	public LightFlashingColoredEvent(PointLight l, float sD, float eD, float sp, Color cl) {
		pl = l;
		startDistance = sD;
		endDistance = eD;
		distNow = startDistance;
		speed = sp;
		pl.setDistance(startDistance * WORLD_TO_BOX);
		// Without a default given, the light is restored to grey at 0.75 with alpha 0.75.
		defaultColor = new Color(0.75f, 0.75f, 0.75f, 0.75f);
		l.setColor(cl);
	}
	
	//METHODS
	@Override
	public boolean isFinished() {
		// Same end test as the parent, with the colour restored on the frame that first reports
		// finished.
		if(distNow == startDistance && !ascending) {
			pl.setColor(defaultColor);
			return true;
		}
		return false;
	}
}
