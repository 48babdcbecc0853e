/*
 * Runs a song's beat analysis on its own thread and keeps the result in a per-song file under the
 * external storage's cachedsongs folder. The run method derives a key for the song, loads the
 * cached length, BPM and beat events if that file exists, and otherwise runs the BPM analysis
 * followed by the FFT pass and writes a new cache file. Other threads share the state through this
 * object's monitor: the precomputed, allcomputed and cached flags are set under it, and waiters
 * are woken with notifyAll. Callers start the work with cacheCompute, block in
 * waitforPrecomputing, then read the beat vector, BPM and length through the getters.
 */
package Nexus.AudioPlayer;

import Nexus.BPMAnalyst.BPMAnalyzer;
import Nexus.BPMAnalyst.BeatEvent;
import Nexus.FFTAnalyst.FFTAnalyzer;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to precompute a song's beat events and cache them in a file on external storage.
 */

public class CachingAgent extends Thread {
	
	static Logger log = Logger.getLogger("CachingAgent");

	private Vector<BeatEvent> BeatVector;
	private String songhash;
	/**
	 * Holds a fixed relative name until run replaces it with the absolute cache path, so
	 * isAlreadyComputed only finds the real cache after run has set it.
	 */
	private String pribeatstring = "PRIMARYBEATSTRING";
	private int BPM = 0;
	private int len = 0;
	/**
	 * The three flags are read and written under this object's monitor: precomputed is set once
	 * beats and BPM are known, allcomputed after the FFT pass or a cache load, and cached only
	 * when the data came from the file.
	 */
	private boolean precomputed = false;
	private boolean allcomputed = false;
	private boolean cached = false;
	private String path;
	

	public CachingAgent(String path)
	{
		this.path = path;
	}
	
	public CachingAgent(String path, Vector<BeatEvent> pri)
	{
		this(path);
		this.BeatVector = pri;
	}
	
	public String getHash()
	{
		return songhash;
	}
	
	public boolean songexists()
	{
		return (new File(path)).isFile();
	}
	
	/**
	 * Returns true only when external storage is mounted (writable or read-only) and the file
	 * named by pribeatstring exists.
	 */
	public boolean isAlreadyComputed()
	{
		File pribeatfile;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) 
				|| Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
		{
			pribeatfile = new File(pribeatstring);
			if(pribeatfile.isFile())
				return true;
		}
		
