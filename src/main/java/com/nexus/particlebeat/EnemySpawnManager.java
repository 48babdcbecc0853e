package com.nexus.particlebeat;

import Nexus.BPMAnalyst.BeatEvent;
import Nexus.Entities.BeatParticle;
import Nexus.Entities.Brownian;
import Nexus.Entities.Chaser;
import Nexus.Entities.Elite;
import Nexus.Entities.Enemy;
import Nexus.Entities.Giga;
import Nexus.Entities.Tauros;
import Nexus.Events.EntitySpawnEvent;
import Nexus.Events.Event;
import Nexus.Events.LightGrowEvent;

import box2dLight.RayHandler;

import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

/**
 * Utility class charged of spawning enemies with some random element, and ensuring a proper gameplay (i.e. spawn in a 
 * balanced and fair way).
 */
public class EnemySpawnManager {
	private static World w;
	private static RayHandler rh;
	
	/**
	 * All state is static, so only one spawn sequence can run at a time. Times are in
	 * milliseconds; the default song length is 5 minutes (300000).
	 */
	private static int lastSpawn=0, lastBPSpawn=0, songLen = 5*60*1000, minChaserTime=0, minBrownianTime=0, minTaurosTime=0, minEliteTime=0, minGigaTime=0,activeChasers=0, activeBrownians=0, activeTauros=0,activeElite=0, activeGiga=0, spawnsWithoutChasers=0, spawnsWithoutBrownians=0, posNow=0;
	private static int activeBP=0, spawnInterval=2000, BPSpawnInterval=2000, spawnedEnemies=0, spawnsWithoutElite=0, spawnsWithoutTauros=0, spawnsWithoutGiga=0;

	private final static int maxSpawnsWithoutChasers=2, maxSpawnsWithoutBrownians=6, maxSpawnsWithoutTauros=10, maxSpawnsWithoutElite=20, maxSpawnsWithoutGiga=15;
	private final static int maxBP=2, maxChasers=10, maxBrownian=4, maxElite=2, maxGiga=1, maxTauros=3;
	/**
	 * Each roll is Math.random()*fullCoeff, in [0, fullCoeff), tested against these thresholds.
	 * With fullCoeff 0.8, Elite (0.95) can never pass by chance and is reached only by the
	 * forced-spawn counter.
	 */
	private final static float chaserProb=0.4f, brownianProb=0.6f, gigaProb=0.85f, taurosProb=0.80f, eliteProb=0.95f;

	private static Enemy en=null;
	private static BeatParticle bp=null;

	private static ArrayList<Event> EventList=null;

	//parameters that will be used for controlling the spawning. songcoeff = 1 + posNow/songLen; intensitycoeff = 0.5 + binsAverage/16384; fullCoeff = songCoeff * intensityCoeff * diffCoeff;
	private static float songCoeff=0, intensityCoeff=0, difficultyCoeff=1, fullCoeff=0;

	/**
	 * Initializes the spawning system, without dynamic light information.
	 * @param len the song length considered.
	 * @param diffcoeff the difficulty of this spawning sequence.
	 * @param spI the interval between spawns.
	 * @param world the world of the game.
	 * @param EList the current event list, where spawned enemies will be added.
	 */
	public static void initSpawnManager(int len, float diffcoeff, int spI, World world, ArrayList<Event> EList){
		songLen = len;
		difficultyCoeff = diffcoeff;
		spawnInterval=spI;
		// The beat particle interval is copied before the noiser branch doubles spawnInterval, so
		// beat particles keep the undoubled interval.
		BPSpawnInterval=spawnInterval;
		w=world;
		EventList=EList;
		minChaserTime=0; //reset the calc to have the start time available!
		// Unlock times are fractions of the song. For 300000 ms: Brownian 30000, Tauros 75000,
		// Elite 150000, Giga 210000 (70%).
		minBrownianTime=songLen/10;
		minTaurosTime=songLen/4;
		minEliteTime=songLen/2;
		minGigaTime=songLen/2+songLen/5;
		activeChasers=0;
		activeBrownians=0;
		activeTauros=0;
		activeElite=0;
		activeGiga=0;
		activeBP=0;
		lastSpawn=0;
		lastBPSpawn=0;
		spawnsWithoutChasers=0;
		spawnsWithoutBrownians=0;
		spawnsWithoutTauros=0;
		spawnsWithoutElite=0;
		spawnsWithoutGiga=0;
		posNow=0;
		// In noiser mode enemies come half as often and rolls are 25% weaker. Beat particles are
		// unaffected.
		if (Enemy.isNoiser()){
			difficultyCoeff*=0.75f;
			spawnInterval=spI*2;
		}
	}
	/**
	 * Initialize the spawning system with dynamic light information. See the other initSpawnManager for more info.
	 * @param r the RayHandler used for the lights of the spawned particles.
	 * @see initSpawnManager
	 */
	public static void initSpawnManager(int len, float diffcoeff, int spI, World world, RayHandler r, ArrayList<Event> EList){
		initSpawnManager(len, diffcoeff, spI, world, EList);
		// The five-argument init never clears rh, so a RayHandler set by an earlier call stays in
		// use.
		rh=r;
	}
	
