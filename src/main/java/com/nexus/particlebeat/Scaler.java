package com.nexus.particlebeat;

/**
 * Holds global static scale state. Until setEffectiveRes runs, both factors are 1 and results
 * match the native 1280x720 layout.
 */
public class Scaler { // the scaler helps dynamically size the simulation
	
	// (w, h)native : the original simulation resolution, designed to run on
	// devices with a (w, h)native aspect ratio
	// (w, h)effective : the actual screen resolution (or the resolution the
	// game's screen is set to)

	// Note: To preserve a uniform world size when the effective resolution
	// changes,
	// all lengths in the world must be in "box2d units" and not pixels

	private static final float BOX_TO_WORLD = 100f; // the correlation of box2d
	// units and world
	// pixels
	private static final float WORLD_TO_BOX = 1f / BOX_TO_WORLD;
	private static int xNative = 1280;
	private static int yNative = 720;
	private static int xEffective = 1280;
	private static int yEffective = 720;
	private static float xScaleConst = 1f;
	private static float yScaleConst = 1f;

	public static void setNativeRes(int x, int y) {
		xNative = x;
		yNative = y;
	}

	public static void setEffectiveRes(int x, int y) {
		xEffective = x;
		yEffective = y;
		// Examples: 1920x1080 over 1280x720 gives 1.5 and 1.5; 800x480 gives 0.625 and about
		// 0.667.
		xScaleConst = (float) (xEffective) / (float) (xNative);
		yScaleConst = (float) (yEffective) / (float) (yNative);
	}

	public static float scaleX(float x) {
		return xScaleConst * x;
	}

	public static float scaleY(float y) {
		return yScaleConst * y;
	}

	public static float scaleMean(float k) {
		// Average of both factors, for lengths with no axis. With factors 1.5 and 1.25, k becomes
		// 1.375k.
		return (xScaleConst * k + yScaleConst * k) / 2f;
	}

	/**
	 * Converts a box2d unit measurement to a world pixel measurement
	 * (<u>horizontally</u>)<br>
	 * The result is scaled by the horizontal scale factor
	 * 
	 * @param c
	 *            the length to convert
	 * @return the converted length
	 */
	public static float boxToWorldX(float c) {
		// For example, 2 box units at an x factor of 1.5 gives 300 px.
		return BOX_TO_WORLD * c * xScaleConst;
	}

	/**
	 * Converts a box2d unit measurement to a world pixel measurement
	 * (<u>vertically</u>)<br>
	 * The result is scaled by the vertical scale factor
	 * 
	 * @param c
	 *            the length to convert
	 * @return the converted length
	 */
	public static float boxToWorldY(float c) {
		return BOX_TO_WORLD * c * yScaleConst;
	}

	/**
	 * Converts a box2d unit measurement to a world (native) pixel measurement
	 * (used when scaling is not required)<br>
	 * No scaling is performed; the results correspond to the original 1280x720
	 * resolution
	 * 
	 * @param box
	 *            the length to convert
	 * @return the converted length
	 */
	public static float boxToWorld(float box) {
		// Unscaled: 1 box unit is always 100 px.
		return BOX_TO_WORLD * box;
	}

	/**
	 * Converts a box2d unit measurement to a world pixel measurement
	 * (used when vertical and horizontal scaling is to be performed and the
	 * distance does not represent a specific width or height)<br>
	 * The result is scaled by the mean of both scale factors
	 * 
	 * @param c
	 *            the length to convert
	 * @return the converted length
	 */
	public static float boxToWorldMean(float c) {
		return (c * BOX_TO_WORLD * yScaleConst + c * BOX_TO_WORLD * xScaleConst) / 2f;
	}

	/**
	 * Converts a world pixel measurement to a box2d unit measurement
	 * (<u>horizontally</u>)<br>
	 * The result is scaled by the horizontal scale factor
	 * 
	 * @param c the length to convert
	 * @return the converted length
	 */
	public static float worldToBoxX(float c) {
		// Divides by the factor, undoing boxToWorldX. For example, 300 px at factor 1.5 gives 2
		// box units.
		return WORLD_TO_BOX * c / xScaleConst;
	}

	/**
	 * Converts a world pixel measurement to a box2d unit measurement
	 * (<u>vertically</u>)<br>
	 * The result is scaled by the vertical scale factor
	 * 
	 * @param c the length to convert
	 * @return the converted length
	 */
	public static float worldToBoxY(float c) {
		return WORLD_TO_BOX * c / yScaleConst;
	}

	/**
	 * Converts a world (native) pixel measurement to a box2d unit measurement
	 * (used when scaling is not required)<br>
	 * No scaling is performed; the results correspond to the original 1280x720
	 * resolution
	 * 
	 * @param pixel the length to convert
	 * @return the converted length
	 */
	public static float worldToBox(float pixel) {
		// Unscaled: 250 px is always 2.5 box units.
		return WORLD_TO_BOX * pixel;
	}

	/**
	 * Converts a world pixel measurement to a box2d unit measurement
	 * (used when vertical and horizontal scaling is to be performed and the
	 * distance does not represent a specific width or height)<br>
	 * The result is scaled by the mean of both scale factors
	 * 
	 * @param c the length to convert
	 * @return the converted length
	 */
	public static float worldToBoxMean(float c) {
		return c * WORLD_TO_BOX * 2f / (yScaleConst + xScaleConst);
	}

	/**
	 * Returns the correlation between box2d units and world (native) pixels
	 * 
	 * @return BOX_TO_WORLD
	 */
	public static float getBoxToWorldConst() {
		return BOX_TO_WORLD;
	}

	/**
	 * Returns the correlation between world (native) pixels and box2d units
	 * 
	 * @return WORLD_TO_BOX
	 */
	public static float getWorldToBoxConst() {
		return WORLD_TO_BOX;
	}
}
