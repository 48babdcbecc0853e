/*
 * Drives game logic straight against a zero-gravity Box2D World, with the app started and
 * Enemy.setNoiser(false) set before any entity is built. fixtureOf finds an entity's body through
 * its user data, and lifeAfterKill feeds a hand-made Contact into ContactListenerPB to check the
 * heal on a kill in both fixture orders. The other tests check that a repulsor contact turns an
 * Elite away from the player and that repeated beats fill each enemy type only up to a fixed
 * count.
 */
package com.nexus.particlebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import Nexus.BPMAnalyst.BeatEvent;
import Nexus.Entities.BeatParticle;
import Nexus.Entities.Brownian;
import Nexus.Entities.Chaser;
import Nexus.Entities.Elite;
import Nexus.Entities.Enemy;
import Nexus.Entities.Entity;
import Nexus.Entities.FixtureDefLoader;
import Nexus.Entities.Giga;
import Nexus.Entities.Player;
import Nexus.Entities.Tauros;
import Nexus.Events.Event;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ContactTest extends AppTest {

	/**
	 * Compares user data by reference, so only the entity object itself matches, and returns that
	 * body's first fixture; with no match the test fails.
	 */
	private static Fixture fixtureOf(Entity entity, World world) {
		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);
		for (Body body : bodies)
			if (body.getUserData() == entity)
				return body.getFixtureList().first();
		throw new AssertionError("no body");
	}

	/** An expanding particle kills an enemy, with the fixtures given in both orders. */
	private static float lifeAfterKill(boolean playerDead, boolean enemyFirst) {
		World world = new World(new Vector2(0, 0), true);
		FixtureDefLoader.loadFixtureDefs();
		Player player = new Player(world);
		player.setDead(playerDead);
		// Lowers life so a heal would show; the dead player is lowered by a whole 1, and the
		// assertions expect 0 for it after the kill.
		player.addtoLife(playerDead ? -1 : -0.5f);
		BeatParticle particle = new BeatParticle(world);
		particle.setDead(false);
		particle.setExpanding(true);
		Enemy enemy = new Chaser(world, 0, 0);
		enemy.setDead(false);
		Fixture p = fixtureOf(particle, world), e = fixtureOf(enemy, world);
		// Only the two fixture getters are overridden, so the listener sees the particle and enemy
		// fixtures in whichever order enemyFirst picks.
		new ContactListenerPB(new ArrayList<Event>(), player).beginContact(new Contact(world, 0) {
			@Override
			public Fixture getFixtureA() {
				return enemyFirst ? e : p;
			}

			@Override
			public Fixture getFixtureB() {
				return enemyFirst ? p : e;
			}
		});
		// Life is read before dispose frees the world's native memory.
		float life = player.getPlayerLife();
		world.dispose();
		return life;
	}

	@Test
	public void anEliteTouchedByTheRepulsorRunsAwayFromThePlayer() {
		phone = Phone.start(false);
		Enemy.setNoiser(false);
		World world = new World(new Vector2(0, 0), true);
		FixtureDefLoader.loadFixtureDefs();
		Player player = new Player(world);
		player.setDead(false);
		Elite elite = new Elite(world, player.getX(), player.getY());
		elite.setDead(false);
		for (int i = 0; i < 7; i++)
			elite.chase(player); // the seventh call heads for the player
		elite.setRepulsorContact(true);
		elite.chase(player);
		float dx = ReflectionHelpers.getField(elite, "dx"), dy = ReflectionHelpers.getField(elite, "dy");
		// The dot product of the player-to-elite offset with (dx, dy) is positive only when the
		// elite's direction points away from the player.
		assertTrue((elite.getX() - player.getX()) * dx + (elite.getY() - player.getY()) * dy > 0);
		world.dispose();
	}

	@Test
	public void aWaveFillsEachEnemyTypeUpToItsCapAndNoFurther() {
		phone = Phone.start(false);
		Enemy.setNoiser(false);
		World world = new World(new Vector2(0, 0), true);
		FixtureDefLoader.loadFixtureDefs();
		EnemySpawnManager.initSpawnManager(10000, 100f, 100, world, null, new ArrayList<Event>());
		// Eighty calls, one beat every 100 ms from 100 to 8000; the totals below show the counts
		// stop at 10, 4, 3, 2 and 1.
		for (int t = 100; t <= 8000; t += 100)
			EnemySpawnManager.spawnEnemies(new BeatEvent(t), 6, 3);
		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);
		Map<Object, Integer> count = new HashMap<Object, Integer>();
		for (Body body : bodies)
			count.merge(body.getUserData().getClass(), 1, Integer::sum);
		assertEquals(10, (int) count.get(Chaser.class));
		assertEquals(4, (int) count.get(Brownian.class));
		assertEquals(3, (int) count.get(Tauros.class));
		assertEquals(2, (int) count.get(Elite.class));
		assertEquals(1, (int) count.get(Giga.class));
		world.dispose();
	}

	@Test
	public void aKillHealsTheLivingPlayerButNotTheDeadOne() {
		phone = Phone.start(false);
		Enemy.setNoiser(false);
		assertEquals(0.51f, lifeAfterKill(false, false), 1e-4);
		assertEquals(0.51f, lifeAfterKill(false, true), 1e-4);
		// A dead player's life stays exactly 0, with no tolerance.
		assertEquals(0f, lifeAfterKill(true, false), 0);
		assertEquals(0f, lifeAfterKill(true, true), 0);
	}
}
