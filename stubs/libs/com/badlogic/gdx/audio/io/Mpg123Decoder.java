/*
 * Replacement for libGDX's old gdx-audio MP3 decoder (native libmpg123), which no registry serves.
 * Decodes with JLayer (javazoom:jlayer).
 */
package com.badlogic.gdx.audio.io;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class Mpg123Decoder {
	private final Bitstream bitstream;
	private final Decoder decoder = new Decoder();
	private short[] frame = new short[0];
	private int frameLength = 0, framePos = 0;
	private int channels, rate;

	/** Decodes the first frame at once, so channels and rate are known before the first read. */
	public Mpg123Decoder(FileHandle file) {
		bitstream = new Bitstream(file.read());
		if (!nextFrame())
			throw new GdxRuntimeException("No MP3 frame in " + file.path());
	}

	private boolean nextFrame() {
		try {
			Header header = bitstream.readFrame();
			if (header == null)
				return false;
			SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
			bitstream.closeFrame();
			channels = out.getChannelCount();
			rate = out.getSampleFrequency();
			frame = out.getBuffer();
			frameLength = out.getBufferLength();
			framePos = 0;
			return true;
		} catch (JavaLayerException e) {
			return false;
		}
	}

	/** Fills up to numSamples interleaved samples; fewer only at the end, 0 once the stream is done. */
	public int readSamples(short[] samples, int offset, int numSamples) {
		int read = 0;
		while (read < numSamples) {
			if (framePos >= frameLength && !nextFrame())
				break;
			int n = Math.min(numSamples - read, frameLength - framePos);
			System.arraycopy(frame, framePos, samples, offset + read, n);
			framePos += n;
			read += n;
		}
		return read;
	}

	public int getChannels() {
		return channels;
	}

	public int getRate() {
		return rate;
	}

	public void dispose() {
		try {
			bitstream.close();
		} catch (JavaLayerException e) {
		}
	}
}
