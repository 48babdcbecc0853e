/*
 * Defines an enemy that spawns at a random point away from the player with its Box2D body created
 * but marked dead, scaled to zero and non-colliding. Once active, chase() counts calls and, every
 * 200th call, pushes the body toward the player's current position; a repulsor contact switches it
 * to runAway instead.
 */
package Nexus.Entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

public class Tauros extends Enemy {
    private static int taurosDirectionChangeFrameInterval = 200;
    /**
     * Computed once at class load from the inherited statics, giving twice the base random
     * impulse.
     */
    private static float taurosImpulseIntensity = (enemyMaxSpeed * randomImpulseIntensity) * 2.0f;

    public Tauros(World world, float playerX, float playerY) {
        sprite = new Sprite(TextureLoader.getTauros());
        innerSprite = new Sprite(TextureLoader.getInnerTauros());
        sprite.setSize(1, 1);
        innerSprite.setSize(1, 1);
        sprite.setScale(scale);
        sprite.setOriginCenter();
        innerSprite.setScale(scale);
        innerSprite.setOriginCenter();

        BodyDef bodydef = new BodyDef();
        bodydef.type = BodyDef.BodyType.DynamicBody;
        bodydef.fixedRotation = true;
        if (!noiser) {
            bodydef.linearDamping = 1f;
        }

        // Pick a random spawn point that is not right on top of the player
        do {
            // Spawn spans 20 to 1260 scaled by WORLD_TO_BOX, e.g. a random draw of 0.5 gives 640 *
            // WORLD_TO_BOX.
            x = (WORLD_TO_BOX * (float) Math.random()) * 1240.0f + 20 * WORLD_TO_BOX;
            y = (WORLD_TO_BOX * (float) Math.random()) * 680.0f + 20 * WORLD_TO_BOX;
        } while (Math.abs(x - playerX) <= 0.5f && Math.abs(y - playerY) <= 0.5f);

        bodydef.position.set(x, y);
        sprite.setPosition(x - sprite.getWidth() / 2, y - sprite.getHeight() / 2);
        innerSprite.setPosition(x - innerSprite.getWidth() / 2, y - innerSprite.getHeight() / 2);

        body = world.createBody(bodydef);
        fixture = body.createFixture(FixtureDefLoader.getTaurosDef());
        body.setUserData(this);

        // Starts inactive and invisible.
        dead = true;
        setScale(0);

        scoreValue = 50;

        if (!noiser) {
            DPS = 10;
        } else {
            DPS = 0.01f;
        }

        collisionsEnabled(false);
    }

    @Override
    public void chase(Player player) {
        // These locals shadow the x and y fields, so the enemy's own position is read as this.x
        // and this.y.
        float x = player.getX(), y = player.getY();

        if (!noiser && !player.isDead() && !isDead()) {
            if (!repulsorContact) {
                sinceLastDirectionChange++;

                if (sinceLastDirectionChange >= taurosDirectionChangeFrameInterval) {
                    // The offset to the player is normalised to length 1, so the applied force
                    // always has magnitude taurosImpulseIntensity.
                    dx = x - this.x;
                    dy = y - this.y;
                    float mod = (float) Math.sqrt(dx * dx + dy * dy);
                    dx = dx / mod;
                    dy = dy / mod;

                    // The force is applied on one call only; between pushes the body keeps moving
                    // under its own velocity and any damping.
                    body.applyForceToCenter(dx * taurosImpulseIntensity, dy * taurosImpulseIntensity, true);
                    sinceLastDirectionChange = 0;
                }

            } else {
                runAway(x, y);
            }
        }
    }
}
