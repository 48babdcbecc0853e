/*
 * Replacement for MyID3's metadata set (see org.cmc.music.myid3.MyID3): holds the merged tags.
 */
package org.cmc.music.metadata;

public class MusicMetadataSet {
	public final MusicMetadata merged;

	public MusicMetadataSet(MusicMetadata merged) {
		this.merged = merged;
	}
}
