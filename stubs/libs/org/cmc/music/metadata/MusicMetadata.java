/*
 * Replacement for MyID3's merged metadata (see org.cmc.music.myid3.MyID3): title, album, artist.
 */
package org.cmc.music.metadata;

public class MusicMetadata {
	private final String songTitle, album, artist;

	public MusicMetadata(String songTitle, String album, String artist) {
		this.songTitle = songTitle;
		this.album = album;
		this.artist = artist;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}
}
