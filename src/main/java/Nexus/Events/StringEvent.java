/*
 * A per-frame string effect: playEvent advances and draws, drawOnly only redraws.
 */
package Nexus.Events;

public interface StringEvent {

    public boolean playEvent();

    public void drawOnly();
}
