/*
 * Ramps the player's internal colour from black toward white by raising one intensity, shared by
 * red, green and blue, by speed times a fixed frame time on each call. The ramp stops once that
 * intensity reaches 1.
 */
package Nexus.Events;

import Nexus.Entities.Player;

public class PlayerHyperTransitionEvent implements StringEvent {

    protected float intensityNow = 0, speed = .3f, delta = .016f; //delta is about 1/60 unless variable readjusted
    protected Player player;

    /**
     * Leaves player unset, so subclasses must assign the fields themselves.
     */
    public PlayerHyperTransitionEvent() {
    }

    public PlayerHyperTransitionEvent(Player pl, float sp) {
        player = pl;
        speed = sp;
        intensityNow = 0;
    }

    public boolean playEvent() {
        boolean running = false;

        // With speed .3 and delta .016, each call adds .0048, so it takes about 209 calls to reach
        // 1.
        intensityNow += speed * delta;
        if (intensityNow >= 1) {
            intensityNow = 1;
            running = false;
        } else {
            running = true;
            player.setColorInternal(intensityNow, intensityNow, intensityNow);
        }

        return running;
    }

    public void drawOnly() {
    }
}
