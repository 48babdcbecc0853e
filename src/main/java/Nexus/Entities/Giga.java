/*
 * Defines the large enemy, which spawns dead at scale 0 at a random spot away from the player. It
 * steers toward the player by re-aiming only every few frames, and it caps its own speed below the
 * other enemies' limit. chase picks the direction, and the overridden setLinearSpeed applies it
 * under gigaMaxSpeed.
 */
package Nexus.Entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

public class Giga extends Enemy {
    
    /**
     * Both limits are copied from Enemy's values once, when this class is initialised, so later
     * changes to those values do not reach Giga.
     */
    private static float gigaMaxSpeed = enemyMaxSpeed*0.75f;
    private static int gigaDirectionChangeFrameInterval = directionChangeFrameInterval*2;
    
    public Giga(World world, float playerX, float playerY) {
        super();
        sprite = new Sprite(TextureLoader.getGiga());
        innerSprite = new Sprite(TextureLoader.getInnerGiga());
        sprite.setSize(2.5f, 2.5f);
        innerSprite.setSize(2.5f, 2.5f);
        sprite.setScale(scale);
        sprite.setOriginCenter();
        innerSprite.setScale(scale);
        innerSprite.setOriginCenter();

        BodyDef bodydef = new BodyDef();
        bodydef.type = BodyDef.BodyType.DynamicBody;
        bodydef.fixedRotation = true;
        if (noiser == false) bodydef.linearDamping = 0.2f;
        
        
        // Picks x in [1, 11.8) and y in [1, 6.2) units, retrying only while the spot lies inside
        // the 4 by 4 unit square centred on the player.
        do {
            x = 1 + (float) Math.random()*WORLD_TO_BOX*1080;
            y = 1 + (float) Math.random()*WORLD_TO_BOX*520;
            
        }
        while (Math.abs(x-playerX) <= 2 && Math.abs(y-playerY) <= 2);
        bodydef.position.set(x, y);
        sprite.setPosition(x - sprite.getWidth()/2, y - sprite.getHeight()/2);
        innerSprite.setPosition(x - innerSprite.getWidth()/2, y - innerSprite.getHeight()/2);
        body = world.createBody(bodydef);
        fixture = body.createFixture(FixtureDefLoader.getGigaDef());

        body.setUserData(this);
        dead = true;
        setScale(0);
        this.scoreValue = 75;
        if (noiser == false) DPS = 4f; else DPS = 0.03f;
        collisionsEnabled(false);
    }
    
    @Override
    public void chase(Player player) {
        float x = player.getX(), y = player.getY();
        if (noiser == false && !player.isDead() && !this.isDead()) {
            if (repulsorContact == false) {
                sinceLastDirectionChange++;
                // Between re-aims, the last unit vector (dx, dy) keeps being added to the
                // velocity, so the Giga drifts along an old heading; the counter advances only
                // while there is no repulsor contact.
                if (sinceLastDirectionChange >= gigaDirectionChangeFrameInterval) {
                    sinceLastDirectionChange = 0;
                    dx = x - this.x;
                    dy = y-this.y;
                    float mod = (float)Math.sqrt(dx*dx + dy*dy);
                    dx = dx/mod;
                    dy = dy/mod;
                }
                setLinearSpeed(dx,dy);}
            else this.runAway(x,y);
        }
    }
    
    @Override
    public void setLinearSpeed(float dX, float dY) {
        this.velX = body.getLinearVelocity().x + dX;
        this.velY = body.getLinearVelocity().y + dY;
        while (Math.sqrt(this.velX*this.velX + this.velY*this.velY) > gigaMaxSpeed) {
            this.velX *= 0.9f;
            this.velY *= 0.9f;
        }
        body.setLinearVelocity(this.velX, this.velY);
    }

}
