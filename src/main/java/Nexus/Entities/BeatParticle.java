package Nexus.Entities;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

/**
* BeatParticle represents a point the player can collect to gain score, optionally with a light attached to its body.
* It pulses on every beat and keeps track of its own score and multiplier, which decide whether it is "Hyper".
* Beat Particle behaviour is derived from Entity Class
* @see Entity
*/

public class BeatParticle extends Entity
{
    /**
     * BeatParticle Size(initial texture proportion)
     */
    protected static float maxSizeX=200f;
    protected static float maxSizeY=200f;
    /**
     * Growth speed, halved while enemies are in noiser mode
     */
    protected static float growSpeed= 1f;
    /**
     * starting Scale value for sprite texture
     */
    protected static float startScaleBP = 0.1f;
    /**
     * Scale value reached at the peak of a pulse
     */
    protected static float endScaleBP = 0.12f;
    /**
     * speed of the expansion
     */
    protected static float speedBP = getPulseSpeed()/10;
    protected float SizeX = 20f;
    protected float SizeY = 20f;
    /**
     * Value lets me know when the beatparticle is expanding or not
     */
    protected boolean expanding=false;
    /**
     * Score accumulated by this particle.
     */
    protected int myscore=0;

    /**
     * Number of times a positive score has been added to this particle.
     */
    protected int mymultiplier=0;
    /**
     * Value telling me if the beatparticle is the bonus one.
     */
    protected boolean bonus=false;

    private PointLight light;

    public BeatParticle(World world)
    {
        scale=0.1f;
        sprite = new Sprite(TextureLoader.getBeatParticle());
        // Full texture size is 200*0.01*2 = 4 world units per side; at scale 0.1 that draws 0.4
        // units, and at the pulse peak of 0.12 it draws 0.48.
        sprite.setSize(maxSizeX*WORLD_TO_BOX*2f,maxSizeY*WORLD_TO_BOX*2f);
        sprite.setScale(scale);
        alpha=0.9f;
        sprite.setOriginCenter();
        BodyDef bodydef=new BodyDef();
        bodydef.type=BodyDef.BodyType.StaticBody;
        bodydef.fixedRotation=true;
        // Spawn x falls in [0.5, 12.3) and y in [0.5, 6.7), keeping the particle half a unit
        // inside the lower and left edges.
        x=((float)Math.random()*WORLD_TO_BOX*1180f+0.5f);
        y=((float)Math.random()*WORLD_TO_BOX*620f+0.5f);
        bodydef.position.set(x,y);
        body=world.createBody(bodydef);
        // growSpeed is static, so each new particle resets it for every particle according to the
        // noiser state at that moment.
        if(Enemy.isNoiser())
        {
            growSpeed= 0.5f;
        }else
            {
                growSpeed = 1f;
            }
        fixture=body.createFixture(FixtureDefLoader.getBeatParticleDef());
        body.setUserData(this);
        // A new particle starts dead at scale 0, so it stays invisible and processPulse skips it
        // until it is revived and rescaled.
        dead=true;
        setScale(0f);
    }

    public BeatParticle(World w, RayHandler handler)
    {
        this(w);
        light = new PointLight(handler, 100);
        light.attachToBody(body, velX, velY);
        light.setDistance(1.25f);
    }

    public void removeLight()
    {
        // The light is null when the particle was built without a RayHandler.
        if(light!=null) light.remove();
    }

    public PointLight getLight() {return light; }

    /**
     * Updates the pulse and draws the particle.
     * @param batch the batch the particle is drawn with
     */

    @Override
    public void draw(SpriteBatch batch)
    {
        processPulse();
        // This overwrites any tint from setColor every frame, so the particle always draws black
        // at the current alpha.
        sprite.setColor(0f,0f,0f,alpha);
        sprite.draw(batch);
    }

    @Override
    public void setPosition(float newX, float newY)
    {
        x = newX;
        y = newY;
        // Offsets by half the sprite size so the sprite is centred on (x, y).
        sprite.setPosition(x-sprite.getWidth()/2,y-sprite.getHeight()/2);
    }

    @Override
    public void setAlpha(float newAlpha)
    {
        alpha=newAlpha;
    }


    @Override
    public void setScale(float newScale)
    {
        scale=newScale;
        sprite.setScale(newScale);

    }

    @Override
    public void setColor(float r, float g, float b)
    {
        if(!dead) sprite.setColor(r,g,b,1f);
        else sprite.setColor(r,g,b,alpha);
    }

    public float getSizeX()
    {
        return SizeX;
    }

    public float getSizeY()
    {
        return SizeY;
    }

    /**
     * Sets whether the particle is expanding
     * @param expand
     */
    public void setExpanding(boolean expand)
    {
        expanding=expand;
}
public boolean isExpanding()
{
    return expanding;
}
    /**
     * Checks if a pulse is in progress: ascending or not yet back to the starting scale.
     */
    @Override
    public boolean isPulsing()
    {
        // This is an exact float comparison; a pulse ends only when processPulse snaps scale back
        // to exactly startScaleBP. A particle still at scale 0 therefore also counts as pulsing.
        return (ascending || scale != startScaleBP);
    }

    /**
     * Adds a positive score to the particle and increments its multiplier.
     * @param scoreToAdd
     */
    public void addToParticleScore(int scoreToAdd)
    {
        // Zero or negative scores are ignored. The multiplier counts additions, not points.
        if(scoreToAdd > 0) { myscore+=scoreToAdd; mymultiplier++; }
    }
    public int getParticleScore()
    {
        return myscore;
    }

    /**
     * Calculates hyper value linked to the multiplier counter
     * @return true if the multiplier has reached 10
     */
    public boolean isHyper()
    {
        // A particle becomes hyper after 10 positive additions, whatever their size.
        return mymultiplier >= 10;
    }

    public boolean isHyper(int count)
    {
        return mymultiplier >= count;
    }

    /**
     * Marks the particle as the bonus one or not
     * @param isBonus
     */

    public void setBonus(boolean isBonus) {bonus = isBonus;}
    public boolean isBonus(){return bonus;}

    /**
     * Starts a pulse by setting new bp to the ascending state.
     */
    @Override
    public void newPulse()
    {
        // A beat that arrives mid-pulse is dropped rather than restarting the pulse.
        if(!ascending && scale == startScaleBP)
        {
            ascending=true;
        }

    }

    /**
     * Sets bp of base size, ascends it to a chosen enlarged scale and descends it back to base size.
     */

    @Override
    protected void processPulse()
    {
        if(!isDead() && !isExpanding() && (ascending || scale != startScaleBP)&& gainActive() )
        {
            scale = getScale();
            if(ascending)
            {
                if(scale < endScaleBP)
                {
                    // delta is one frame at 60 fps. speedBP is read once when the class loads, so
                    // later pulse-speed changes do not reach it.
                    scale+=speedBP*delta;
                }
                else
                {
                    // Clamps any overshoot so the peak is exactly endScaleBP.
                    scale = endScaleBP;
                    ascending=false;
                }
                setScale(scale);
            }
            else
            {
                if(scale > startScaleBP)
                {
                    // Descent runs ten times slower than ascent.
                    scale-=(speedBP*delta)/10;
                }
                else
                {
                    setBusy(false);
                    // Snapping to the exact start value is what lets isPulsing and newPulse see
                    // the pulse as finished.
                    scale=startScaleBP;
                }
                setScale(scale);
            }
        }
    }
}
