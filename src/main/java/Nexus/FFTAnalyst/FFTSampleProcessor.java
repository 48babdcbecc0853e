/*
 * Runs as a worker thread that turns one mono block of samples into twelve log-spaced band
 * magnitudes and attaches them to the beat events whose times fall in that block. The producer
 * sets the sample and position, sets active and notifies. run then calls process, clears the
 * sample, marks itself inactive and notifies back before waiting again. process tags a beat when
 * its time lies between the block start (position minus the block length in ms) and 26 ms past the
 * position, walking the shared beat vector with a per-instance index. The static computeLogBins
 * helpers group FFT bins by the edges in binFreqs.
 */
package Nexus.FFTAnalyst;

import Nexus.BPMAnalyst.BeatEvent;

import com.badlogic.gdx.audio.analysis.FFT;

import java.util.Vector;

public class FFTSampleProcessor extends Thread
{
    private static final int lognBins=12;
    private Vector<BeatEvent> BeatVector;
    private static final int overlap=26;    //Le FFT potrian essere taggate fino a 25 ms prima del tempo 
    private int Beatindex=0;
    private int sampleSize=8192;
    private long frequency=44100;
    private int channels=2;
    private long offset=0;
    private float[] sample;
    private FFT FFTProcessor;   
    private float[] Bins;
    private volatile int pos=0; private int startpos=0;
    private volatile boolean active=false;  //E' vero quando ha ancora da processare e ne impedisce un uso prenotato
    private volatile boolean terminate=false;
    /**
     * Static, so every instance shares it. setBeatVector resets it, and refreshTempIndex only ever
     * raises it.
     */
    private volatile static int lastBeatindex=0;
    private static final int[] binFreqs={11,22,43,86,172,344,689,1378,2756,5512,11025,100000};
    
    public void process()
    {
        if (FFTProcessor==null)
            FFTProcessor = new FFT(sampleSize, frequency);
        
        FFTProcessor.forward(sample);
        FFTProcessor.logAverages(11, 1);

        Bins=adjustBins(computeLogBins(FFTProcessor.getSpectrum(), frequency));    
        
        // Beatindex is never decreased here, so a beat this instance has skipped is not revisited
        // by it.
        while (Beatindex<BeatVector.size() && startpos>BeatVector.get(Beatindex).getTime())
            Beatindex++;
        
        // Example at 44100 Hz with 8192 samples: offset is 185, so for pos 1000 the window runs
        // from 815 up to 1025 ms. A beat at 900 is overwritten by this block, while a beat at 1010
        // gets these bins only if no earlier block gave it any.
        while (Beatindex<BeatVector.size() && pos+overlap>BeatVector.get(Beatindex).getTime())
        {   
            if (BeatVector.get(Beatindex).getTime()<pos)
                BeatVector.get(Beatindex).setBins(Bins);
            else if (BeatVector.get(Beatindex).getBins()==null)     //Meglio questa FFT!
                BeatVector.get(Beatindex).setBins(Bins);
            Beatindex++;
        }               
    }
    
    @Override
    public void run()
    {
        // Without a beat vector the loop never runs and the thread ends at once.
        if (BeatVector!=null)
        {
          while (true)
            {
                if (sample==null)
                {
                    try
                    {
                    // Clearing active and notifying under the same monitor the producer waits on
                    // releases the producer to fill the next block. terminate is checked only
                    // while idle, so a block already handed over is processed before the thread
                    // exits.
                    synchronized (this)
                    {
                    setActive(false);
                    this.notify();
                    if (terminate==true)
                        return;
                    this.wait();
                    }
                    }catch (InterruptedException e) {
                        return;
                    }
                }
             else
                 {
                     process();
                     // Clearing sample marks the block done, and the next pass goes idle.
                     sample=null;
                 }
            }
        }
    }
    
    public void init(int freq,int channels)
    {
        this.frequency=freq;
        this.channels=channels;
        // Re-applying the same size does not rebuild the FFT, but it recomputes offset for the new
        // frequency.
        setSampleSize(sampleSize);
    }
    
    public long getSampleSize()
    {
        return sampleSize;
    }
    
    public void setSampleSize(int sampleSize)
    {
        if (this.sampleSize!=sampleSize)
            FFTProcessor = new FFT(sampleSize, frequency);
        this.sampleSize=sampleSize;
        
        // Block length in whole milliseconds, e.g. 8192*1000/44100 = 185.
        offset=(sampleSize*1000)/ frequency;

    }
    
    public void setPosition(int position) 
    {
        pos=position;
        // startpos is position minus the block length in ms, the earliest beat time this block can
        // tag.
        startpos=position-(int)offset;
    }
    
    public Vector<BeatEvent> getBeatVector()
    {
        return BeatVector;
    }
    
