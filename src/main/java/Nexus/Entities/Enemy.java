package Nexus.Entities;

/**
 * Abstract class representing a mobile entity whose interaction with player
 * is threatening.
 * <p>Extends Entity class</p>
 * <br>This class contains content shared between general enemies behaviour.
 * Every actual enemy will instantiate an instance of one of it's extensions.
 * @see Entity
 */

public abstract class Enemy extends Entity
{
	protected static final float runningImpulse = 5f;

	/**
	 * Number of frames between direction changes while chasing the player.
	 */
	protected static int directionChangeFrameInterval = 15;

	/**
	 * Regulates the max speed at which the enemies can chase player
	 */
	protected static float enemyMaxSpeed = 7f;
    protected static float speedVar = 0.3f;

	/**
	 * When set, disables enemy movement
	 */
	protected static boolean noiser = false;

	/**
	 * Intensity of the force applied in a random direction by startRandomImpulse
	 */
	protected static float randomImpulseIntensity = 10f;

	/**
	 * Applied when getDPS is called, so changing it affects existing enemies immediately.
	 */
	protected static float difficultyCoeff=1f;

	/**
	 * Number of frames an enemy keeps running away once it starts
	 */
	protected static int runningThreshold=50;

	/**
	 * Counter used to count frame elapsed since last direction change
	 */
	protected int sinceLastDirectionChange=0;

	/**
	 * Points given to the player for destroying it
	 */
	protected int scoreValue = 25;

	protected float dx=0;
	protected float dy=0;
	/**
	 * Holds the damage per second inflicted to the player on collision
	 */
	protected float DPS = 0f;

	protected int runningCounter = 0;

	protected boolean repulsorContact=false;

	public boolean getRepulsorContact()
	{return repulsorContact;}

	public void setRepulsorContact(boolean r)
	{repulsorContact = r;}

	public static void setNoiser(boolean n) {noiser = n;}

	public static boolean isNoiser() {return noiser;}

	/**
	 * Method that applies a force to an object in a random direction
	 */
	public void startRandomImpulse()
	{
		dx = -enemyMaxSpeed*randomImpulseIntensity+(float)Math.random()*enemyMaxSpeed*randomImpulseIntensity*2;
		dy = -enemyMaxSpeed*randomImpulseIntensity+(float)Math.random()*enemyMaxSpeed*randomImpulseIntensity*2;
		body.applyForceToCenter(dx, dy, true);
	}

	public void stop()
	{
		body.setLinearVelocity(0, 0);
	}

	/**
	 * Basic chase behaviour of the standard player-chaser enemies.<br>
	 * The direction is changed at time-intervals dictated by the attribute<br>
	 * directionChangeFrameInterval and the speed of the velocity at each frame
	 * is bounded. <br>
	 *
	 * @param player reference to the player in order to get its x and y coordinates and calculate a direction
	 * to chase it
	 */
	public void chase(Player player)
	{
		float x = player.getX();
		float y = player.getY();
		// runningThreshold is measured in chase calls, since the counter drops once per call here.
		decrementRunningCounter();
		if(!noiser && !player.isDead() && !isDead())
		{
			if(!repulsorContact)
			{
				sinceLastDirectionChange++;
				// While running away the heading stays fixed at the last computed direction.
				if (sinceLastDirectionChange >= directionChangeFrameInterval && !isRunningAway())
				{
					sinceLastDirectionChange = 0;
					dx = x - this.x;
					dy = y - this.y;
					// If the enemy is exactly on the player, mod is 0 and the direction becomes
					// NaN.
					float mod = (float) Math.sqrt(dx * dx + dy * dy);
					dx /= mod;
					dy /= mod;
				}
				// Adds a unit vector to the current velocity each call; setLinearSpeed caps the
				// sum.
				setLinearSpeed(dx, dy);
			}
			else runAway(x, y);
		}
	}

	/**
	 * Push chaser to run away from a specific position, it affects only one frame.<br>
	 *
	 * @param posX the x coordinate of the position that it has to avoid
	 * @param posY the y coordinate of the position that it has to avoid
	 */
	public void runAway(float posX, float posY)
	{
		if(!noiser && !isDead())
		{
			// Sets the counter to 15/3 = 5, so the next heading recompute after contact ends comes
			// 10 calls later.
			sinceLastDirectionChange = directionChangeFrameInterval/3;
			dx = x - posX;
			dy = y - posY;
			float mod = (float)Math.sqrt(dx*dx+dy*dy);
			dx /= mod;
			dy /= mod;
			// Adds 5 units of velocity away from the point, then the cap applies.
			setLinearSpeed(dx*runningImpulse,dy*runningImpulse);
		}
	}

	public boolean isRunningAway()
	{
		return runningCounter > 0;
	}

	public void decrementRunningCounter()
	{
		if(runningCounter > 0) runningCounter --;
	}

	@Override
	public void setLinearSpeed(float dX, float dY)
	{
		velX = body.getLinearVelocity().x;
		velX+=dX;
		velY = body.getLinearVelocity().y;
		velY+=dY;
		// Shrinks by 10% per pass until under the cap; for example 9 becomes 8.1, then 7.29, then
		// 6.56 with a cap of 7.
		while(Math.sqrt(velX*velX+velY*velY)>enemyMaxSpeed)
		{
			velX*=0.9f;
			velY*=0.9f;
		}
		body.setLinearVelocity(velX,velY);
	}

	@Override
	public void setColor(float r, float g, float b)
	{
		if(r>1f) r = 1f;
		if(g>1f) g = 1f;
		if(b>1f) b = 1f;
		// Inputs above 1 are clamped; the outer sprite shows the inverse colour.
		if(!dead) { sprite.setColor(1f-r,1f-g,1f-b,1f); innerSprite.setColor(1f-r,g,b,0.8f); }
		else { sprite.setColor(1f,1f,1f,alpha); innerSprite.setColor(1f-r,g,b,innerAlpha); }
	}

	/**
	 * Brownian and Elite keep the speed they copied when their classes initialised.
	 */
	public static void setEnemyMaxSpeed(float s){ enemyMaxSpeed = s; }

	public static void setDifficultyCoeff(float c){difficultyCoeff = c;}

	public void setScoreValue(int v) { scoreValue = v; }

	public int getScoreValue() { return scoreValue; }

	/**
	 * For example, a Chaser's 0.8 with a coefficient of 1.5 gives 1.2.
	 */
	public float getDPS() { return DPS*difficultyCoeff; }

}
