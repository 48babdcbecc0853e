/*
 * Reads a playlist line by line and keeps trimmed lines ending in ".mp3" that do not contain
 * "#EXTINF", collecting them into an array of entry strings.
 */
package Nexus.AudioPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * M3U parser for retrieving our song entries in the form of strings
 * Currently ignores extended info lines
 */
public class M3UParser {
/**
 * Accumulates across calls, so parsing a second file appends to the first file's entries.
 */
private String M3Ubuff = "";
private String[] M3UEntries;
	
	/**
	 * Returns early when the file is missing, leaving the entries null. A read error leaves line
	 * null, which ends the loop.
	 */
	public void parseFile(String path) throws FileNotFoundException
	{
		if(!new File(path).exists())
			return;
		
		 String line = null;
		 BufferedReader reader;
		 
		 reader =new BufferedReader(new FileReader(path));
		
		 try {
	        	line = reader.readLine();
	        } 
		 catch (IOException e) {}
		 
	        while(line != null)
	        {
	        	if(!line.trim().contentEquals("") && !line.contains("#EXTINF") && line.trim().endsWith(".mp3"))
	        		this.M3Ubuff=this.M3Ubuff.concat(line.trim().concat("&&&&"));
	        	
	        	line = null;
	        	
	        	try {
					line = reader.readLine();
				} 
	        	catch (IOException e) {}
	        } 
	        
	        // Lines "a.mp3", "#EXTINF:x", "b.mp3" give "a.mp3&&&&b.mp3&&&&", which splits to two
	        // entries because trailing empty strings are dropped; with no matches the result is a
	        // single empty string.
	        this.M3UEntries = this.M3Ubuff.split("&&&&");
	        
	        try  {
	            reader.close();
	        } catch (IOException e) {}
	}
	
	public String[] getM3UEntries()
	{
		return this.M3UEntries;
	}
}
