package Nexus.FFTAnalyst;

import Nexus.AudioPlayer.DecoderPlayer;
import Nexus.BPMAnalyst.BeatEvent;

import java.util.Vector;

/**
 * Fa partire la catena di Threads per l'Analisi FFT, gestendo i parametri noti.
 * In tal caso, la traccia audio e' nota a priori.
 *
 */

public class FFTAnalyzer extends Thread
{        
    /**
     * Frame length in samples, shared by every analysis. It is read when the output device is
     * built, so a change affects only analyses started afterwards.
     */
    private static int SampleSize = 8192; 
    private String path;
    private Vector<BeatEvent> beats;
    
    private FFTAnalyzer(String path,Vector<BeatEvent> beats)
    {
        this.path=path;
        this.beats=beats;
    }
    
    public static void setSampleSize(int sampleSize)
    {
        SampleSize=sampleSize;
    }
    
    public static int getSampleSize()
    {
        return SampleSize;
    }
    
    public static void processFFT(String path,Vector<BeatEvent> beats)
    {
        FFTSampleProcessor processor=new FFTSampleProcessor(); processor.setBeatVector(beats);
        FFTOutputAudioDevice output=new FFTOutputAudioDevice(processor,SampleSize);
        DecoderPlayer player=new DecoderPlayer(output,path);
        player.decode();
        // Runs only after decode returns, and stops the worker threads the device started.
        output.terminateThreads();
    }
    
    @Override
    public void run()
    {
        FFTSampleProcessor processor=new FFTSampleProcessor(); processor.setBeatVector(beats);
        FFTOutputAudioDevice output=new FFTOutputAudioDevice(processor,SampleSize);
        new DecoderPlayer(output,path).decode();
        output.terminateThreads();
    }
    
    public static void processFFTBackground(String path,Vector<BeatEvent> beats,int offset)
    {
        // Starts run() on a new thread, then blocks the caller for offset milliseconds so playback
        // can begin that far behind the analysis. An interrupt ends the wait early, without
        // notice.
        FFTAnalyzer t=new FFTAnalyzer(path,beats);        
        t.start();
        try {
        Thread.sleep(offset);   //Se bisogna riprodurre audio allo stesso tempo,aspetta un tempo offset
        } catch (InterruptedException e) {}
    }
}
