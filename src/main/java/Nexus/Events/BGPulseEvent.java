/*
 * Pulses a background colour that all pulse events share. Each constructor picks per-channel
 * targets from FFT bins, or takes them directly, and copies the current global speed. After
 * construction, playEvent is called once per frame. It raises each targeted channel, counting the
 * steps, until every nonzero target is reached, then removes the same number of steps. isFinished
 * reports true once all counts are back to zero. A static miss counter per colour slot lets a slot
 * that has lost too often be forced. Overlapping events add and remove only their own steps.
 */
package Nexus.Events;

public class BGPulseEvent implements Event {

	//ATTRIBUTES
	private static final int pulsethreshold = 14; //pulses a color may miss before it can be forced
	/**
	 * Shared background channels. Every live pulse event adds and subtracts its own steps here, so
	 * concurrent pulses stack.
	 */
	public static float bgred = 0.2f;
	public static float bggreen = 0.2f;
	public static float bgblue = 0.2f;
	/**
	 * Miss counter per colour slot, indexed 0..5. incrAllBut resets the chosen slot and increments
	 * the rest.
	 */
	static private int[] pulseswithout = new int[6];
	static protected float speed = 2f;
	static private int pulseInterval = 200;
	static private int lastPulse = 0;
	static private int lastHiPulse = 0;
	
	//INSTANCE ATTRIBUTES
	//Delta is in seconds by default
	static protected float delta = 0.016f;
	protected float redtarget = 0.0f;
	protected float greentarget = 0.0f;
	protected float bluetarget = 0.0f;
	protected boolean ascending = true;
	/**
	 * Frames this event raised each channel. The descent subtracts one step per counted frame, so
	 * the event removes exactly what it added.
	 */
	protected int rediters = 0;
	protected int greeniters = 0;
	protected int blueiters = 0;
	private float intensity = 1;
	protected float mySpeed = 2f;  //Speed taken at creation of the event
	
	//CONSTRUCTORS
	public BGPulseEvent(){
		
	}
	
	/**
	 * Targets above 1 are clamped to 1, and lower values are kept as given. A target of 0 means
	 * that channel is left untouched by playEvent.
	 */
	public BGPulseEvent(float redtarget, float greentarget, float bluetarget){
		if(redtarget <= 1) {
			this.redtarget = redtarget;
		}else{
			this.redtarget = 1;
		}
		if(bluetarget <= 1) {
			this.bluetarget = bluetarget;
		}else{
			this.bluetarget = 1;
		}
		if(greentarget <= 1) {
			this.greentarget = greentarget;
		}else{
			this.greentarget = 1;
		}
		mySpeed = speed;
	}
	
	/**
	 * Picks the loudest bin. The strict > keeps the lower index on ties, and at least one bin is
	 * needed for bins[max].
	 */
	public BGPulseEvent(float[] bins) {
		int max = 0;
		for(int i = 1; i < bins.length; i++) {
			if(bins[i] > bins[max]) {
				max = i;
			}
		}
		intensity = EventUtil.intensityFromValue(bins[max]);
		// Pairs bins into six colour slots: bins 0–1 map to red, and so on up to bins 10–11 for
		// green+blue. For example, loudest bin 7 gives slot 3, green only. Index 12 or higher
		// matches no case, so all targets stay 0 and the miss counters are not touched.
		max /= 2;
		// With even odds, switches to the last slot whose miss count exceeds 14. For example,
		// counts {0,15,3,20,0,0} give slot 3.
		if(Math.random() > 0.5) {//Randomly force a color that hasn't pulsed for a while
				for(int i = 0; i < pulseswithout.length; i++) {
					if(pulseswithout[i] > pulsethreshold) {
						max = i;
					}
				}
			}
			
		switch(max) {
			case 0:
				redtarget = intensity;
				incrAllBut(0);
				break;
			case 1:
				redtarget = intensity;
				greentarget = intensity/2;
				incrAllBut(1);
				break;
			case 2:
				greentarget = intensity;
				redtarget = intensity;
				incrAllBut(2);
				break;
			case 3:
				greentarget = intensity;
				incrAllBut(3);
				break;
			case 4:
				bluetarget = intensity;
				incrAllBut(4);
				break;
			case 5:
				greentarget = intensity;
				bluetarget = intensity;
				incrAllBut(5);
				break;
		}
		// Speed is copied here, so setSpeed affects only events built afterwards.
		mySpeed = speed;
	}
	
