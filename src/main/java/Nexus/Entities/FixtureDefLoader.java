/*
 * Builds the Box2D fixture definitions shared by every kind of body: solid circles for the player
 * and each enemy type, two sensor rings, and a square sensor for BP. Sizes are written in pixels
 * and scaled by Entity.WORLD_TO_BOX into physics units. loadFixtureDefs has to run before any
 * getter, because each getter returns null until then. After that, every caller gets the same
 * FixtureDef objects.
 */
package Nexus.Entities;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class FixtureDefLoader {
    /**
     * Radii are in pixels, so 30 becomes a 0.3-unit circle and gigaRadius 80 becomes 0.8 units.
     */
    private static final float playerRadius = 30f;
    private static FixtureDef playerFixtureDef;
    private static final float chaserRadius = 23f;
    private static FixtureDef chaserFixtureDef;
    private static final float brownianRadius = 35f;
    private static FixtureDef brownianFixtureDef;
    private static final float taurosRadius = 27f;
    private static FixtureDef taurosFixtureDef;
    private static final float gigaRadius = 80f;
    private static FixtureDef gigaFixtureDef;
    private static final float eliteRadius = 30f;
    private static FixtureDef eliteFixtureDef;
    private static final float playerSensorRadius = 150f;
    private static FixtureDef playerSensorFixtureDef;
    private static final float eliteSensorRadius = 100f;
    private static FixtureDef eliteSensorFixtureDef;
    private static final float BPsizeX = 20f;
    private static final float BPsizeY = 20f;
    private static FixtureDef BPFixtureDef;
    
    /**
     * Box2D copies the shape into each fixture it creates, so one definition can serve any number
     * of bodies. The solid circles share density 0.5, friction 0.2 and restitution 1.0, so their
     * bounces lose no speed.
     */
    public static void loadFixtureDefs() {
        CircleShape playerCircle = new CircleShape();
        playerCircle.setRadius(playerRadius*Entity.WORLD_TO_BOX);
        playerFixtureDef = new FixtureDef();
        playerFixtureDef.shape = playerCircle;
        playerFixtureDef.density = 0.5f;
        playerFixtureDef.friction = 0.2f;
        playerFixtureDef.restitution = 1.0f;
        
        CircleShape playerSensorCircle = new CircleShape();
        playerSensorCircle.setRadius(playerSensorRadius*Entity.WORLD_TO_BOX);
        playerSensorFixtureDef = new FixtureDef();
        playerSensorFixtureDef.shape = playerSensorCircle;
        playerSensorFixtureDef.density = 0f;
        playerSensorFixtureDef.friction = 0.2f;
        playerSensorFixtureDef.restitution = 1.0f;
        // A zero-density sensor reports overlaps without pushing bodies or adding mass; its
        // 150-pixel (1.5-unit) radius is five times the player's body radius.
        playerSensorFixtureDef.isSensor = true;
        
        CircleShape chaserCircle = new CircleShape();
        chaserCircle.setRadius(chaserRadius*Entity.WORLD_TO_BOX);
        chaserFixtureDef = new FixtureDef();
        chaserFixtureDef.shape = chaserCircle;
        chaserFixtureDef.density = 0.5f;
        chaserFixtureDef.restitution = 1.0f;
        chaserFixtureDef.friction = 0.2f;
        
        CircleShape taurosCircle = new CircleShape();
        taurosCircle.setRadius(taurosRadius*Entity.WORLD_TO_BOX);
        taurosFixtureDef = new FixtureDef();
        taurosFixtureDef.shape = taurosCircle;
        taurosFixtureDef.density = 0.5f;
        taurosFixtureDef.restitution = 1.0f;
        taurosFixtureDef.friction = 0.2f;
        
        CircleShape brownianCircle = new CircleShape();
        brownianCircle.setRadius(brownianRadius*Entity.WORLD_TO_BOX);
        brownianFixtureDef = new FixtureDef();
        brownianFixtureDef.shape = brownianCircle;
        brownianFixtureDef.density = 0.5f;
        brownianFixtureDef.restitution = 1.0f;
        brownianFixtureDef.friction = 0.2f;
        
        
        CircleShape gigaCircle = new CircleShape();
        gigaCircle.setRadius(gigaRadius*Entity.WORLD_TO_BOX);
        gigaFixtureDef = new FixtureDef();
        gigaFixtureDef.shape = gigaCircle;
        gigaFixtureDef.density = 0.5f;
        gigaFixtureDef.restitution = 1.0f;
        gigaFixtureDef.friction = 0.2f;
        
        CircleShape eliteCircle = new CircleShape();
        eliteCircle.setRadius(eliteRadius*Entity.WORLD_TO_BOX);
        eliteFixtureDef = new FixtureDef();
        eliteFixtureDef.shape = eliteCircle;
        eliteFixtureDef.density = 0.5f;
        eliteFixtureDef.restitution = 1.0f;
        eliteFixtureDef.friction = 0.2f;
        
        CircleShape eliteSensorCircle = new CircleShape();
        eliteSensorCircle.setRadius(eliteSensorRadius*Entity.WORLD_TO_BOX);
        eliteSensorFixtureDef = new FixtureDef();
        eliteSensorFixtureDef.shape = eliteSensorCircle;
        eliteSensorFixtureDef.density = 0f;
        eliteSensorFixtureDef.restitution = 1.0f;
        eliteSensorFixtureDef.friction = 0.2f;
        // The elite sensor ring reaches 100 pixels (1.0 unit) around a 0.3-unit body.
        eliteSensorFixtureDef.isSensor = true;
        
        PolygonShape BPrect = new PolygonShape();
        // setAsBox takes half-extents, so 20 pixels on each side give a 40 by 40 pixel (0.4 by 0.4
        // unit) square; friction and restitution keep their FixtureDef defaults.
        BPrect.setAsBox(BPsizeX*Entity.WORLD_TO_BOX, BPsizeY*Entity.WORLD_TO_BOX);
        BPFixtureDef = new FixtureDef();
        BPFixtureDef.shape = BPrect;
        BPFixtureDef.density = 0.5f;
        BPFixtureDef.isSensor = true;
    }
    
    /**
     * Each getter returns the shared definition, so a field changed on it changes every fixture
     * created from it afterwards.
     */
    public static FixtureDef getPlayerDef() {
        return playerFixtureDef;
    }
    public static FixtureDef getPlayerSensorDef() {
        return playerSensorFixtureDef;
    }
    public static FixtureDef getChaserDef() {
        return chaserFixtureDef;
    }
    public static FixtureDef getTaurosDef() {
        return taurosFixtureDef;
    }
    public static FixtureDef getBrownianDef() {
        return brownianFixtureDef;
    }
    public static FixtureDef getEliteDef() {
        return eliteFixtureDef;
    }
    public static FixtureDef getEliteSensorDef() {
        return eliteSensorFixtureDef;
    }
    public static FixtureDef getGigaDef() {
        return gigaFixtureDef;
    }
    public static FixtureDef getBeatParticleDef() {
        return BPFixtureDef;
    }
}
