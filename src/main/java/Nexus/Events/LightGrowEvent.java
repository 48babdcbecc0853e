/*
 * Grows a light's radius linearly from the start to the end distance and then holds it. The last
 * step is clamped to land exactly on endDistance. If the start is not below the end, nothing moves
 * and it is finished at once.
 */
package Nexus.Events;

import box2dLight.PointLight;

public class LightGrowEvent implements Event {

	//ATTRIBUTES
	//Format: World to Box2D ratio
	private static final float BOX_TO_WORLD = 100f;
	private static final float WORLD_TO_BOX = 0.01f;
	private float startDistance = 0;
	private float endDistance = 150f;
	private float distNow = 0;
	private float speed = 50;
	private float delta = 0.016f;
	private PointLight pl;
	
	//CONSTRUCTOR
	public LightGrowEvent(PointLight l, float sD, float eD, float sp) {
		pl = l;
		startDistance = sD;
		endDistance = eD;
		distNow = startDistance;
		speed = sp;
		pl.setDistance(startDistance * WORLD_TO_BOX);
	}

	@Override
	public void playEvent() {
		if(distNow < endDistance) {
			
			// For example, speed 50 gives 0.8 units per frame, so 0 to 150 takes 188 frames, with
			// the last one clamped.
			distNow += delta*speed;
			if(distNow > endDistance) {
				distNow = endDistance;
			}
			pl.setDistance(distNow * WORLD_TO_BOX);

		}
		
	}

	@Override
	public boolean isFinished() {
		if(distNow < endDistance) {
			return false;
		}else{
			return true;
		}
	}

}