	//HyperMode pulses all colors at once
	public BGPulseEvent(float[] bins, boolean HyperMode) {
		int max = 0;
		for(int i = 1; i < bins.length; i++) {
			if(bins[i] > bins[max]) {
				max = i;
			}
		}
		intensity = EventUtil.intensityFromValue(bins[max]);
		if(HyperMode) {
			redtarget = intensity;
			greentarget = intensity;
			bluetarget = intensity;
		}else{
			max /= 2;
			if(Math.random() > 0.5) {//Randomly force a color that hasn't pulsed for a while
					for(int i = 0; i < pulseswithout.length; i++) {
						if(pulseswithout[i] > pulsethreshold) {
							max = i;
						}
					}
				}
				
			switch(max) {
				case 0:
					redtarget = intensity;
					incrAllBut(0);
					break;
				case 1:
					redtarget = intensity;
					greentarget = intensity/2;
					incrAllBut(1);
					break;
				case 2:
					greentarget = intensity;
					redtarget = intensity;
					incrAllBut(2);
					break;
				case 3:
					greentarget = intensity;
					incrAllBut(3);
					break;
				case 4:
					bluetarget = intensity;
					incrAllBut(4);
					break;
				case 5:
					greentarget = intensity;
					bluetarget = intensity;
					incrAllBut(5);
					break;
			}
		}
		mySpeed = speed;
	}
	
	/**
	 * The no-argument constructor does not copy this value and keeps mySpeed at 2.
	 */
	public static void setSpeed(float newspeed) {
		speed = newspeed;
	}
	
	@Override
	public void playEvent() {
		if(rediters != 0 || greeniters != 0 || blueiters != 0 || ascending) {
			if(ascending) {
				// The <= lets a channel step while at or below its target, so it can overshoot by
				// up to one step. For example, going from 0.2 to 0.6 at 0.032 per step takes 13
				// steps and ends near 0.616.
				if(redtarget != 0 && bgred <= redtarget) {
					bgred += mySpeed*delta;
					rediters++;
				}
				if(greentarget != 0 && bggreen <= greentarget) {
					bggreen += mySpeed*delta;
					greeniters++;
				}
				if(bluetarget != 0 && bgblue <= bluetarget) {
					bgblue += mySpeed*delta;
					blueiters++;
				}
				// The turn waits until every nonzero target is met. Channels with lower targets
				// stop counting earlier and so descend for fewer frames.
				if((redtarget == 0 || bgred >= redtarget) && (greentarget == 0 || bggreen >= greentarget) && (bluetarget == 0 || bgblue >= bluetarget) ) {
					ascending = false;
				}
			}else if(!ascending){
				// Each channel descends independently and stops when its own count reaches zero.
				if(redtarget != 0 && rediters != 0) {
					bgred -= mySpeed*delta;
					rediters--;
				}
				if(greentarget != 0 && greeniters != 0) {
					bggreen -= mySpeed*delta;
					greeniters--;
				}
				if(bluetarget != 0 && blueiters != 0) {
					bgblue -= mySpeed*delta;
					blueiters--;
				}
			}
		}
	}
	
	@Override
	public boolean isFinished() {
		return (!ascending && rediters == 0 && greeniters == 0 && blueiters == 0);
	}
	
	/**
	 * The chosen slot's miss count is reset to 0, and every other slot is incremented.
	 */
	private void incrAllBut(int index) {
		for(int i = 0; i < pulseswithout.length; i++) {
			if(i != index) {
				pulseswithout[i]++;
			}else{
				pulseswithout[i] = 0;
			}
		}
	}
	
	public static int getInterval() {
		return pulseInterval;
	}
	
	public static void setInterval(int interv) {
		pulseInterval = interv;
	}

	public static int getLastPulse() {
		return lastPulse;
	}

	public static void setLastPulse(int lp) {
		lastPulse = lp;
	}
}