	/**
	 * Reset the state of the spawning system, so it can be used again in a new level.
	 * @param len length of the level.
	 */
	public static void resetSpawns(int len){
		// Only the song length, unlock times and spawn clocks are reset. The active counts,
		// forced-spawn counters and difficulty carry over into the next level.
		songLen=len;
		lastSpawn=0;
		lastBPSpawn=0;
		minBrownianTime=songLen/10;
		minTaurosTime=songLen/4;
		minEliteTime=songLen/2;
		minGigaTime=songLen/2+songLen/5;
	}
	
	/**
	 * Spawns a new enemy, if appropiate. 
	 * @param bE the event that contains all the information about the level and the current BPM section.
	 * @param px the x-coordinate where the enemies will spawn. 
	 * @param py the y-coordinate where the enemies will spawn. 
	 * @return the number of enemies spawned.
	 */
	public static int spawnEnemies(BeatEvent bE, float px, float py){
		posNow=bE.getTime();
		spawnedEnemies=0;
		// songCoeff grows linearly from 1 at the start to 2 at songLen, e.g. 1.5 at the halfway
		// point.
		songCoeff= 1+(float)posNow/songLen;
		intensityCoeff = 0.8f; //mean value
		// With an average capped at 32768, intensity stays at most 2.5; an average of 8192 gives
		// 1.0. An empty bins array yields NaN, which makes every roll fail so only forced spawns
		// occur.
		if (bE.getBins()!=null) intensityCoeff=0.5f+binsAverage(bE.getBins())/16384.0f;
		// Example: halfway, intensity 1.0, difficulty 1 gives fullCoeff 1.5.
		fullCoeff = songCoeff*intensityCoeff*difficultyCoeff;
		//spawn only if interval is clear.
		if (posNow-lastSpawn >= spawnInterval){
		// The clock is taken before any roll, so an interval in which every type fails still uses
		// up its slot. Because lastSpawn starts at 0, the first wave can only come once posNow
		// reaches spawnInterval.
		lastSpawn=posNow;
		spawnedEnemies+=spawnChasers(px, py);
		if (posNow >= minBrownianTime){	
			spawnedEnemies+=spawnBrownians(px, py);
		}
		if (posNow >= minTaurosTime){
			spawnedEnemies+=spawnTauros(px, py);
		}
		if (posNow >= minEliteTime){
			spawnedEnemies+=spawnElite(px, py);

		}
		if (posNow >= minGigaTime){
			spawnedEnemies+=spawnGiga(px, py);
		}
		}
	
		// Beat particles have their own clock and cap, independent of the enemy interval, and they
		// count towards the returned total.
		if (activeBP < maxBP && posNow-lastBPSpawn >= BPSpawnInterval){
			lastBPSpawn=posNow;
			if (rh==null) bp = new BeatParticle(w);
			else { 
				bp = new BeatParticle(w,rh);
				// The light effect is queued before the particle's spawn event.
				EventList.add(new LightGrowEvent(bp.getLight(), 0, 125, 100));
			}
			EventList.add(new EntitySpawnEvent(bp, 0.12f, 0.1f));
			activeBP++;
			spawnedEnemies++;
		}
		return spawnedEnemies;
	}
	