		return false;
	}
	
	/**
	 * Deletes the file named by pribeatstring and ignores the result, so a missing file is
	 * harmless.
	 */
	private void eraseAll()
	{
		File pribeatfile = new File(pribeatstring);
		pribeatfile.delete();
	}
	
	/**
	 * Starts this thread, so it may be called only once per instance; a second call throws
	 * IllegalThreadStateException.
	 */
	public void cacheCompute()
	{
		this.start();
	}
	
	public void run()
	{
		// The fallback key is the text between the last '/' and the first ".mp3"; for
		// "/sdcard/music/song.mp3" it is "song", and with no ".mp3" the key runs to the end, so
		// "/a/b.ogg" gives "b.ogg".
		int start = path.lastIndexOf("/"), end;
		
		end = path.indexOf(".mp3");
		
		if(end == -1)
			end = path.length();
		
		// The checksum result is the preferred cache key; the name-based key is used only when it
		// returns null.
		songhash=MD5Checksum.getMD5Checksum(path);
		if(songhash==null)
			songhash=path.substring(start + 1, end);
		
		File extStorageDir;
		File cachedir;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) 
				|| Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
		{
			extStorageDir = Environment.getExternalStorageDirectory();
			pribeatstring=extStorageDir.getAbsolutePath()+"/cachedsongs/"+songhash+".pbv";
			
			cachedir=new File(extStorageDir.getAbsolutePath()+"/cachedsongs");
			// The cache folder is created only when storage is writable; with read-only storage an
			// existing cache can still be read.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				if(!cachedir.isDirectory())
					cachedir.mkdir();
			}
		}

		if(isAlreadyComputed())
		{
			log.log(Level.INFO, "Song "+songhash+" was already computed!");
			// Failed reads fall through to a full computation; an InvalidClassException raised by
			// the class filter is an IOException, so a rejected file is handled the same way.
			try	(FileInputStream PRIinput = new FileInputStream(pribeatstring)) {
				// Limits deserialization to classes accepted by isCacheClass, so the file can only
				// produce application or java.lang types.
				ObjectInputStream PRIois = new ObjectInputStream(PRIinput) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!isCacheClass(desc.getName()))
							throw new InvalidClassException(desc.getName(), "Unexpected class in beat cache");
						return super.resolveClass(desc);
					}
				};
				
				BeatVector=new Vector<BeatEvent>();
				
				// The read order of length, BPM, count and then the BeatEvent objects must match
				// the write order in internalprocess.
				len = PRIois.readInt();
				BPM = PRIois.readInt();
				log.log(Level.INFO, "Song length loaded : value "+len);
				log.log(Level.INFO, "BPM loaded : value "+BPM);
		    	
				
	            int prisize = PRIois.readInt();
	    		for (int i=0;i<prisize;i++)
	    			BeatVector.add((BeatEvent)PRIois.readObject());  
	    		PRIois.close();
				
	            log.log(Level.INFO, "BeatVector loaded : size "+prisize);
	            if(prisize>0)
	            {
	    			log.log(Level.INFO, " First beat "+BeatVector.get(0).getTime());
	    			log.log(Level.INFO, " Last beat " + BeatVector.get((BeatVector.size()-1)).getTime());
	            }
	            
	            // All three flags are set together because cached data already includes the FFT
	            // results; notifyAll wakes threads blocked in waitforPrecomputing.
	            synchronized(this)
				{
	    			this.precomputed = true;
	    			this.allcomputed = true;
					this.cached=true;
	    			this.notifyAll();
				}
	            // Returning here skips the analysis, so a cached song is never recomputed.
	            return;
			}  
			catch(IOException e)  
			{  
	            log.log(Level.SEVERE, "IO Error! Computing song from scratch."); 
			}  
			catch(ClassNotFoundException c)  
			{  
	            log.log(Level.SEVERE, "Class not found error!");  
			}  
		}
		
		Date time3 = new Date();
		// Length and beat vector are read from BPMAnalyzer only after this analysis call, through
		// its static getters.
		BPM=BPMAnalyzer.TriplePassNativeBPM(path, 1024);
		Date time4 = new Date();
		
		double millis = time4.getTime() - time3.getTime();
		log.log(Level.INFO, "elapsed time : " + millis);
		
		len = BPMAnalyzer.getSongLength();
	
		BeatVector = BPMAnalyzer.getBeatVector();
		
		// Waiters are released here, before the FFT pass, so playback can start as soon as beats
		// and BPM exist.
		synchronized(this){
			precomputed = true;
			this.notifyAll();
		}			

		internalprocess();
	}
	
	/**
	 * Accepts names starting with "Nexus." or "java.lang.", plus arrays of them or of primitives;
	 * for "[[I" the two '[' are skipped and 'I' is a primitive code, and for "[Ljava.lang.String;"
	 * the wrapper is stripped to "java.lang.String".
	 */
	private static boolean isCacheClass(String name)
	{
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[')
			i++;
		if (i > 0)
		{
			if (name.length() == i + 1)
				return "ZBCSIJFD".indexOf(name.charAt(i)) >= 0;
			if (name.charAt(i) != 'L' || !name.endsWith(";"))
				return false;
			name = name.substring(i + 1, name.length() - 1);
		}
		return name.startsWith("Nexus.") || name.startsWith("java.lang.");
	}
	
	/**
	 * Counts beats flagged primary and only writes the count to the log.
	 */
	public void primaryBeatsNumber()
	{
		int counter=0;
		Iterator<BeatEvent> itr = BeatVector.iterator();

		while (itr.hasNext())
		{
			BeatEvent buff = itr.next();
			
			if(buff.getPrimary())
				counter++;
		}
		log.log(Level.INFO, "No. of primary beats : " + counter);
	}
	
	/**
	 * Runs the FFT pass over the existing beat vector, marks the work complete, then writes the
	 * cache file only when storage is mounted writable.
	 */
	private void internalprocess()
	{
        FFTAnalyzer.processFFT(path, BeatVector);
		
		synchronized(this)
		{
			allcomputed = true;
		}	
		
		log.log(Level.INFO, "FFT Computing done!");
		
		//do not cache if there is no external storage
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File extStorageDir = Environment.getExternalStorageDirectory();
			this.pribeatstring=extStorageDir.getAbsolutePath()+"/cachedsongs/"+songhash+".pbv";
			try	(FileOutputStream PRIoutput = new FileOutputStream(pribeatstring)) {
				new File(pribeatstring).createNewFile();
			    ObjectOutputStream PRIoos = new ObjectOutputStream(PRIoutput);

			    PRIoos.writeInt(len);
				PRIoos.writeInt(BPM);
				
				// The element count is written ahead of the objects so the loader knows how many
				// readObject calls to make.
				PRIoos.writeInt(BeatVector.size());
				Iterator<BeatEvent> itr = BeatVector.iterator();
				while (itr.hasNext())
					PRIoos.writeObject(itr.next());
				
				PRIoos.close();
				log.log(Level.INFO, "Info successfully stored on cache!");
			}  
			catch(FileNotFoundException e)  
			{  
	            log.log(Level.SEVERE, "Cache file not found!");  
	            // Deleting the partly written file keeps it from being found as a cache on a later
	            // run.
	            eraseAll();
			}  
			catch(IOException i)  
			{  
	            log.log(Level.SEVERE, "Cannot write cache to file!");  
	            eraseAll();
			}
		}
	}

	public Vector<BeatEvent> getBeatVector() {
		return BeatVector;
	}

	public int getBPM() {
		return BPM;
	}

	public int getSongLength() {
		return len;
	}

	public boolean getPrecomputingStatus()
	{
		synchronized(this)
		{
			return precomputed;
		}
	}
	
	public boolean getComputingStatus()
	{
		synchronized(this)
		{
			return allcomputed;
		}
	}
	
	/**
	 * If beats are not ready, blocks until notified, then sleeps offset milliseconds unless the
	 * data came from the cache; if already ready, sleeps 100 ms. An interrupt ends the wait early.
	 */
	public void waitforPrecomputing(int offset)
	{
		synchronized(this)
		{
			try	{
				if(!this.precomputed)
				{
					this.wait();
					if(!cached)
						Thread.sleep(offset);
				}
				else
					Thread.sleep(100);
			} 
			catch (InterruptedException e) {}
			return;	//wait until is precomputed
		}
	}
	
	/**
	 * Deletes the cached files on a new thread so the caller does not wait on file I/O.
	 */
	public static void clearCache()
	{
		Thread t = new Thread(new Runnable() {
			public void run() {
				clearCacheInt();
			}
		});

		t.start();
	}
	

	private static void clearCacheInt()
	{
		// Runs only with writable storage and deletes each entry directly inside cachedsongs.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			File extStorageDir = Environment.getExternalStorageDirectory();
			
			File cachedir=new File(extStorageDir.getAbsolutePath()+"/cachedsongs");
			if(cachedir.isDirectory())
			{
				File[] files = cachedir.listFiles();
				
				  for(int i=0; i<files.length; i++)
				  {
				     files[i].delete();
				  }
			}
		}
		
	}
	
	

}