    public void setBeatVector(Vector<BeatEvent> beats)
    {
        BeatVector=beats;
        Beatindex=0;
        lastBeatindex=0;
    }
    
    public void setIndex(int index)
    {
         Beatindex=index;
    }
    
    /**
     * Aggiorna l'indice temporaneo globale, che funge da bound inferiore.
     */
    
     public void refreshTempIndex(int index)
    {
        synchronized(this)
        {
            if (index>lastBeatindex)        //lastBeatIndex ha quindi un significato leggermente diverso, un bound inferiore
            lastBeatindex=index;
        }
    }
    
    public int getTempBeatIndex()
    {
        synchronized(this)
        {
            return lastBeatindex;
        }
    }
    
    public void setSample(float[] samples)
    {
        sample=samples;
    }
    
    public void setActive(boolean state)
    {
        synchronized(this)
        {
            active=state;
        }
    }
    public boolean getActive()
    {
        synchronized(this)
        {
            return active;
        }
    }
    public void setTerminate(boolean flag)
    {
        terminate=flag;
    }
    
    public static float[] computeLogBins(float[] spec,long frequency)
    {
        float[] Bins=new float[lognBins];
        float[] tempBins=new float[lognBins];
        // l recovers the transform size from a spectrum of n/2+1 values, and bandWidth is the bin
        // spacing in whole hertz: for 8192, 44100/8192 truncates to 5.
        float freq=(float)frequency; float l=(float)(spec.length-1)*2;
        float TN=1;
        int bandWidth=(int)(freq/l); int freqnow=bandWidth;
        int j=0;
        int i=1;
        int prevIndex=1;
        
        for (;i<spec.length;i++)
        { 
           if (j<11)
            {
                tempBins[j]+=spec[i]*TN;
                freqnow+=bandWidth;
            
                // Bin 0 is skipped. With bandWidth 5, freqnow reaches 15 at i=2, so band 0
                // averages bins 1 and 2, and band 1 closes at i=4 (25 >= 22). Once j reaches 11,
                // every remaining bin is summed into band 11.
                if (freqnow>=binFreqs[j])
                {
                    tempBins[j]=tempBins[j]/(i-prevIndex+1);
                    prevIndex=i+1;
                    j++;
                }    
            }    
            else
                tempBins[11]+=spec[i]*TN;
        }
        // Averages the band still open when the loop ends, which is band 11 in the normal case.
        tempBins[j]=tempBins[j]/(i-prevIndex+1);
        
        for (i=0;i<lognBins;i++)
            Bins[i]=tempBins[i];
        return Bins;
    }
    
     public static float[] computeLogBins(float[] re,float[] im,long frequency)
    {
        float[] Bins=new float[lognBins];
        float[] tempBins=new float[lognBins];

        double freq=(double)frequency; double l=(double)re.length;
        // TN multiplies the squared terms, so each magnitude below equals sqrt(TN) times the
        // modulus of re and im.
        double TN=(1+l)/(freq*l);   //Energy Spectrum
        
        int bandWidth=(int)(freq/l); int freqnow=bandWidth;
        int j=0;
        int i=1;
        int prevIndex=1;
        
        // Only indices 1 to n/2 are used, the positive frequencies of a real input.
        for (;i<=re.length/2;i++)
        {            
            
            if (j<11)
            {
                tempBins[j]+=Math.sqrt(re[i]*TN*re[i]+im[i]*TN*im[i]);              //Modulo: radice quadrata di due quadrati 
                
                freqnow+=bandWidth;
                
                if (freqnow>=binFreqs[j])
                {
                    tempBins[j]=tempBins[j]/(i-prevIndex+1);
                    
                    prevIndex=i+1;
                    j++;
                }              
            }   
            else
                tempBins[11]+=Math.sqrt(re[i]*TN*re[i]+im[i]*TN*im[i]);
        }
        tempBins[j]=tempBins[j]/(i-prevIndex+1);
        
        for (i=0;i<lognBins;i++)
            Bins[i]=tempBins[i];
        
        return Bins;
    }    
     
     private float[] adjustBins(float[] partbins)
    {
        double freq=(double)frequency; double l=(double)sample.length;
            
        // This matches the scale of the re/im overload; for 8192 samples at 44100 Hz it is about
        // 0.00476.
        double TN=Math.sqrt((1+l)/(freq*l));   //Energy Spectrum 

        float[] newBins=new float[lognBins];
  
        // Fewer than twelve values leave the remaining bins at zero.
        if (partbins.length>=lognBins)
            System.arraycopy(partbins, 0, newBins, 0, lognBins);    //Se e' un log-partial
        else
            System.arraycopy(partbins, 0, newBins, 0, partbins.length);  //Se ha meno di 12
         
        for (int i=0;i<lognBins;i++)
            newBins[i]*=TN;
        
        return newBins;
    }
}
