/*
 * Decodes an mp3 file into 16-bit samples and writes them to an audio device, and reads ID3 tags
 * into a display string. The decode method registers this player with the device before streaming,
 * which lets the device query channels and sample rate while the decoder is open.
 */
package Nexus.AudioPlayer;

import Nexus.BPMAnalyst.BaseAudioDevice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.io.Mpg123Decoder;

import java.io.File;
import java.io.IOException;

import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

public class DecoderPlayer {

	private Mpg123Decoder decoder;
	private short[] buffer;
	/**
	 * Start value only; decode replaces it with the device's buffer size.
	 */
	private int buffSize = 2304;
	private int off = 0;
	private BaseAudioDevice dev;
	private String path;
	
	public DecoderPlayer(BaseAudioDevice d, String p)
	{
		this.dev=d;
		this.path=p;
	}
	
	
	/**
	 * Does nothing unless the path is an existing file. Reads full buffers until readSamples
	 * returns zero or less, then disposes the decoder.
	 */
	public void decode()
	{
		if((new File(this.path)).isFile())
		{
			decoder=new Mpg123Decoder(Gdx.files.absolute(this.path));
			dev.setDecoder(this);
			
			buffSize=dev.getBufferSize();
			
			buffer = new short[buffSize];
			// Stops when readSamples returns zero or less. Off stays 0, and each pass writes only
			// the samples it read.
			int read;
			while((read=decoder.readSamples(buffer, off, buffSize))>0)
			{
				dev.writeImpl(buffer, off, read);
			}
			
			decoder.dispose();
		}
	}
	
	
	/**
	 * Needs decode to have created the decoder; before that the field is null and this throws.
	 */
	public int getChannels()
	{
		return decoder.getChannels();
	}
	
	
	public int getSampleRate()
	{
		return decoder.getRate();
	}
	
	
	/**
	 * Builds "title - album - artist", using "////" for each missing or empty tag; a title "X" and
	 * artist "Y" with no album give "X - //// - Y". With no tags at all it returns the file name
	 * before ".mp3", and an empty string when the path is not a file or the tags cannot be read.
	 */
	public static String getTagStringStatic(String path)
	{
		 String s="";

    	 String name="////", album="////", artist="////";
		
		File Source = new File(path);
		 if(!Source.isFile())
			 return s;
		 	
		 MyID3 ID3Parser = new MyID3();
		 
		 MusicMetadataSet srcSet=null;
	    	
	    try {
	      srcSet=ID3Parser.read(Source);
	    } catch (IOException e) { return s; }
		    	
       String namePart =srcSet.merged.getSongTitle ();
       if (namePart!=null && !namePart.contentEquals("")) 
      		name = namePart.trim ();
       	
       String GroupPart = srcSet.merged.getAlbum ();
       if (GroupPart!=null && !GroupPart.contentEquals("")) 
      		album = GroupPart.trim ();
        
       String ArtistPart = srcSet.merged.getArtist ();
       if (ArtistPart!=null && !ArtistPart.contentEquals("")) 
      		 artist = ArtistPart.trim ();
        
       s = name+" - "+album+" - "+artist;
       if(s.contentEquals("//// - //// - ////"))
       {
      	 s = Source.getName ();
      	 s = s.substring(0, s.indexOf(".mp3"));
       }
           
       return s;
	}
	  
}
