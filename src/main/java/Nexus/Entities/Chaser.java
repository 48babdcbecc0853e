package Nexus.Entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

/**Chaser defender works like any Enemy: they follow the player changing direction periodically.<br>
*/
public class Chaser extends Enemy
{
    /**
     * Default constructor takes 3 parameters: <br>
     * @param world the box2D world used to create the body<br>
     * and fixture that grant it physical behaviour in-game <br>
     * @param playerX x coordinate of player-character on scene, <br>
     * to avoid the object to spawn in its exact position<br>
     * @param playerY same as above, but for the y coordinate<br>
     */
    public Chaser(World world, float playerX, float playerY)
    {
        sprite = new Sprite(TextureLoader.getChaser());
        innerSprite = new Sprite(TextureLoader.getInnerChaser());
        sprite.setSize(0.7f, 0.7f);
        innerSprite.setSize(0.7f, 0.7f);
        sprite.setScale(scale);
        sprite.setOriginCenter();
        innerSprite.setScale(scale);
        innerSprite.setOriginCenter();
        BodyDef bodydef=new BodyDef();
        bodydef.type=BodyDef.BodyType.DynamicBody;
        bodydef.fixedRotation=true;
        // Damping of 0.1 applies only if noiser was off at construction; otherwise the body never
        // slows on its own.
        if(!noiser) bodydef.linearDamping = 0.1f;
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
        fixture=body.createFixture(FixtureDefLoader.getChaserDef());
        body.setUserData(this);
        dead=true;
        setScale(0f);
        scoreValue = 10;
        // Chaser is worth 10 points and deals 0.8 DPS, or 0.008 when built in noiser mode, before
        // difficultyCoeff.
        if(!noiser) DPS = 0.8f;
        else DPS = 0.008f;
        collisionsEnabled(false);
    }
}
