package com.nexus.particlebeat;

import Nexus.Entities.BeatParticle;
import Nexus.Entities.Elite;
import Nexus.Entities.Enemy;
import Nexus.Entities.Entity;
import Nexus.Entities.Player;
import Nexus.Events.EntityDissolveEvent;
import Nexus.Events.Event;
import Nexus.Events.LightPulseEvent;
import Nexus.Events.ParticleGrowEvent;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.util.ArrayList;

/**
 * Questa classe gestisce le collisioni fra entita'.
 *
 *
 */


public class ContactListenerPB implements ContactListener
{
    /**
     * Enemy removal is queued on this shared list rather than done here, since Box2D does not
     * allow bodies to be destroyed while the world is stepping.
     */
    private ArrayList<Event> EventList; //Crea ParticleGrowEvent, LightPulseEvent, EntityDissolveEvent
    private Entity entityA;
    private Entity entityB;
    private Fixture fixA;
    private Fixture fixB;
    private Player player;
    
    public ContactListenerPB(ArrayList<Event> EventList,Player player)
    {
        this.EventList=EventList;
        this.player=player;
    }
    
    @Override
    public void beginContact(Contact contact)
    {
        // Each callback reloads these fields, so they hold only the current contact. Body user
        // data must be an Entity or null: any other type throws ClassCastException, and null skips
        // the contact.
        fixA=contact.getFixtureA();
        fixB=contact.getFixtureB();
        
        if (fixA!=null && fixB!=null)           //Morti misteriose
        {
         entityA=(Entity)fixA.getBody().getUserData();
         entityB=(Entity)fixB.getBody().getUserData();      
        }
        else
        {
            entityA=null;
            entityB=null;
        }
       
        
    // Box2D gives the two fixtures in no fixed order, so every case is tested both ways.
    if (entityA!=null && entityB!=null)
    {
        // Enemies deal no damage in entropy mode. The player's solid fixture takes the enemy's
        // damage per second until endContact removes it. The player's sensor only makes the enemy
        // back off.
        if (entityA instanceof Player && entityB instanceof Enemy && fixB.isSensor()==false  && Enemy.isNoiser()==false)
        {
            if (fixA.isSensor()==false)
                Player.addDamage(((Enemy)entityB).getDPS());     //Il Player subisce danno fisico
            else
                ((Enemy)entityB).setRepulsorContact(true);      //Il nemico a quel punto usera' la retromarcia
        }
        
        else if (entityB instanceof Player && entityA instanceof Enemy && fixA.isSensor()==false && Enemy.isNoiser()==false)
        {
           if (fixB.isSensor()==false)
                Player.addDamage(((Enemy)entityA).getDPS());     //Il Player subisce danno fisico
           else
                ((Enemy)entityA).setRepulsorContact(true);      //Il nemico a quel punto usera' la retromarcia
        }
        else if (entityA instanceof BeatParticle && entityB instanceof Elite && fixB.isSensor()==true)     //Sensore del Nemico d' elite
        { 
            // Math.random()>=0.7 holds about 30% of the time, in either fixture order.
            if (((Elite)entityB).isRunningAway()==false && ((BeatParticle)entityA).isExpanding()==true && Math.random()>=0.7f)     //30% di possibilita'
            {                 
                ((Elite)entityB).runAway(entityA.getX(), entityA.getY());     //Il Nemico d' elite fugge.      
            }
        }
        else if (entityB instanceof BeatParticle && entityA instanceof Elite && fixA.isSensor()==true)     //Sensore del Nemico d' elite
        {    
            if (((Elite)entityA).isRunningAway()==false && ((BeatParticle)entityB).isExpanding()==true && Math.random()>=0.7f)     //30% di possibilita'
            {               
                ((Elite)entityA).runAway(entityB.getX(), entityB.getY());     //Il Nemico d' elite fugge.     
            }
        }
        
        else if (entityA instanceof BeatParticle && entityB instanceof Enemy && fixB.isSensor()==false)
        {
           // Only a live, expanding particle scores, and only against a live enemy. Life gained
           // per kill is 0.01, or 0.1 in entropy mode.
           if (((BeatParticle)entityA).isDead()==false && ((BeatParticle)entityA).isExpanding()==true && entityB.isDead()==false)      //Non sono morto e sono in espansione   
           {
               EventList.add(new EntityDissolveEvent((Enemy)entityB));        
               ((BeatParticle)entityA).addToParticleScore(((Enemy)entityB).getScoreValue());    //Aggiunto al punteggio relativo alla particella stessa

               if (Enemy.isNoiser()==false && this.player.isDead()==false)        //Garantisco un'immortalita' per quelle particelle che vanno sempre a vincere
               {
                    this.player.addtoLife(0.01f);
               }
               else if (this.player.isDead()==false)
                    this.player.addtoLife(0.1f);

               ((Enemy)entityB).stop();
           }
        }
        else if (entityB instanceof BeatParticle && entityA instanceof Enemy && fixA.isSensor()==false)
        {
            if (((BeatParticle)entityB).isDead()==false && ((BeatParticle)entityB).isExpanding()==true && entityA.isDead()==false)      //Non sono morto e sono in espansione
            {
                EventList.add(new EntityDissolveEvent((Enemy)entityA));
                ((BeatParticle)entityB).addToParticleScore(((Enemy)entityA).getScoreValue()); //Aggiunto al punteggio relativo alla particella stessa

                if (Enemy.isNoiser()==false && this.player.isDead()==false)    //Garantisco una sorta di immortalita' per quelle particelle che vanno sempre a vincere
                {
                     this.player.addtoLife(0.01f);
                }
                else if (this.player.isDead()==false)
                     this.player.addtoLife(0.1f);

                ((Enemy)entityA).stop();
            }
        }
        else if (entityA instanceof BeatParticle && entityB instanceof Player && fixB.isSensor()==false)
        {
            // A collapsed particle touching the player grows, and a pulsing one also gets the
            // bonus flag. In entropy mode each pickup also restores 0.1 life.
            if (((BeatParticle)entityA).isDead()==false && ((BeatParticle)entityA).isExpanding()==false && entityB.isDead()==false)      //Non sono morto e sono collassato
            {
                if (((BeatParticle)entityA).isPulsing())
                    ((BeatParticle)entityA).setBonus(true);
                
                EventList.add(new ParticleGrowEvent((BeatParticle)entityA));
                
                SFXManager.pickRandomDrum();

                if (((BeatParticle)entityA).getLight()!=null)
                    EventList.add(new LightPulseEvent(
                    ((BeatParticle)entityA).getLight(),125,500,((Enemy.isNoiser())?75:150)));
                
                if (Enemy.isNoiser())
                    this.player.addtoLife(0.1f);        //Contrario del caso sopra ma: Qualsiasi collisione e' salutare
            }
        }
        else if (entityB instanceof BeatParticle && entityA instanceof Player && fixA.isSensor()==false)
        {
            if (((BeatParticle)entityB).isDead()==false && ((BeatParticle)entityB).isExpanding()==false && entityA.isDead()==false)      //Non sono morto e sono collassato
            {
                if (((BeatParticle)entityB).isPulsing())
                    ((BeatParticle)entityB).setBonus(true);
                
                EventList.add(new ParticleGrowEvent((BeatParticle)entityB));
                
                SFXManager.pickRandomDrum();
                
                if (((BeatParticle)entityB).getLight()!=null)                                
                EventList.add(new LightPulseEvent(
                ((BeatParticle)entityB).getLight(),125,500,((Enemy.isNoiser())?75:150)));
                
                if (Enemy.isNoiser())
                   this.player.addtoLife(0.1f);
            }
        }              
    }
    }

