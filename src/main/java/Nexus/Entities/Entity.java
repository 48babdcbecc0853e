/*
 * Pairs a Box2D body with an outer and an inner sprite, keeps both sprites centred on the entity's
 * position, caps velocity, and spins and pulses the sprites on every draw. Rotation speed and
 * direction, pulse speed, the start and end pulse scales and the speed cap are static, so one
 * change affects every entity at once. A pulse starts with newPulse and is advanced by draw
 * through processPulse. While it runs it holds the busy flag through gainActive, until the scale
 * has fallen back to startScale.
 */
package Nexus.Entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

public abstract class Entity {
    

    /**
     * Conversion between pixels and Box2D units at 100 pixels per unit, so 1280 pixels become 12.8
     * units.
     */
    static protected final float BOX_TO_WORLD = 100;
    static protected final float WORLD_TO_BOX = 0.01f;
    /**
     * Fixed step per call used by the pulse, so pulse speed follows the frame count rather than
     * real elapsed time.
     */
    static protected final float delta = 0.016f;
    static protected float rotSpeed = 300f;
    static protected float pulseSpeed = 5.00f;
    static protected int rotDirection =  -1;
    static protected int lastInversion = 0;
    static protected int inversionInterval = 1000;
    static protected float maxSpeed = 1f;
    static protected float startScale = 0.8f;
    static protected float endScale = 1.0f;
    static protected int lastPulse = 0;
    static public void setMaxSpeed(float sp) {maxSpeed = sp;}
    static public float getMaxSpeed() {return maxSpeed;}
    
    protected Body body;
    protected Fixture fixture;
    protected Sprite sprite;
    protected Sprite innerSprite;
    
    protected boolean dead = false;
    protected boolean busy = false;
    protected boolean disposeable = false;
    protected float rotAngle = 0, scale = 0.8f, x = 0,y = 0, velX = 0,velY = 0, alpha = 1f, innerRotAngle = 0, innerAlpha = 0.8f;
    protected boolean ascending = false, activeEvent = false;
    
    /**
     * Adds (dX, dY) to the body's current velocity, then shrinks both components by 10% until the
     * speed is within maxSpeed; (1.2, 0) with a cap of 1 becomes 1.08, then 0.972, so the result
     * can land up to 10% under the cap.
     */
    public void setLinearSpeed(float dX, float dY) {
        this.velX = body.getLinearVelocity().x + dX;
        this.velY = body.getLinearVelocity().y + dY;
        while (Math.sqrt(this.velX*this.velX + this.velY*this.velY) > maxSpeed) {
            this.velX *= 0.9f;
            this.velY *= 0.9f;
        }
        body.setLinearVelocity(this.velX, this.velY);
    }
    
    public float getX() {
        return x;
    }
    
    public float getY() {
        return y;
    }

    public static void setInversionInterval(int inv) {
        inversionInterval = inv;
    }
    
    public static int getInversionInterval() {
        return inversionInterval;
    }
    public Sprite getSprite() {
        return sprite;
    }
    public float getAlpha() {
        return alpha;
    }
    
    public static void setRotSpeed(float rs) {
        rotSpeed = rs;
    }
    public static void setPulseSpeed(float ps) {
        pulseSpeed = ps;
    }
    
    public static float getPulseSpeed() {
        return pulseSpeed;
    }
    
    
    public static void invertRotateDirection(int pos) {
        if (rotDirection == 1) rotDirection = -1;
        else rotDirection = 1;
    }
    
    public float getScale() {
        return scale;
    }
    
    public boolean isBusy() {
        return busy;
    }
    public void setBusy(boolean f) {
        busy = f;
    }
    public boolean isDead() {
        return dead;
    }
    public void setDead(boolean f) {
        dead = f;
    }
    /**
     * With collisions off, the mask keeps only bit 8, so the fixture can touch only fixtures whose
     * category includes that bit; -1 accepts every category. Only the first fixture in the body's
     * list gets the filter, and the fresh Filter also resets that fixture's category to the
     * default.
     */
    public void collisionsEnabled(boolean coll) {
        Filter f = new Filter();
        if (coll == false) f.maskBits = 8;
        else f.maskBits = -1;
        if (this.body.getFixtureList().size > 0) this.body.getFixtureList().get(0).setFilterData(f);
    }
    public Body getBody() {
        return body;
    }
    public void setDisposeable() {
        disposeable = true;
    }
    
