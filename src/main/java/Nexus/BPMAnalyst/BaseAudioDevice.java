/*
 * Base for PCM output devices: writeImpl advances a millisecond clock, then hands the samples to
 * the subclass. setDecoder must be called first, since it sets freq, channels and SPM.
 */
package Nexus.BPMAnalyst;

import Nexus.AudioPlayer.DecoderPlayer;

public abstract class BaseAudioDevice {

    protected int position = 0;
    protected int freq, channels, SPM;
    protected DecoderPlayer decoder;

    /**
     * SPM counts samples per ms over all channels: 44.1 kHz stereo gives 88, so 2048 samples add
     * 23 ms, with the remainder dropped each call.
     */
    public void writeImpl(short[] samples, int offs, int len) {
        /*Aggiorna Il tempo trascorso in millisecondi*/
        this.position += len / SPM;
        outputImpl(samples, offs, len);
    }

    protected abstract void setBufferSize();

    public abstract int getBufferSize();

    public int getPosition() {
        return position;
    }

    public void setDecoder(DecoderPlayer dec) {
        decoder = dec;
        freq = decoder.getSampleRate();
        channels = decoder.getChannels();
        SPM = (freq * channels) / 1000;
        setBufferSize();
    }

    protected abstract void outputImpl(short[] samples, int offs, int len);

}