	/**
	 * Method that informs the manager that certain enemy type has died. Should be called each time an enemy dies!.
	 * @param en the enemy which died.
	 */
	public static void enemyIsDead(Enemy en){
		// Types not listed here change no counter. Beat particles are counted down by
		// beatParticleIsDead instead.
		if (en instanceof Chaser) activeChasers--;
		else if (en instanceof Brownian) activeBrownians--;
		else if (en instanceof Tauros) activeTauros--;
		else if (en instanceof Elite) activeElite--;
		else if (en instanceof Giga) activeGiga--;		
	}
	
	/**
	 * Inform the EnemyManager that a BeatParticle has died. Should be called each time a BP dies.
	 */
	public static void beatParticleIsDead(){
		activeBP--;
	}
	
	/**
	 * Calculates the average value of a frequency bin array, to normalize the contributions of this values. The returned average is capped at 32768.
	 * @param bins the array to process.
	 */
	private static float binsAverage(float[] bins){
		float avg=0;
		for (int i=0;i<bins.length;i++) avg+=bins[i];
		avg=avg/bins.length;
		// The cap keeps intensityCoeff at most 0.5 + 32768/16384 = 2.5.
		if (avg > 32768) avg=32768;
		return avg;
	}
	
	/**
	 * Method that spawns Chasers enemies, applying some practical rules and limits.
	 * @param px the x-coordinate where the enemy will spawn.
	 * @param py the y-coordinate where the enemy will spawn.
	 * @return the number of enemies spawned
	 * <ul>
	 * <li>Chasers can spawn from level begining.</li>
	 * <li>There is only a MAXIMUM number of chasers to spawn at any time.</li>
	 * <li>Chasers can not be spawned infinitely, there should be a longer break between spawn</li>
	 * <li>Spawn only happens if a random value scaled by fullCoeff is higher than a certain probability threshold.</li>
	 * <li>After a certain number of spawn attempts without success, a spawn is forced regardless of the probability threshold. </li>
	 * <li>The maximum number of chasers to spawn is an automatically computed value, dependent on the current number of active chasers, for ensuring the maximum is not bypassed.</li>
	 * <li>The number of chasers actually spawned is a random factor multiplied by the computed maximum of spawnable chasers. This avoids
	 *  spawning the same number of Chasers every time, always.</li>
	 * </ul>
	 */
	private static int spawnChasers(float px, float py){
		int partialspawnedEnemies=0, maxChasersSpawnInThisTime=0;
		// The forced spawn fires after maxSpawnsWithoutChasers consecutive misses, so with 2 the
		// third attempt always spawns while below the cap.
		if (activeChasers < maxChasers && ((Math.random()*fullCoeff) > chaserProb || spawnsWithoutChasers >= maxSpawnsWithoutChasers)){
			spawnsWithoutChasers=0;
			maxChasersSpawnInThisTime= maxChasers-activeChasers;
			// At least one is always spawned, and never more than the room left: with 7 active
			// (room 3) and fullCoeff 1.5, random*4.5+1 gives 1 to 5, kept to 3.
			partialspawnedEnemies=Math.min(maxChasersSpawnInThisTime, (int) ((Math.random()*Math.abs(maxChasersSpawnInThisTime)*fullCoeff)+1));
			for (int i=0;i<partialspawnedEnemies;i++){
				en = new Chaser(w, px, py);
				EventList.add(new EntitySpawnEvent(en));
			}
			activeChasers+=partialspawnedEnemies;
		}
		else spawnsWithoutChasers++;
		return partialspawnedEnemies;
	}
	
	/**
	 * Method that spawns Brownian enemies, applying some practical rules and limits.
	 * @param px the x-coordinate where the enemy will spawn.
	 * @param py the y-coordinate where the enemy will spawn.
	 * @return the number of enemies spawned.
	 * @see spawnChasers
	 */
	private static int spawnBrownians(float px, float py){
		int partialspawnedEnemies=0, maxBrownianSpawnInThisTime=0;
		if (activeBrownians < maxBrownian && ((Math.random()*fullCoeff) > brownianProb || spawnsWithoutBrownians >= maxSpawnsWithoutBrownians)){
			spawnsWithoutBrownians=0;
			maxBrownianSpawnInThisTime=maxBrownian-activeBrownians;
			// Same sizing as for Chasers. With 2 active Brownians and fullCoeff 1.5 this gives 1
			// to 2.
			partialspawnedEnemies=Math.min(maxBrownianSpawnInThisTime, (int) ((Math.random()*Math.abs(maxBrownianSpawnInThisTime)*fullCoeff)+1));
			for (int i=0;i<partialspawnedEnemies;i++){
				en= new Brownian(w, px, py);
				EventList.add(new EntitySpawnEvent(en));
			}
			activeBrownians+=partialspawnedEnemies;
		}
		else spawnsWithoutBrownians++;
		return partialspawnedEnemies;
	}
	
