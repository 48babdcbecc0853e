/*
 * Flashes a light's radius. It jumps from startDistance to endDistance at ten times speed, then
 * eases back to startDistance at speed. Distances are in world units and scaled by 0.01 for
 * box2dLight.
 */
package Nexus.Events;

import box2dLight.PointLight;

public class LightFlashingEvent extends LightPulseEvent {

	//CONSTRUCTORS
	public LightFlashingEvent(){
		
	}
	
	public LightFlashingEvent(PointLight l, float sD, float eD, float sp){
		pl = l;
		startDistance = sD;
		endDistance = eD;
		distNow = startDistance;
		speed = sp;
		pl.setDistance(startDistance * WORLD_TO_BOX);
	}
	
	//METHODS
	@Override
	public void playEvent() {
		if(distNow != startDistance || ascending) {
			if(ascending) {
				// For example, speed 50 gives +8 units per frame rising and −0.8 falling. The fall
				// is clamped so the == test in isFinished can match.
				distNow += delta*speed*10;
				if(distNow >= endDistance) {
					distNow = endDistance;
					ascending = false;
				}
			}else{
				distNow -= delta*speed;
				if(distNow < startDistance) {
					distNow = startDistance;
				}
			}
			pl.setDistance(distNow * WORLD_TO_BOX);
		}
	}
	
	@Override
	public boolean isFinished() {
		if(distNow == startDistance && !ascending) {
			return true;
		}
		return false;
	}
}
