/*
 * Runs the same background colour pulse as its parent, but asymmetrically: each channel rises at
 * twice the parent's step and then falls at a quarter of that rise step for four times as many
 * frames. The total drop therefore equals the total rise.
 */
package Nexus.Events;

public class AsymBGPulseEvent extends BGPulseEvent {

	//CONSTRUCTOR
	public AsymBGPulseEvent(float[] bins) {
		super(bins);
	}

	public void playEvent() {
		
		if(rediters != 0 || greeniters != 0 || blueiters != 0 || ascending) {
			if(ascending) {
				if(redtarget != 0 && bgred <= redtarget) {
					bgred += mySpeed*delta*2;
					rediters++;
				}
				if(greentarget != 0 && bggreen <= greentarget) {
					bggreen += mySpeed*delta*2;
					greeniters++;
				}
				if(bluetarget != 0 && bgblue <= bluetarget) {
					bgblue += mySpeed*delta*2;
					blueiters++;
				}
				if((redtarget == 0 || bgred >= redtarget) && (greentarget == 0 || bggreen >= greentarget) && (bluetarget == 0 || bgblue >= bluetarget) ) {
					ascending = false;
					// Four times the frames at a quarter of the step undoes the rise exactly. For
					// example, 3 rise frames of 2·s·d add 6·s·d, and 12 fall frames of s·d/2
					// remove 6·s·d.
					rediters *= 4;
					blueiters *= 4;
					greeniters *= 4;
				}
			}else if(!ascending){
				if(redtarget != 0 && rediters != 0) {
					bgred -= mySpeed*delta/2;
					rediters--;
				}
				if(greentarget != 0 && greeniters != 0) {
					bggreen -= mySpeed*delta/2;
					greeniters--;
				}
				if(bluetarget != 0 && blueiters != 0) {
					bgblue -= mySpeed*delta/2;
					blueiters--;
				}
			}
		}
	}
}
