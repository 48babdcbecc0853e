/*
 * Feeds decoded PCM blocks to a pool of two FFTSampleProcessor worker threads in turn, so one
 * block can be transformed while the next is being downmixed. On the first outputImpl call it
 * builds the workers, which share the beat vector of the processor given to the constructor, and
 * one float row per worker. Each call waits until the chosen worker is idle, downmixes the block
 * to mono into that worker's row, hands the row over with the current playback position, wakes the
 * worker and moves on to the next one. terminateThreads must be called after decoding so the
 * workers exit; it also empties the pool, so a later call rebuilds it.
 */
package Nexus.FFTAnalyst;

import Nexus.BPMAnalyst.BaseAudioDevice;

import java.util.Iterator;
import java.util.Vector;

public class FFTOutputAudioDevice extends BaseAudioDevice
{
    private FFTSampleProcessor processor;
    private FFTSampleProcessor buff;
    private float[][] internalBuff;
    private int Length=8192;
    private int nThreads=2; 
    private int ThreadIndex=0;
    private Vector<FFTSampleProcessor> processors=new Vector<FFTSampleProcessor>();
    /**
     * The default equals 8192*2+2 = 16386: a stereo block of Length frames plus the two extra
     * shorts that outputImpl reads past the end.
     */
    private int bufferSize=16386;
    private int i=1;
    private int j=2;
   
    public FFTOutputAudioDevice(FFTSampleProcessor processor)
    {
        this.processor=processor;
    }
    
    public FFTOutputAudioDevice(FFTSampleProcessor processor,int Length)
    {
        this.processor=processor;
        this.Length=Length;
    }
    
    @Override
    protected void outputImpl(short[] samples, int offs, int len) 
    {        
        if (internalBuff==null)
        {
            internalBuff = new float[nThreads][Length];                     
            processor.setSampleSize(Length);
            
            if (processors.isEmpty()==true)
            {
                for (int k=0;k<nThreads;k++)
                {
                    FFTSampleProcessor buff = new FFTSampleProcessor();
                    buff.init(freq,channels);
                    buff.setBeatVector(processor.getBeatVector());
                    buff.setSampleSize(Length);
                    processors.add(buff);
                    buff.start();
                }
            }
        }
                
        buff=processors.get(ThreadIndex);
        
        // Each worker's row is reused, so this waits until the worker has cleared active, which
        // means it has finished its previous block.
        synchronized(buff)
        {
            while (buff.getActive()==true)
            {
                try {
                    buff.wait();
                } catch (InterruptedException e) {}
            }
        }
        
        // Each output value averages the first and last channel of a frame. In stereo, j steps 2,
        // 4, ..., 16382 and fills entries 1 to 8191 with (left+right)/2. Entry 0 mixes the first
        // frame with the two shorts at index Length*channels, which is why the buffer holds two
        // extra values.
        internalBuff[ThreadIndex][0]=(samples[0]+samples[1]+samples[Length*channels]+samples[Length*channels+channels-1])/4; 
        i=1;
        j=2;
        
        while (j<Length*channels)
        {
         internalBuff[ThreadIndex][i++]=(samples[j]+samples[j+channels-1])/2;
         j+=channels;
        }
        
        buff.setPosition(getPosition());    //Dice al thread ausiliario il repeiro della posizione attuale in millisecondi

        buff.setSample(internalBuff[ThreadIndex]);
        buff.setActive(true);
        
        synchronized(buff)
        { 
        buff.notify();        
        }
        
        // Round robin: with two workers the index alternates 0, 1, 0, ...
        ThreadIndex=(ThreadIndex+1)%nThreads;
        
    }
    
    public int getLength()
    {
        return Length;
    }

    public void setLength(int length)
    {
        Length = length;
    }
    
    public void terminateThreads()
    {
        Iterator<FFTSampleProcessor> itr=processors.iterator();
        
        while (itr.hasNext())
        {
            FFTSampleProcessor buff=itr.next();
            
            synchronized(buff)
            {
                buff.setTerminate(true);
                buff.notify();
            }
        }
        
        processors.removeAllElements();     
        internalBuff=null;
    }
    
    @Override
    public int getBufferSize() 
    {
        return bufferSize;
    }

    @Override
    public void setBufferSize() 
    {
        bufferSize=Length*channels+2;
    }
}
