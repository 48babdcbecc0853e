/*
 * Runs the hyper colour ramp backwards, darkening the player's colour from 1 toward 0 and
 * switching hyper mode off when it reaches 0.
 */
package Nexus.Events;

import Nexus.Entities.Player;

public class PlayerHyperTransitionEventReverse extends PlayerHyperTransitionEvent {

    public PlayerHyperTransitionEventReverse(Player pl, float sp){
        player = pl;
        speed = sp;
        intensityNow = 1;
    }

    public boolean playEvent() {
        boolean running = false;

        intensityNow -= speed * delta;
        if (intensityNow <= 0) {
            intensityNow = 0;
            // Hyper is cleared only here, on the call that ends the fade.
            player.setHyper(false);
            running = false;
        } else {
            running = true;
            player.setColorInternal(intensityNow, intensityNow, intensityNow);
        }

        return running;
    }
}
