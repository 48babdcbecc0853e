/*
 * Estimates a song's tempo and beat onsets by decoding the file once through a
 * BPMOutputAudioDevice, which feeds block energies to three detectors of rising strictness.
 * Results live in static fields, so each call to TriplePassNativeBPM replaces what the getters
 * return, and they should be read only after it returns. After decoding, MergeVectors flags the
 * primary onsets that coincide with secondary ones.
 */
package Nexus.BPMAnalyst;

import Nexus.AudioPlayer.DecoderPlayer;

import java.util.Iterator;
import java.util.Vector;

public class BPMAnalyzer extends Thread {

    private final int Threshold;
    private final int SampleSize;
    private static int songLength = 1;
    private final String Path;
    private static volatile int finalBPM = 0;

    /**
     * Primary (threshold 1) and secondary (threshold 2) onset lists; TriplePassNativeBPM sets them
     * to null until decoding finishes.
     */
    private static Vector<BeatEvent> BeatVector;
    private static Vector<BeatEvent> SecondaryBeatVector;

    private static synchronized void addBPM(int BPM) {
        finalBPM += BPM;
    }

    private BPMAnalyzer(int soglia, String path, int samplesize) {
        Threshold = soglia;
        Path = path;
        SampleSize = samplesize;
    }

    public static int TriplePassNativeBPM(String path, final int SampleSize) {

        BeatVector = null;
        SecondaryBeatVector = null;

        BPMOutputAudioDevice output = new BPMOutputAudioDevice(SampleSize);

        DecoderPlayer player = new DecoderPlayer(output, path);
        player.decode();

        BeatVector = output.getBeatVector();
        SecondaryBeatVector = output.getSecondaryBeatVector();
        finalBPM = output.getBPM();
        // The device clock counts milliseconds, so songLength is the decoded duration in ms.
        songLength = output.getPosition();

        MergeVectors();

        return finalBPM;

    }

    public static Vector<BeatEvent> getBeatVector() {
        return BeatVector;
    }

    public static Vector<BeatEvent> getSecondaryBeatVector() {
        return SecondaryBeatVector;
    }

    public static int getSongLength() {
        return songLength;
    }

    /**
     * Walks both time-ordered lists once, like a merge, and consumes each secondary onset on a
     * match so it pairs with at most one primary. Returns false when some secondary onset found no
     * partner, and true when all did or the secondary list is empty.
     */
    private static boolean MergeVectors() {
        /*Marca tutti gli onset temporali di BeatVector che sono ragionevolmente vicini
         * ad un onset contenuto in SecondaryBeatVector*/

        boolean result = true;
        int offset;
        Iterator<BeatEvent> itr = BeatVector.iterator();
        Iterator<BeatEvent> secitr = SecondaryBeatVector.iterator();
        BeatEvent secbuff, buff;

        int counter = 0;

        if (secitr.hasNext()) {
            secbuff = secitr.next();
        } else {
            return true;
        }

        while (itr.hasNext()) {

            buff = itr.next();
            offset = buff.getTime() - secbuff.getTime();
            // Secondary onsets more than 20 ms before this primary have no partner; skip them.
            while (offset > 20 && secitr.hasNext()) {
                secbuff = secitr.next();
                offset = buff.getTime() - secbuff.getTime();
            }
            // Only offsets strictly inside ±20 ms match: primary at 1000 and secondary at 985 give
            // 15 and mark the primary, while exactly 20 marks nothing.
            if (Math.abs(offset) < 20) {
                buff.setPrimary(true);
                counter++;

            }

            // A secondary onset lying later than this primary (offset below -20) is kept for the
            // next primary rather than skipped.
            if (offset > 20 || Math.abs(offset) < 20) {
                if (secitr.hasNext()) {
                    secbuff = secitr.next();
                } else {
                    break;
                }
            }

        }

        if (counter != SecondaryBeatVector.size()) {
            result = false;
        }

        return result;

    }

}
