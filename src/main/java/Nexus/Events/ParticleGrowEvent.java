package Nexus.Events;

import Nexus.Entities.BeatParticle;
import Nexus.Entities.Enemy;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.nexus.particlebeat.EnemySpawnManager;

//Controls the height/width growth of a beat particle. Also sets transparency.
                   //as well as expands the hitting box
public class ParticleGrowEvent extends EntityPulseEvent {

    //constants
    private static final float BOX_TO_WORLD = 100f, WORLD_TO_BOX = .01f;

    protected static float maxSizeX = 200, maxSizeY = 200, gap = 50;
    /**
     * Set by each event's constructor for that event alone.
     */
    protected float alphaSpeed, scaleSpeed, growSpeed = 1;
    protected FixtureDef fixturedef = new FixtureDef();
    protected PolygonShape rect = new PolygonShape();
    protected float SizeX = 20, SizeY = 20, scaleNow = .1f,
            alphaNow = .9f;

    protected Body body;
    protected Fixture fixture;

    public ParticleGrowEvent(BeatParticle bp) {
        ent = bp;
        body = bp.getBody();
        fixture = body.getFixtureList().get(0);
        SizeX = bp.getSizeX();
        SizeY = bp.getSizeY();
        scaleNow = bp.getScale();
        endS = 1;
        //grows slower if noiser is on.
        if (Enemy.isNoiser()) {
            growSpeed = .5f;
        } else {
            growSpeed = 1;
        }

        // Remaining scale is spread over the steps left to full size. Size 20, scale .1 and
        // growSpeed 1 give .9 / 180 = .005 per step; growSpeed .5 halves it over 360 steps.
        scaleSpeed = ((endS - scaleNow) * growSpeed) / (maxSizeX - SizeX);
        alphaNow = bp.getAlpha();
        // Alpha reaches 0 on the same step the particle reaches full size.
        alphaSpeed = (alphaNow * growSpeed) / (maxSizeX - SizeX);

        //set the particle to be expanding
        bp.setExpanding(true);
    }

    public void playEvent() {
        this.gainActive();

        if (SizeX < maxSizeX && SizeY < maxSizeY) {
            SizeX += growSpeed;
            SizeY += growSpeed;

            // setAsBox takes half extents in box units, so size 20 gives a .4 by .4 box.
            rect.setAsBox(SizeX * WORLD_TO_BOX, SizeY * WORLD_TO_BOX);

            fixturedef.shape = rect;
            fixturedef.density = .5f;
            fixturedef.isSensor = true;

            //only replace the hit box while the effect is not nearly finished, then remove it
            if (SizeX <= maxSizeX - gap && SizeY <= maxSizeY - gap && fixture != null) {
                // Destroys the body's first fixture, not the field, before attaching the new box.
                body.destroyFixture(body.getFixtureList().get(0));
                fixture = body.createFixture(fixturedef);
            } else if (fixture != null) {
                body.destroyFixture(fixture);
                fixture = null;
            }

            scaleNow += scaleSpeed;
            ent.setScale(scaleNow);

            alphaNow -= alphaSpeed;
            ent.setAlpha(alphaNow >= 0 ? alphaNow : 0);

        }
    }

    //marks the particle dead and disposable once it has fully grown
    public boolean isFinished() {
        boolean end = false;
        if (SizeX >= maxSizeX || SizeY >= maxSizeY) {
            ent.setDead(true);
            if (ent instanceof BeatParticle) {
                BeatParticle bp = (BeatParticle) ent;
                bp.setExpanding(false);
                EnemySpawnManager.beatParticleIsDead();
                //make sure to remove the light
                bp.removeLight();
            }
            ent.setDisposeable();
            rect.dispose();
            end = true;
        }
        return end;
    }
}
