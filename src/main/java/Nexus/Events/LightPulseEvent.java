/*
 * Pulses a light's radius. It rises from startDistance to maxDistance at speed, then collapses to
 * zero at ten times speed. Distances are in world units and scaled by 0.01 for box2dLight. The
 * no-argument constructor is for subclasses that set the fields themselves.
 */
package Nexus.Events;

import box2dLight.PointLight;

public class LightPulseEvent implements Event {

	//ATTRIBUTES
	//Format: World to Box2D ratio
	protected static final float BOX_TO_WORLD = 100f;
	protected static final float WORLD_TO_BOX = 0.01f;
	//Seconds per frame
	protected static float delta = 0.016f;
	protected float startDistance = 125f;
	protected float endDistance = 0;
	protected float maxDistance = 250f;
	protected float distNow = 0;
	protected float speed = 50;
	protected boolean ascending = true;
	protected PointLight pl;
	
	//CONSTRUCTORS
	public LightPulseEvent() {
		
	}
	
	public LightPulseEvent(PointLight l, float sD, float eD, float sp) {
		pl = l;
		startDistance = sD;
		// The eD argument becomes the peak. The pulse always ends at radius 0.
		endDistance = 0;
		maxDistance = eD;
		distNow = startDistance;
		speed = sp;
		pl.setDistance(startDistance * WORLD_TO_BOX);
	}
	
	//METHODS
	public void playEvent() {
		if(distNow != endDistance || ascending) {
			if(ascending) {
				distNow += delta*speed;
				if(distNow >= maxDistance) {
					distNow = maxDistance;
					ascending = false;
				}
			}else{
				// For example, speed 50 rises 0.8 per frame and falls 8. The clamp lands on
				// exactly 0, so the == test in isFinished can match.
				distNow -= delta*speed*10;
				if(distNow < endDistance) {
					distNow = endDistance;
				}
			}
			pl.setDistance(distNow * WORLD_TO_BOX);
		}
	}
	
	public boolean isFinished() {
		if(distNow == endDistance && !ascending) {
			return true;
		}
		return false;
	}
}
