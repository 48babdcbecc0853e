/*
 * Replacement for the MyID3 tag reader, which no registry serves. Reads ID3v2, else ID3v1 tags
 * with mp3agic.
 */
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.File;
import java.io.IOException;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

public class MyID3 {

	/** Never null: an untagged file gives a set whose getters return null. */
	public MusicMetadataSet read(File file) throws IOException {
		Mp3File mp3;
		try {
			mp3 = new Mp3File(file.getAbsolutePath());
		} catch (UnsupportedTagException | InvalidDataException e) {
			throw new IOException(e);
		}
		ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null;
		if (tag == null)
			return new MusicMetadataSet(new MusicMetadata(null, null, null));
		return new MusicMetadataSet(new MusicMetadata(tag.getTitle(), tag.getAlbum(), tag.getArtist()));
	}
}
