/*
 * Replacement for libGDX's old gdx-audio FFT, which no registry serves. The transform is done by
 * Apache Commons Math.
 */
package com.badlogic.gdx.audio.analysis;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

public class FFT {
	private final int timeSize;
	private final float sampleRate;
	private final float[] spectrum;
	private float[] averages = new float[0];
	private final FastFourierTransformer transformer = new FastFourierTransformer(DftNormalization.STANDARD);

	/** timeSize must be a power of two. */
	public FFT(int timeSize, float sampleRate) {
		this.timeSize = timeSize;
		this.sampleRate = sampleRate;
		spectrum = new float[timeSize / 2 + 1];
	}

	/** Computes the magnitude spectrum of timeSize samples. */
	public void forward(float[] buffer) {
		double[] in = new double[timeSize];
		for (int i = 0; i < timeSize && i < buffer.length; i++)
			in[i] = buffer[i];
		Complex[] out = transformer.transform(in, TransformType.FORWARD);
		for (int i = 0; i < spectrum.length; i++)
			spectrum[i] = (float) out[i].abs();
	}

	/** The timeSize/2+1 magnitudes of the last forward transform. */
	public float[] getSpectrum() {
		return spectrum;
	}

	/**
	 * Averages the last spectrum over octaves: the first band reaches up to minBandwidth Hz, each
	 * further octave above it is split into bandsPerOctave bands, up to the Nyquist frequency.
	 */
	public void logAverages(int minBandwidth, int bandsPerOctave) {
		float nyquist = sampleRate / 2, binWidth = sampleRate / timeSize;
		int octaves = 1;
		for (float f = nyquist; f / 2 > minBandwidth; f /= 2)
			octaves++;
		averages = new float[octaves * bandsPerOctave];
		for (int o = 0; o < octaves; o++) {
			float low = o == 0 ? 0 : (float) (nyquist / Math.pow(2, octaves - o));
			float high = (float) (nyquist / Math.pow(2, octaves - o - 1));
			float step = (high - low) / bandsPerOctave;
			for (int b = 0; b < bandsPerOctave; b++) {
				int from = Math.round((low + b * step) / binWidth), to = Math.round((low + (b + 1) * step) / binWidth);
				float sum = 0;
				for (int i = from; i <= to && i < spectrum.length; i++)
					sum += spectrum[i];
				averages[o * bandsPerOctave + b] = sum / Math.max(1, to - from + 1);
			}
		}
	}
}