    @Override
    public void endContact(Contact contact)
    {
        fixA=contact.getFixtureA();
        fixB=contact.getFixtureB();
        
        if (fixA!=null && fixB!=null)
        {
         entityA=(Entity)fixA.getBody().getUserData();
         entityB=(Entity)fixB.getBody().getUserData();      
        }
        else
        {
            entityA=null;
            entityB=null;
        }
        
        if (entityA!=null && entityB!=null)
        {
        // Undoes only what beginContact set between player and enemy, under the same tests, so
        // each added damage is removed once. Particle contacts leave nothing to undo.
        if (entityA instanceof Player && entityB instanceof Enemy && fixB.isSensor()==false && Enemy.isNoiser()==false)      //Player in collisione con nemico d' attacco
        {
            if (fixA.isSensor()==false)
               Player.removeDamage(((Enemy)entityB).getDPS());     //Se non sono piu' in collisione tolgo il danno
            else
               ((Enemy)entityB).setRepulsorContact(false);      //Il nemico smette di usare la retromarcia
        }
        
        else if (entityB instanceof Player && entityA instanceof Enemy && fixA.isSensor()==false && Enemy.isNoiser()==false)
        {
            if (fixB.isSensor()==false)
                Player.removeDamage(((Enemy)entityA).getDPS());     
            else
                ((Enemy)entityA).setRepulsorContact(false);      //Il nemico smette di usare la retromarcia
        }
        }        
    }

    /**
     * No contact is altered before or after solving.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold)
    {
        
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse)
    {
        
    }
    
}
