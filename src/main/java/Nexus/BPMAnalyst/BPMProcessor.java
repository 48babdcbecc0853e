package Nexus.BPMAnalyst;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;

/**
 * Energy-based beat detector fed one energy value per audio block, compared with the mean of the
 * last 43 values.
 */
public class BPMProcessor {

    private Queue<Long> energyBuffer = new LinkedList<>();
    private double avgEnergy;
    private boolean beat;
    private Iterator energyItr;
    private Vector<BeatEvent> BeatVector = new Vector<BeatEvent>();

    private int bufferLength = 43; //lunghezza buffer per calcolare l'avg energy
    private long sampleSize = 1024; //grandezza campione da cui viene calcolata l'energia
    private long frequency = 44100; // 44.1 KHZ
    private int channels = 2; //due canali
    private long offset = 12;
    private long samples = 0;
    private long beats = 0;
    private int pos = 0;
    private int beatThreshold = 3; //campioni consecutivi sopra soglia necessari per contare un battito
    private int beatTrigger = 0;
    private boolean recording = false;

    private List<Integer> bpmList = new LinkedList<>();
    private boolean averageInitialized = false;
    private double energySum = 0;
    private long lastEnergy = 0;
    private long newEnergy = 0;

    public void process(long[] sample) {
        process(sample[0]);
    }

    /*sistema di rilevamento dei battiti:
     * il buffer contiene l'energia degli ultimi campioni e ne mantiene la media;
     * se l'energia del campione supera di 1.3 volte la media, si ha un beat
     */
    public void process(long sample) {
        energyBuffer.offer(sample);
        newEnergy = sample;

        samples++;
        // Detection starts only once the window is full, so the first 43 blocks only fill it.
        if (energyBuffer.size() > bufferLength) {
            lastEnergy = energyBuffer.poll();
            avgEnergy = 0;

            // The full sum is computed once. After that it is updated by dropping the oldest value
            // and adding the newest.
            if (!averageInitialized) {
                energyItr = energyBuffer.iterator();
                energySum = 0;
                while (energyItr.hasNext()) {
                    energySum += (long) energyItr.next();
                }
                averageInitialized = true;
            } else {
                energySum = energySum - lastEnergy + newEnergy;
            }
            avgEnergy = energySum / bufferLength;
            // Loud means above 1.3 times the mean, e.g. a mean of 1000 needs more than 1300.
            beat = (sample > avgEnergy * 1.3);

            if (beat == true) {
                beatTrigger++;
                // Each run of loud blocks counts once, when it reaches beatThreshold. A quiet
                // block resets the run.
                if (beatTrigger == beatThreshold) {

                    beats++;

                    if (recording) {

                        // Moves the timestamp back to the start of the run. With 1024 samples at
                        // 44.1 kHz the offset is 23 ms, so threshold 3 gives pos - 69.
                        BeatVector.add(new BeatEvent(pos - (int) offset * beatThreshold));

                    }
                }
            } // azzera il contatore dei campioni consecutivi sopra soglia
            else {
                beatTrigger = 0;
            }

            //esegue ogni 5 sec
            if (samples > 5 * frequency / sampleSize) {

                bpmList.add(getInstantBPM());
                beats = 0;
                samples = 0;
            }
        }

    }

    public void init(int freq, int channels) {
        this.frequency = freq;
        this.channels = channels;
    }

    //fornisce i battiti al minuto dell'ultima finestra
    public int getInstantBPM() {
        //frequency/samplesize=samples per secondo
        int avgBpm = (int) (beats * frequency * 60 / (samples * sampleSize));
        return avgBpm;
    }

    /**
     * Median of the per-window values. Sorts the list in place; a song shorter than one window
     * leaves it empty and gives 0.
     */
    public int getBPM() {
        if (bpmList.isEmpty())
            return 0;
        Collections.sort(bpmList);
        return bpmList.get(bpmList.size() / 2);
    }

    public long getSampleSize() {
        return sampleSize;
    }

    /**
     * Call after init, because offset uses frequency. A block holds sampleSize samples of each
     * channel.
     */
    public void setSampleSize(long sampleSize) {
        this.sampleSize = sampleSize;
        this.offset = 1000 * sampleSize / frequency;
    }

    public void setThreshold(int newThreshold) {
        beatThreshold = newThreshold;
    }

    public void setVectorRecording(boolean enabled) {
        recording = enabled;
    }

    public boolean getVectorRecording() {
        return recording;
    }

    public void setPosition(int position) {
        pos = position;
    }

    public Vector<BeatEvent> getBeatVector() {
        return BeatVector;
    }

}
