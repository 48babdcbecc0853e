/*
 * Holds the player's body, sensor ring, optional light and health. Damage builds up in a static
 * rate that any code can raise or lower, and processDamage turns it into lost life each frame
 * while addtoLife heals. Life stays between 0 and 1. The bombs act on a list of bodies, pushing
 * enemies or queueing dissolve events for them, and the repulsor switches the sensor fixture's
 * collision filter on and off.
 */
package Nexus.Entities;

import Nexus.Events.EntityDissolveEvent;
import Nexus.Events.Event;
import Nexus.Events.LightFlashingColoredEvent;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.nexus.particlebeat.SFXManager;

import java.util.ArrayList;
import java.util.Iterator;

//Player class where the player's state is stored

public class Player extends Entity {
    
    /**
     * Static, so the damage rate is shared by all Player instances; each new Player built with a
     * world resets it to zero.
     */
    static private float enduringDamage = 0f;
    
    private float life = 1;
    private boolean Hyper = false;
    private boolean isRepulsing = false;
    private boolean invincible = false;
    
    static private float scatterBombImpulse = 250f;
    private final Color defaultColor = new Color(0.75f,0.75f,0.75f,0.75f);
    

    private Fixture sensorFixture;
    private Filter filter;
    
    private PointLight light;
    
    /**
     * Leaves the body, fixtures and sprites unset.
     */
    public Player() {        
    }
    
    public Player(World world) {
        super();
        sprite = new Sprite(TextureLoader.getPlayer());
        innerSprite = new Sprite(TextureLoader.getInnerPlayer());
        
        sprite.setSize(1.1f,0.88f);
        innerSprite.setSize(1.1f,0.88f);
        sprite.setScale(scale);
        innerSprite.setScale(scale);
        sprite.setOriginCenter();
        innerSprite.setOriginCenter();
        BodyDef bodydef = new BodyDef();
        bodydef.type = BodyDef.BodyType.DynamicBody;
        bodydef.fixedRotation = true;
        bodydef.linearDamping = 0.3f;
        // Starts at the centre of a 1280 by 720 pixel screen, which is (6.4, 3.6) in physics
        // units.
        this.x = 1280*WORLD_TO_BOX/2;
        this.y = 720*WORLD_TO_BOX/2;
        bodydef.position.set(x, y);
        sprite.setPosition(x - sprite.getWidth()/2, y - sprite.getHeight()/2);
        innerSprite.setPosition(x - innerSprite.getWidth()/2, y - innerSprite.getHeight()/2);
        body = world.createBody(bodydef);
        fixture = body.createFixture(FixtureDefLoader.getPlayerDef());
        sensorFixture = body.createFixture(FixtureDefLoader.getPlayerSensorDef());
        filter = new Filter();
        // A zero mask lets the sensor ring touch nothing until triggerRepulsor opens it;
        // collisionsEnabled below filters only the body circle, which was created first.
        filter.maskBits = 0;
        filter.categoryBits = 0x0010;
        sensorFixture.setFilterData(filter);
        body.setUserData(this);
        dead = true;
        setScale(0);
        collisionsEnabled(false);
        enduringDamage = 0f;
    }
    
    public Player(World w, RayHandler r) {
        this(w);
        light = new PointLight(r, 100);
        // velX and velY are still 0 here, so the light sits on the body's centre.
        light.attachToBody(body, velX, velY);
        light.setDistance(5f);
    }
    
    public float getPlayerLife() {
        return life;
    }
    public void removeLight() {
        if (light != null) light.remove();
    }
    public PointLight getLight() {
        return light;
    }
    public static void addDamage(float dmg) {
        enduringDamage += dmg;
    }
    public static void removeDamage(float dmg) {
        enduringDamage -= dmg;
        if (enduringDamage <= 0f) enduringDamage = 0f;
    }
    /**
     * Life drops by frame time times the damage rate, so a rate of 0.5 at 0.016 s takes 0.008 per
     * frame and empties full life in two seconds. The damage sound plays above a rate of 0.1 and
     * pauses at or below it or on death, but not while Enemy.isNoiser() is true. Invincibility
     * skips the loss, the sound and the reset of the rate.
     */
    public float processDamage() {
        if (invincible == false) {
            life -= Gdx.graphics.getDeltaTime()*enduringDamage;
            if (!Enemy.isNoiser() && enduringDamage > 0.1f) {SFXManager.startDamageSound(); };
            if (!Enemy.isNoiser() && (enduringDamage <= 0.1f || life <= 0)) SFXManager.pauseDamageSound();
            if (life <= 0) {
                life = 0;
                enduringDamage = 0f;
            } 
        }
        return life;
    } 
    public float getEnduringDamage() {
        return enduringDamage;
    }
   
