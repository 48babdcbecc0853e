/*
 * Animates an entity's removal. At construction, the entity is marked dead and its collisions are
 * turned off. playEvent grows it from its current scale up to endScale, then shrinks it to zero
 * with alpha following the scale. isFinished then releases the busy flag, reports enemies to the
 * spawn manager, and marks non-players disposable.
 */
package Nexus.Events;

import Nexus.Entities.Enemy;
import Nexus.Entities.Entity;
import Nexus.Entities.Player;

import com.nexus.particlebeat.EnemySpawnManager;

public class EntityDissolveEvent extends EntityPulseEvent {

	//ATTRIBUTES
	protected float alpha = 1;
	protected float maxS = 0.9f;
	
	//CONSTRUCTOR
	public EntityDissolveEvent(Entity e) {
		ent = e;
		startS = startScale;
		endS = 0;
		maxS = endScale;
		speed = ent.getPulseSpeed();
		e.setDead(true);
		e.collisionsEnabled(false);
		// For noiser enemies, the enemy's DPS is taken off the player's damage, mirroring the
		// addDamage in the spawn event.
		if(ent instanceof Enemy)
			if(Enemy.isNoiser()){
				Enemy enEnt = (Enemy)ent;
				Player.removeDamage(enEnt.getDPS());
			}
	}

	//GAME LOOP
	public void playEvent() {
		
		// The result is ignored, so the dissolve animates even while another event holds the busy
		// flag.
		gainActive();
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
			}else{
				if(scaleNow > endS) {
					// Math.max lands exactly on 0, which the == test in isFinished relies on.
					// Alpha equals scale, so scale 0 means the entity is invisible.
					scaleNow = Math.max(endS, scaleNow - (speed*delta/2));
				}else{
					scaleNow = endS;
				}
				ent.setScale(scaleNow);
				ent.setAlpha(scaleNow);
			}
		}
	}
	
	@Override
	public boolean isFinished() {
		if(!ascending && ent.getScale() == endS) {
			ent.setBusy(false);
			if(ent instanceof Enemy)
				EnemySpawnManager.enemyIsDead((Enemy)ent);
			
			if(!(ent instanceof Player))
				ent.setDisposeable();
			
			return true;
		}
	return false;
	}

}
