package Nexus.Entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

/**Elite defender works like a Chaser, except it is faster and changes direction more often.<br>
*It also carries a sensor fixture and keeps running away for a while once it starts.<br>
*@see Enemy<br>
*/
public class Elite extends Enemy
{
    /**
     * Integer division: 15/2 = 7 calls.
     */
    private static int eliteDirectionChangeFrameInterval = directionChangeFrameInterval/2;
    /**
     * Captured once at class initialisation: with a max speed of 7 this is 7.7, and later speed
     * changes are not reflected.
     */
    private static float eliteMaxSpeed=enemyMaxSpeed*1.1f;
    private Fixture sensorFixture;

    /**
     * Default constructor takes 3 parameters: <br>
     *
     * @param world the box2D world used to create the body<br>
     * and fixture that grant it physical behaviour in-game <br>
     * @param playerX x coordinate of player-character on scene, <br>
     * to avoid the object to spawn in its exact position<br>
     * @param playerY same as above, but for the y coordinate<br>
     */
    public Elite(World world, float playerX, float playerY)
    {
        sprite = new Sprite(TextureLoader.getElite());
        innerSprite = new Sprite(TextureLoader.getInnerElite());
        sprite.setSize(1f, 0.77f);
        innerSprite.setSize(1f, 0.77f);
        sprite.setScale(scale);
        sprite.setOriginCenter();
        innerSprite.setScale(scale);
        innerSprite.setOriginCenter();
        BodyDef bodydef=new BodyDef();
        bodydef.type=BodyDef.BodyType.DynamicBody;
        bodydef.fixedRotation=true;
        if(!noiser) bodydef.linearDamping = 0.1f;
        do
        {
            x = 20*WORLD_TO_BOX +((float)Math.random()*WORLD_TO_BOX*1240f);
            y = 20*WORLD_TO_BOX +((float)Math.random()*WORLD_TO_BOX*680f);
        }while(Math.abs(x - playerX) <= 0.5f && Math.abs(y - playerY) <= 0.5f);
        bodydef.position.set(x,y);
        sprite.setPosition(x-sprite.getWidth()/2,y-sprite.getHeight()/2);
        innerSprite.setPosition(x-innerSprite.getWidth()/2,y-innerSprite.getHeight()/2);
        body=world.createBody(bodydef);
        fixture=body.createFixture(FixtureDefLoader.getEliteDef());
        sensorFixture = body.createFixture(FixtureDefLoader.getEliteSensorDef());
        Filter f = new Filter();
        // Only the sensor gets category 16; the main fixture keeps whatever filter getEliteDef
        // supplies.
        f.categoryBits = 16;
        sensorFixture.setFilterData(f);
        body.setUserData(this);
        dead=true;
        innerAlpha=0.9f;
        setScale(0f);
        scoreValue = 100;
        if(!noiser) DPS = 3f;
        else DPS = 0.02f;
        collisionsEnabled(false);
    }

    @Override
    public void chase(Player player)
    {
        float x = player.getX();
        float y = player.getY();
        decrementRunningCounter();
        if(!noiser && !player.isDead() && !isDead())
        {
            if(!repulsorContact)
            {
                sinceLastDirectionChange++;
               // While running away the heading is not recomputed, so the Elite keeps its last dx,
               // dy.
               if (sinceLastDirectionChange >= eliteDirectionChangeFrameInterval && !isRunningAway() )
               {
                    sinceLastDirectionChange = 0;
                    dx = x - this.x;
                    dy = y - this.y;
                    // If the Elite sits exactly on the player, mod is 0 and dx, dy become NaN.
                    float mod = (float) Math.sqrt(dx*dx+dy*dy);
                    dx/=mod;
                    dy/=mod;
               }
                setLinearSpeed(dx, dy);
            }
            else runAway(x, y);
        }
    }

    @Override
    public void runAway(float posX, float posY)
    {
        // Acts only when not already running away. It sets the counter to 50, so further calls do
        // nothing until chase has decremented it 50 times.
        if(!noiser && !isDead() && !isRunningAway())
        {
            runningCounter = runningThreshold;
            // The away heading is computed at the start of each run, whatever chase last set.
            sinceLastDirectionChange = 0;
            // Unlike Enemy.runAway, the push is a unit vector with no runningImpulse factor.
            dx = x - posX;
            dy = y - posY;
            float mod = (float) Math.sqrt(dx * dx + dy * dy);
            dx /= mod;
            dy /= mod;
            setLinearSpeed(dx, dy);
        }
    }

    @Override
    public void setLinearSpeed(float dX, float dY)
    {
        velX = body.getLinearVelocity().x;
        velX+=dX;
        velY = body.getLinearVelocity().y;
        velY+=dY;
        // Shrinks by 10% per pass until under 7.7; for example 10 becomes 9, then 8.1, then 7.29.
        while(Math.sqrt(velX*velX+velY*velY)>eliteMaxSpeed)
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
        if(!dead) { sprite.setColor(1f-r,1f-g,1f-b,1f); innerSprite.setColor(0f,0f,0f,0.9f); }
        else { sprite.setColor(1f,1f,1f,alpha); innerSprite.setColor(0f,0f,0f,innerAlpha); }
    }

}
