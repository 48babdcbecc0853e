package Nexus.Events;

public class EventUtil {

	//ATTRIBUTES
	private static float sensitivity = 1f;
	
	//INTERFACE
	public static void setSensitivity(float s) {
		sensitivity = s;
	}

	/**
	 * (2 - sensitivity)·d, truncated. Sensitivity 1 gives d and 1.5 halves it (100 to 50). Above 2
	 * the result is negative.
	 */
	public static int getDeadZone(float d) {
		return (int)((2 - sensitivity)*d);
	}
	
	public static int getTolerance(float d) {
		return (int) ((2 - sensitivity)*d);
	}
	
	/**
	 * Returns 2, 3 or 3.5 depending on the BPM.
	 * @param BPM
	 * @return pulsespeed
	 */
	public static float BGpulseSpeedFromBPM(int BPM) {
		// Steps at 70 and 120 BPM: 69 gives 2, 70 gives 3, 120 gives 3.5.
		float speed;
		if(BPM < 70) {
			speed = 2f;
		}else if(BPM < 120) {
			speed = 3f;
		}else{
			speed = 3.5f;
		}
		return speed;
	}
	
	/**
	 * Gives the highest of the three components
	 * @param r: red
	 * @param g: green
	 * @param b: blue
	 * @return highest component
	 */
	public static float maxLight(float r, float g, float b) {
		// On ties the earlier argument wins, red before green before blue.
		if(r >= g && r >= b) {
			return r;
		}else if(g >= r && g >= b) {
			return g;
		}else{
			return b;
		}
	}
	
	/**
	 * Return a float specifying max intensity for FFT treatment    
	 * @param max
	 * @return float
	 */
	public static float intensityFromValue(float max) {
		//FOR INTENSITY ON THE EVENT
		float intensity;
		// Thresholds on the raw bin magnitude: 999 gives 0.6, 1000 gives 0.8, 10000 gives 1.
		if(max < 1000)
			intensity = 0.6f;
		else if(max < 10000)
			intensity = 0.8f;
		else
			intensity = 1;
		return intensity;
	}
	
	/**
	 * Returns an int. With 110 BPM set the threshold, above which the values
	 * get lower: 500 and under it's 1000.
	 * @param BPM
	 * @return inversionBGPeriod
	 */
	public static int inversionIntervalFromBPM(int BPM) {
		if(BPM < 110) {
			return 1000;
		}else{
			return 500;
		}
	}
	
	/**
	 * Returns the double of BPM
	 * @param BPM
	 * @return 2x BPM
	 */
	public static float rotSpeedFromBPM(int BPM) {
		return 2f*BPM;
	}
	
	/**
	 * Returns BPM/20, with 3.5 below 70BPM and 7 above 140BPM
	 * @param BPM
	 * @return max hero speed
	 */
	public static float maxSpeedFromBPM(int BPM) {
		// The linear part meets the caps at both ends: 70/20 = 3.5 and 140/20 = 7.
		if(BPM < 70) {
			return 3.5f;
		}else if(BPM > 140) {
			return 7f;
		}else{
			return BPM/20f;
		}
	}
	
	/**
	 * Returns BPM/25, with 2.8 below 70BPM and 5.6 above 140BPM
	 * @param BPM
	 * @return enemy max speed
	 */
	public static float enemyMaxSpeedFromBPM(int BPM) {
		// Meets its caps: 70/25 = 2.8 and 140/25 = 5.6.
		if(BPM < 70) {
			return 2.8f;
		}else if(BPM > 140) {
			return 5.6f;
		}else{
			return BPM/25f;
		}  
	}
	
	/**
	 * Returns BPM/25, with 2.8 below 70BPM and 5.2 above 130BPM
	 * @param BPM
	 * @return bpm dependent enemy pulse speed
	 */
	public static float pulseSpeedFromBPM(int BPM) {
		if(BPM < 70) {
			return 2.8f;
		}else if(BPM > 130) {
			return 5.2f;
		}else{
			return BPM/25f;
		}
	}
	
	/**
	 * Returns BPM/150 scaled by sensitivity, with 0.4 below 60BPM and 0.93 above 140BPM
	 * @param BPM
	 * @return speed increment
	 */
	public static float speedIncrementFromBPM(int BPM) {
		// The lower cap matches the linear part at 60 BPM (60/150 = 0.4) before sensitivity is
		// applied.
		if(BPM < 60) {
			return sensitivity*0.4f;
		}else if(BPM > 140) {
			return sensitivity*0.930f;
		}else{
			return sensitivity*(BPM/150f);
		}
	}
	
}
