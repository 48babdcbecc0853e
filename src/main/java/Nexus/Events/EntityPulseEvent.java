/*
 * Pulses an entity's scale. It grows from the current scale to endS at speed·delta per frame, then
 * shrinks back to startS at a tenth of that. The entity's busy flag acts as a lock so only one
 * event animates an entity at a time. gainActive takes the flag on the first frame it is free, and
 * isFinished hands it back. The static start/end scales and delta are shared by all entity events,
 * and the scales are copied at construction.
 */
package Nexus.Events;

import Nexus.Entities.BeatParticle;
import Nexus.Entities.Entity;

public class EntityPulseEvent implements Event {

	//ATTRIBUTES
	protected static float startScale = 0.8f;
	protected static float endScale = 1f;
	protected static int lastPulse = 0;
	//Delta is in seconds by default
	protected static float delta = 0.016f;
	protected boolean ascending = true;
	protected float speed = 4;
	protected float scaleNow = 0.8f;
	protected boolean activeEvent = false;
	Entity ent;
	protected float startS;
	protected float endS;
	
	//CONSTRUCTORS
	public EntityPulseEvent() {
		
	}
	
	public EntityPulseEvent(Entity e) {
		ent = e;
		startS = startScale;
		endS = endScale;
		// For example, with scales 0.8 → 1 and speed 4, the growth step is 0.064 and the shrink
		// step 0.0064 per frame.
		speed = ent.getPulseSpeed();
	}
	
	/**
	 * Custom scales run at a tenth of the entity's pulse speed.
	 */
	public EntityPulseEvent(Entity e, float ss, float es) {
		ent = e;
		startS = ss;
		endS = es;
		speed = ent.getPulseSpeed()/10;
	}
	
	//GAME LOOP
	public void playEvent() {
		// While another event holds the entity, this frame is skipped and the pulse waits.
		if(gainActive()) {
			scaleNow = ent.getScale();
			if(ascending || scaleNow != startS) {
				if(ascending) {
					if(scaleNow < endS) {
						scaleNow = scaleNow + speed*delta;
					}else{
						scaleNow = endS;
						ascending = false;
					}
					ent.setScale(scaleNow);
				}else{
					if(scaleNow > startS) {
						// This step is not clamped, so the scale can dip below startS for one
						// frame before the next call snaps it to startS.
						scaleNow = scaleNow - (speed*delta/10);						
					}else{
						scaleNow = startS;
					}
					ent.setScale(scaleNow);
				}
			}
		}
	}
	
	@Override
	public boolean isFinished() {
		// Ends once the entity is dead or back at startS, releasing the busy flag if this event
		// holds it. An expanding BeatParticle ends the pulse early with its bonus set.
		if(!ent.isDead() && (ascending || ent.getScale() != startS)) {
			if(ent instanceof BeatParticle){
				BeatParticle bp = (BeatParticle)ent;
				if(bp.isExpanding()) {
					bp.setBonus(true);
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			if(activeEvent)
				ent.setBusy(false);
			return true;
		}
	}
	
	public static void setStartScale(float startscale) {
		startScale = startscale;
	}
	
	public static void setEndScale(float endscale) {
		endScale = endscale;
	}
	
	public static int getLastPulse() {
		return lastPulse;
	}
	
	public static void setLastPulse(int lp) {
		lastPulse = lp;
	}
	
	/**
	 * Applies to every entity event, subclasses included.
	 */
	public static void setDelta(float d) {
		delta = d;
	}
	
	/**
	 * Returns true if this event already holds the entity or takes it now because it is free.
	 * Returns false for a null entity or when another event holds it.
	 */
	protected boolean gainActive() {
		if(ent != null) {
			if(!ent.isBusy() || activeEvent) {
				if(activeEvent) {
					return true;
				}else{
					ent.setBusy(true);
					activeEvent = true;
					return true;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public Entity getEntity() {
		return ent;
	}
	
}