    public boolean isDisposeable() {
        return disposeable;
    }

    /**
     * Negative values are ignored; the inner sprite stays 0.2 dimmer, so 0.5 gives an inner alpha
     * of 0.3, while below 0.2 both take the same value so the inner alpha cannot go negative.
     */
    public void setAlpha(float a) {
        if (a >= 0) {
            if (a < 0.2f) {
                alpha = a;
                innerAlpha = a;
            }
            else {
                alpha = a;
                innerAlpha = a-0.2f;
            }
        }
    }
    
    public void setPosition(float xx, float yy) {
        x = xx;
        y = yy;
        sprite.setPosition(x - sprite.getWidth()/2, y - sprite.getHeight()/2);
        innerSprite.setPosition(x-innerSprite.getWidth()/2, y - innerSprite.getHeight()/2);
    }
    
    public void draw(SpriteBatch batch) {
        processPulse();
        // The two sprites turn in opposite directions; with rotDirection -1, speed 300 and a 0.016
        // s frame, the outer angle gains 4.8 degrees and the inner angle loses 4.8, and the
        // remainder keeps each angle between -360 and 360.
        rotAngle = (rotAngle - rotDirection*rotSpeed*Gdx.graphics.getDeltaTime())%360;
        innerRotAngle = (innerRotAngle + rotDirection*rotSpeed*Gdx.graphics.getDeltaTime())%360;
        
        sprite.setRotation(rotAngle);
        innerSprite.setRotation(innerRotAngle);
        
        sprite.draw(batch);
        innerSprite.draw(batch);
    }
      
    public void setScale(float sc) {
        this.scale = sc;
        sprite.setScale(scale);
        innerSprite.setScale(scale);
    }
        
    public void setColor(float r, float g, float b) {
        if (r > 1) r = 1;
        if (g > 1) g = 1;
        if (b > 1) b = 1;
        // Components above 1 are clamped; a live sprite shows the inverted colour, while a dead
        // one is drawn white at its fade alpha.
        if (!dead) {sprite.setColor(1-r,1-g,1-b,1);innerSprite.setColor(0f,0f,0f,0.8f);}
        else {sprite.setColor(1f,1f,1f,alpha);innerSprite.setColor(0f,0f,0f,innerAlpha);}
    }
    public boolean isPulsing() {return ascending || scale != startScale;}
    /**
     * Runs only while alive and while a pulse is in progress. Rising adds pulseSpeed*delta per
     * call (5 * 0.016 = 0.08), so 0.8 passes 0.88 and 0.96 to 1.04 and is clamped to endScale on
     * the fourth call. Falling is ten times slower at 0.008 per call, and reaching startScale
     * releases both the busy flag and the claim.
     */
    protected void processPulse() {
        if (!isDead() && (ascending || scale != startScale)) {
            if (gainActive()) {
                scale = getScale();
                if (ascending) {
                    if (scale < endScale) scale += this.pulseSpeed*delta;
                    else {scale = endScale;ascending = false;}
                    setScale(scale);
                }
                else {
                    if (scale > startScale) scale -= this.pulseSpeed*delta/10f;
                    else {scale = startScale;setBusy(false); this.activeEvent = false;}
                    setScale(scale);
                }
            }
        }
    }
    public void newPulse() {
        ascending = true;
    }
    
    /**
     * activeEvent records that the pulse itself holds the busy flag, so later calls go on, while a
     * busy flag set by other code blocks the pulse.
     */
    protected boolean gainActive() {
        // busy with another event: cannot take over
        if (isBusy() && !this.activeEvent) {
            return false;
        }
        if (!this.activeEvent) {
            setBusy(true);
            this.activeEvent = true;
        }
        return true;
    }

    public static void setStartScale(float startscale) {
        startScale = startscale;
    }

    public static void setEndScale(float endscale) {
        endScale = endscale;
    }

    public static int getLastPulse() {
        return lastPulse;
    }
    
    public static void setLastPulse(int lp) {
        lastPulse = lp;
    }

    
}
