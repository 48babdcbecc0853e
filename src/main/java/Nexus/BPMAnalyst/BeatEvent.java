/*
 * A beat onset: its time in milliseconds, a primary flag that the analyser sets when the onset
 * matches a secondary one, and a bins array whose accessors synchronise on the event.
 */
package Nexus.BPMAnalyst;

import java.io.Serializable;

public class BeatEvent implements Serializable {
    
    protected float[] Bins;
    protected int Time;
    protected boolean primary=false;
    
    public BeatEvent(int msec){
        this.Time=msec;
    }
    
    public void setTime(int msec){
        this.Time=msec;
    }
    
    public int getTime(){
        return Time;
    }
    
    public float[] getBins() {
        synchronized (this){
            return Bins;
        }
    }

    public void setBins(float[] Bins) {
        synchronized (this){
            this.Bins = Bins;
        }
    }
    
    public boolean getPrimary(){
        return primary;
    }
    
    public void setPrimary(boolean isPrimary){
        primary=isPrimary;
    }
    
}
