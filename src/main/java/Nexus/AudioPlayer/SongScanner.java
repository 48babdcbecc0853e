/*
 * Collects mp3 paths on a background thread from one of three inputs: a single mp3 file, an m3u or
 * m3u8 playlist, or a directory searched recursively. When the scan ends, run computes a checksum
 * over the concatenated paths, sets done under the monitor and notifies a waiter. Callers start
 * with findSongs, wait with waitforScanning or poll trywaitforScanning, then take songs at random
 * with pickASong or in order with dequeueSong, each of which removes the song it returns.
 */
package Nexus.AudioPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Utility to scan a directory, M3U playlist or single song for mp3 files and hand them out
 * one at a time. Scanning is done in background
 */

public class SongScanner extends Thread {
	
	private ArrayList<String> songs;
	private M3UParser m3uparser = new M3UParser();
	private String basepath, hash;
	private boolean done = false;
	/**
	 * True when the scan found exactly one song.
	 */
	private boolean oneShot = false;
	 
	/**
	 * Shared by all scanners and created by the first constructor call.
	 */
	private static Random randomGen;
	
	public SongScanner(String basepath)
	{
		this.basepath = basepath;
		this.done = false;		
		songs = new ArrayList<String>();
		if(randomGen==null)
			randomGen = new Random();
	}
	
	public void findSongs()
	{
		this.start();
	}
	
	public boolean isOneShot()
	{
		return this.oneShot;
	}
	
	public String getHashSequence()
	{
		return this.hash;
	}
	
	/**
	 * Hashes the paths concatenated in list order, so the same songs in a different order give a
	 * different sequence hash.
	 */
	private void findHashSequence()
	{
		String buffer = "";
		Iterator<String> itr = this.songs.iterator();
		
		while(itr.hasNext())
			buffer = buffer.concat(itr.next());
		
		this.hash = MD5Checksum.getMD5ChecksumFromString(buffer);
	}
	
	public void run()
	{
		File bpath = new File(this.basepath);
		
		if(bpath.isFile() && this.basepath.trim().endsWith(".mp3"))
			this.songs.add(basepath);
		else if(bpath.isFile() && (this.basepath.trim().endsWith(".m3u") || this.basepath.trim().endsWith(".M3U")
		|| this.basepath.trim().endsWith(".m3u8") || this.basepath.trim().endsWith(".M3U8")))
			internalM3UComposer();
		else if(bpath.isDirectory())
			internalFinder(this.basepath);
		
		if(this.songs.size()==1)
			this.oneShot=true;
		this.findHashSequence();
		synchronized(this)
		{
			this.done = true;
			this.notify();
		}
	}
	
	/**
	 * Waits only if the scan has not finished; it waits once, and an interrupt returns early.
	 */
	public void waitforScanning()
	{
		synchronized(this)
		{
			if(!this.done)
				try {
					this.wait();
				} catch (InterruptedException e) {}
		}
	}
	
	public boolean trywaitforScanning()
	{
		synchronized(this)
		{
			return this.done;
		}
	}

	/**
	 * Each entry is used as written if it names a file, otherwise it is resolved against the
	 * playlist's folder; entries matching neither are dropped.
	 */
	private void internalM3UComposer()
	{
		 try {
			this.m3uparser.parseFile(this.basepath);
		} catch (FileNotFoundException e) {return;}
		 
		 String absPath=new File(this.basepath).getParent();
		 if(absPath==null)	absPath="";
		 String[] entries = this.m3uparser.getM3UEntries();
		 for (int i=0; i<entries.length;i++)
		 {
			 if((new File(entries[i])).isFile())
				 this.songs.add(entries[i]);
			 else if((new File(absPath+File.separator+entries[i])).isFile())
				 this.songs.add(absPath+File.separator+entries[i]);
		 }
	}
	
	/**
	 * Adds files whose names contain ".mp3" anywhere and recurses into each subfolder.
	 */
	private void internalFinder(String path)
	{
		File dir = new File(path);
	    if(dir.isDirectory())
	    {
	        File[] containedFiles = dir.listFiles();
	        // An unreadable folder lists as null and is skipped.
	        if(containedFiles==null)
	        	return;

	        for (int i=0;i<containedFiles.length;i++)
	        {
	            if(containedFiles[i].isFile())
	            {
	            	if(containedFiles[i].getName().contains(".mp3"))
	            		this.songs.add(containedFiles[i].getAbsolutePath());
	            }
	            else if(containedFiles[i].isDirectory())
	            	this.internalFinder(containedFiles[i].getAbsolutePath());
	        }
	    }
	}
	
	public ArrayList<String> getSongs()
	{
		return this.songs;
	}
	
	/**
	 * Returns "" until the scan is done or when the list is empty. Removes a random entry,
	 * retrying while the chosen path is no longer a file; with [a, b] where a was deleted, picking
	 * a removes it and the loop then returns b.
	 */
	public String pickASong()
	{
		if(!this.trywaitforScanning() || this.songs.size()==0)
			return "";
		
		String buff;
		
		do
		{
			int index = randomGen.nextInt(this.songs.size());
			buff = this.songs.get(index);
			this.songs.remove(index);	
		} while(!(new File(buff)).isFile() && this.songs.size()>0);
		
		if(!(new File(buff)).isFile())
			buff = "";
		
		return buff;
	}
	
	/**
	 * Same as pickASong but takes entries from the front, so songs come out in scan order.
	 */
	public String dequeueSong()
	{
		if(!this.trywaitforScanning() || this.songs.size()==0)
			return "";
		
		String buff;
		
		do
		{
			buff = this.songs.get(0);
			this.songs.remove(0);	
		} while(!(new File(buff)).isFile() && this.songs.size()>0);
		
		if(!(new File(buff)).isFile())
			buff = "";
		
		return buff;
	}
	
}
