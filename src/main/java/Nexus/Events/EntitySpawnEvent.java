/*
 * Animates an entity's appearance. The entity stays dead and without collisions while its scale
 * rises from 0 to maxS, fading in as it goes. It then settles down to endS. isFinished restores
 * the entity's life, collisions and busy flag. For noiser enemies it also starts their impulse and
 * adds their DPS to the player's damage.
 */
package Nexus.Events;

import Nexus.Entities.Enemy;
import Nexus.Entities.Entity;
import Nexus.Entities.Player;

public class EntitySpawnEvent extends EntityPulseEvent {

	//ATTRIBUTES
	protected float alpha = 0;
	protected float maxS = 0.8f;
	
	//CONSTRUCTOR
	public EntitySpawnEvent(Entity e) {
		ent = e;
		startS = 0;
		scaleNow = startS;
		endS = startScale;
		maxS = endScale;
		speed = ent.getPulseSpeed();
		e.setDead(true);
		e.collisionsEnabled(false);
	}
	
	public EntitySpawnEvent(Entity e, float ms, float es) {
		ent = e;
		startS = 0;
		scaleNow = startS;
		endS = es;
		maxS = ms;
		speed = ent.getPulseSpeed()/10;
		e.setDead(true);
		e.collisionsEnabled(false);
	}
	
	//GAME LOOP
	public void playEvent() {
		
		if(gainActive()) {
			// scaleNow starts at 0, so the first frame grows from zero whatever the entity's
			// scale. Later frames follow the entity.
			if(scaleNow != 0)
				scaleNow = ent.getScale();
			if(ascending || scaleNow != endS) {
				if(ascending) {
					if(scaleNow < maxS) {
						scaleNow = scaleNow + speed*delta;
					}else{
						scaleNow = maxS;
						ascending = false;
					}
					ent.setScale(scaleNow);
					// Alpha is scale/endS until endS is reached. For example, endS 0.8 at scale
					// 0.4 gives alpha 0.5.
					ent.setAlpha(scaleNow >= endS? 1 : scaleNow/endS);
				}else{
					if(scaleNow > endS) {
						// Settles at a fifth of the growth speed. The step is unclamped and is
						// snapped to endS on the next frame.
						scaleNow = scaleNow - (speed*delta/5);
					}else{
						scaleNow = endS;
					}
					ent.setScale(scaleNow);
				}
			}
		}
	}

	@Override
	public boolean isFinished() {
		if(!ascending && ent.getScale() == endS) {
			ent.setDead(false);
			ent.setBusy(false);
			ent.collisionsEnabled(true);
			if(ent instanceof Enemy)
				if(Enemy.isNoiser()){
					Enemy enEnt = (Enemy)ent;
					enEnt.startRandomImpulse();
					Player.addDamage(enEnt.getDPS());
				}
			return true;
		}
	return false;
	}
	
}