    public void addtoLife(float coeff) {
        float f;
        // Both healing and harm are doubled in Hyper mode, so 0.1 adds 0.2, and the total is then
        // clamped to [0, 1].
        if (Hyper) f = coeff*2; else f = coeff;
        life += f;
        if (life < 0) life = 0;
        else if (life > 1) life = 1;
    }
    
    public void setHyper(boolean h) {
        Hyper = h;
    }

    
    /**
     *
     * @param r - player color channel red
     * @param g - player color channel green
     * @param b - player color channel blue
     */
    @Override
    public void setColor(float r, float g, float b) {
        if (r > 1) r = 1;
        if (g > 1) g = 1;
        if (b > 1) b = 1;
        // Unlike Entity.setColor, a live Hyper player keeps the inner tint set by
        // setColorInternal, and a dead one only fades its inner alpha.
        if (!dead) {
            sprite.setColor(1-r,1-g,1-b,1);
            if (!Hyper) innerSprite.setColor(0f,0f,0f,0.8f);
        }
        else {
            sprite.setColor(1f,1f,1f,alpha);
            if (!Hyper) innerSprite.setColor(0f,0f,0f,innerAlpha);
            else innerSprite.setAlpha(innerAlpha);
        }
    }
    
    /**
     * Tints the inner sprite with the given colour only in Hyper mode; otherwise it stays black,
     * at 0.8 alpha while alive or at innerAlpha while dead.
     */
    public void setColorInternal(float r, float g, float b) {
        if (!dead) {
            if (!Hyper) innerSprite.setColor(0f,0f,0f,0.8f);
            else innerSprite.setColor(r,g,b,0.8f);
        }
        else {
            if (!Hyper) innerSprite.setColor(0f,0f,0f,innerAlpha);
            else innerSprite.setColor(r,g,b,innerAlpha);
        }
    }
    
    public void triggerScatterBomb(Array<Body> bodies, ArrayList<Event> EventList) { 
        //push enemies away from player based on inverse square law
        Entity entbuff;
        Iterator<Body> bodiesItr = bodies.iterator();
        if (light != null) EventList.add(new LightFlashingColoredEvent(light, 500f,800f,600f,Color.RED));
        while (bodiesItr.hasNext()) {
            Body bodybuff = bodiesItr.next();
            entbuff = (Entity)bodybuff.getUserData();
            if (entbuff != null && entbuff instanceof Enemy) {
                // The force is scatterBombImpulse times the offset divided by the squared
                // distance, so its size is scatterBombImpulse over the distance: an enemy 2 units
                // away is pushed with 125 along the line from the player.
                float enx = entbuff.getX(), eny = entbuff.getY(), dx = enx-this.x, dy = eny-this.y, mod = (float)Math.sqrt(dx*dx + dy*dy);
                bodybuff.applyForceToCenter(scatterBombImpulse*dx/(mod*mod), scatterBombImpulse*dy/(mod*mod), true);
            }
        }
    }
    
    public void triggerCrushBomb(Array<Body> bodies, ArrayList<Event> EventList) { 
        //Instantly dissolves near enemies
        Entity entbuff;
        Iterator<Body> bodiesItr = bodies.iterator();
        if (light != null) EventList.add(new LightFlashingColoredEvent(light, 500f,1000f,600f,Color.GREEN));
        while (bodiesItr.hasNext()) {
            Body bodybuff = bodiesItr.next();
            entbuff = (Entity)bodybuff.getUserData();
            
            // Only live enemies are queued; the dissolving itself is left to the queued events.
            if (entbuff != null && entbuff instanceof Enemy && entbuff.isDead() == false) {
               EventList.add(new EntityDissolveEvent(entbuff)); //add a dissolve event for entity
            }
 
        }
    }
    
    public void triggerRepulsor(boolean f) {
        isRepulsing = f;
        if (f){
            filter.maskBits = -1;
            filter.categoryBits = 0x0010;
            if (light != null) light.setColor(Color.BLUE);
        }
        else{
            filter.maskBits = 0;
            filter.categoryBits = 0x0010;
            if (light != null) light.setColor(defaultColor);
        }
        // The same Filter object is edited and then reapplied, since changes to its fields reach
        // the fixture only through setFilterData.
        sensorFixture.setFilterData(filter);
    }
    
    public boolean isRepulsing() {
        return this.isRepulsing;
    }
    
    public Color getDefaultColor() {
        return this.defaultColor;
    }
    
    public void setInvincible(boolean i) {
        invincible = i;
    }
    
    public boolean isInvincible() {
        return invincible;
    }
    
}