	/**
	 * Method that spawns Tauros enemies, applying some practical rules and limits.
	 * @param px the x-coordinate where the enemy will spawn.
	 * @param py the y-coordinate where the enemy will spawn.
	 * @return the number of enemies spawned.
	 * @see spawnChasers
	 */
	private static int spawnTauros(float px, float py){
		int partialspawnedEnemies=0, maxTaurosSpawnInThisTime=0;
		if (activeTauros < maxTauros && ((Math.random()*fullCoeff) > taurosProb || spawnsWithoutTauros >= maxSpawnsWithoutTauros)){
			spawnsWithoutTauros=0;
			maxTaurosSpawnInThisTime=maxTauros-activeTauros;
			// Same sizing as for Chasers. Tauros are forced after 10 consecutive misses.
			partialspawnedEnemies=Math.min(maxTaurosSpawnInThisTime, (int) ((Math.random()*Math.abs(maxTaurosSpawnInThisTime)*fullCoeff)+1));
			for (int i=0;i<partialspawnedEnemies;i++){
				en= new Tauros(w, px, py);
				EventList.add(new EntitySpawnEvent(en));
			}
			activeTauros+=partialspawnedEnemies;
		}
		else spawnsWithoutTauros++;
		return partialspawnedEnemies;
	}
	
	/**
	 * Method that spawns Elite enemies, applying some practical rules and limits.
	 * @param px the x-coordinate where the enemy will spawn.
	 * @param py the y-coordinate where the enemy will spawn. 
	 * @return the number of enemies spawned.
	 * @see spawnChasers
	 */
	private static int spawnElite(float px, float py){
		int partialspawnedEnemies=0, maxEliteSpawnInThisTime=0;
		if (activeElite < maxElite && ((Math.random()*fullCoeff) > eliteProb || spawnsWithoutElite >= maxSpawnsWithoutElite)){
			spawnsWithoutElite=0;
			maxEliteSpawnInThisTime=maxElite-activeElite;
			// Elite rolls only pass by chance once fullCoeff exceeds 0.95; otherwise they rely on
			// the forced spawn after 20 misses.
			partialspawnedEnemies=Math.min(maxEliteSpawnInThisTime, (int) ((Math.random()*Math.abs(maxEliteSpawnInThisTime)*fullCoeff)+1));
			for (int i=0;i<partialspawnedEnemies;i++){
				en= new Elite(w, px, py);
				EventList.add(new EntitySpawnEvent(en));
			}
			activeElite+=partialspawnedEnemies;
		}
		else spawnsWithoutElite++;
		return partialspawnedEnemies;
	}
	
	/**
	 * Method that spawns Giga enemies, applying some practical rules and limits.
	 * @param px the x-coordinate where the enemy will spawn.
	 * @param py the y-coordinate where the enemy will spawn.
	 * @return the number of enemies spawned.
	 * @see spawnChasers
	 */
	private static int spawnGiga(float px, float py){
		int partialspawnedEnemies=0, maxGigaSpawnInThisTime=0;
		if (activeGiga < maxGiga && ((Math.random()*fullCoeff) > gigaProb || spawnsWithoutGiga >= maxSpawnsWithoutGiga)){
			spawnsWithoutGiga=0;
			maxGigaSpawnInThisTime=maxGiga-activeGiga;
			// Room is at most 1 here, so one Giga spawns whatever fullCoeff is.
			partialspawnedEnemies=Math.min(maxGigaSpawnInThisTime, (int) ((Math.random()*Math.abs(maxGigaSpawnInThisTime)*fullCoeff)+1));
			for (int i=0;i<partialspawnedEnemies;i++){	
				en= new Giga(w, px, py);
				EventList.add(new EntitySpawnEvent(en));				
			}
			activeGiga+=partialspawnedEnemies;
		}
		else spawnsWithoutGiga++;
		return partialspawnedEnemies;
	}
}
