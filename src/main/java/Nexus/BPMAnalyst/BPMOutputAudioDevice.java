/*
 * Turns decoded PCM into one energy value per block and feeds it to three BPMProcessor instances
 * that need 1, 2 and 3 consecutive loud blocks to count a beat. The first two also record onset
 * times, exposed as the primary and secondary beat vectors. The reported BPM is the integer mean
 * of the three medians.
 */
package Nexus.BPMAnalyst;

import java.util.Vector;

public class BPMOutputAudioDevice extends BaseAudioDevice {

    private int Length = 1024;
    private boolean initflag = false;
    private BPMProcessor proc1 = new BPMProcessor();
    private BPMProcessor proc2 = new BPMProcessor();
    private BPMProcessor proc3 = new BPMProcessor();
    private int bufferSize = 2048;

    public BPMOutputAudioDevice(int sampleSize) {
        this.Length = sampleSize;
    }

    @Override
    protected void outputImpl(short[] samples, int offs, int len) {
        // Setup waits for the first block because freq and channels are only set by setDecoder;
        // init must precede setSampleSize, which derives the per-block time offset from the
        // frequency.
        if (!initflag) {
            proc1.init(freq, channels);
            proc1.setSampleSize(Length);
            proc1.setThreshold(1);
            proc1.setVectorRecording(true); //vector recording per BPM primario

            
            proc2.init(freq, channels);
            proc2.setSampleSize(Length);
            proc2.setThreshold(2);
            proc2.setVectorRecording(true); //vector recording per BPM secondario

            proc3.init(freq, channels);
            proc3.setSampleSize(Length);
            proc3.setThreshold(3);

            initflag = true;
        }

        long sum = 0;
        int i = 0;

        // Energy is the sum of squared samples over Length values per channel, e.g. 1024 × 2 =
        // 2048 shorts, the same count setBufferSize stores.
        while (i < Length * channels) {
            sum += (samples[i] * samples[i]);
            i++;
        }

        proc1.setPosition(this.getPosition());
        proc1.process(sum);

        proc2.setPosition(this.getPosition());
        proc2.process(sum);
        
        proc3.setPosition(this.getPosition());
        proc3.process(sum);

    }

    public int getAverageLength() {
        return Length;
    }

    public int getBPM() {
        return (proc1.getBPM() + proc2.getBPM() + proc3.getBPM()) / 3;
    }

    public Vector<BeatEvent> getBeatVector() {
        return proc1.getBeatVector();
    }

    public Vector<BeatEvent> getSecondaryBeatVector() {
        return proc2.getBeatVector();
    }
    
    @Override
    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public void setBufferSize() {
        bufferSize = Length * channels;
    }

}
