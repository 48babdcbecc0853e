package Nexus.Events;

/**
 * An animation driven by calling playEvent once per frame until isFinished returns true.
 */
public interface Event {

	//Advances the event by one frame
	void playEvent();
	
	//Check if finished
	boolean isFinished();
	
}
