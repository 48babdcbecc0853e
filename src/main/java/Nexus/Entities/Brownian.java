package Nexus.Entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

/**Brownian defender works like a Chaser, except it changes directions randomly instead of facing the player directly.<br>
*/
public class Brownian extends Enemy
{
    private static int brownianDirectionChangeFrameInterval = 200;
    /**
     * Copies enemyMaxSpeed once when this class initialises; later calls to setEnemyMaxSpeed do
     * not change it. With the default of 7 it is 3.5.
     */
    private static float brownianMaxSpeed=enemyMaxSpeed/2;
    /**
     * Default constructor takes 3 parameters: <br>
     *
     * @param world the box2D world used to create the body<br>
     * and fixture that grant it physical behaviour in-game <br>
     * @param playerX x coordinate of player-character on scene, <br>
     * to avoid the object to spawn in its exact position<br>
     * @param playerY same as above, but for the y coordinate<br>
     */
    public Brownian(World world, float playerX, float playerY)
    {
        sprite = new Sprite(TextureLoader.getBrownian());
        innerSprite = new Sprite(TextureLoader.getInnerBrownian());
        sprite.setSize(1f,1f);
        innerSprite.setSize(1f,1f);
        sprite.setScale(scale);
        sprite.setOriginCenter();
        innerSprite.setScale(scale);
        innerSprite.setOriginCenter();
        BodyDef bodydef=new BodyDef();
        bodydef.type=BodyDef.BodyType.DynamicBody;
        bodydef.fixedRotation=true;
        do
        {
            // x falls in [0.2, 12.6) and y in [0.2, 7.0); a new point is drawn while it lies
            // inside the rejection window around the player.
            x = 20*WORLD_TO_BOX +((float)Math.random()*WORLD_TO_BOX*1240f);
            y = 20*WORLD_TO_BOX +((float)Math.random()*WORLD_TO_BOX*680f);
        }while(Math.abs(x - playerX) <= 0.5f && Math.abs(y - playerY) <= 0.5f);
        bodydef.position.set(x,y);
        sprite.setPosition(x-sprite.getWidth()/2,y-sprite.getHeight()/2);
        innerSprite.setPosition(x-innerSprite.getWidth()/2,y-innerSprite.getHeight()/2);
        body=world.createBody(bodydef);
        fixture=body.createFixture(FixtureDefLoader.getBrownianDef());
        body.setUserData(this);
        dead=true;
        innerAlpha=0.95f;
        setScale(0f);
        scoreValue=25;
        // DPS is fixed by the noiser state at construction; toggling noiser later does not change
        // it.
        if(!noiser) DPS = 0.4f;
        else DPS = 0.004f;
        collisionsEnabled(false);
    }

    @Override
    public void chase(Player player)
    {
        float x = player.getX();
        float y = player.getY();
        if(!noiser && !player.isDead() && !isDead())
        {
            if(!repulsorContact)
            {
                // Counts chase calls, so a new random push comes every 200 calls. Unlike
                // Enemy.chase, the running counter is not decremented here.
                sinceLastDirectionChange++;
                if (sinceLastDirectionChange >= brownianDirectionChangeFrameInterval)
                {
                    startRandomImpulse();
                    sinceLastDirectionChange = 0;
                }
            }
            else runAway(x, y);
        }
    }

    @Override
    public void startRandomImpulse() {
        // Each axis is uniform in [-m*i, m*i); with defaults that is 3.5*10, or ±35. It applies a
        // force and is never capped by setLinearSpeed.
        dx = -brownianMaxSpeed*randomImpulseIntensity+(float)Math.random()*brownianMaxSpeed*randomImpulseIntensity*2;
        dy = -brownianMaxSpeed*randomImpulseIntensity+(float)Math.random()*brownianMaxSpeed*randomImpulseIntensity*2;
        body.applyForceToCenter(dx, dy, true);
    }

    @Override
    public void setColor(float r, float g, float b)
    {
        if(r>1f) r = 1f;
        if(g>1f) g = 1f;
        if(b>1f) b = 1f;
        // Only red is inverted on the inner sprite. Values above 1 are clamped first, so inversion
        // never goes negative.
        if(!dead) { sprite.setColor(1f-r,1f-g,1f-b,1f); innerSprite.setColor(1f-r,g,b,0.95f); }
        else { sprite.setColor(1f,1f,1f,alpha); innerSprite.setColor(1f-r,g,b,innerAlpha); }
    }

}
