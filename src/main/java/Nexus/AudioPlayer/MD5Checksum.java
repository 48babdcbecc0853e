package Nexus.AudioPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 digests, of a file's contents (cache names) or of a string (score keys).
 */
public class MD5Checksum {

	/**
	 * Returns null when the file can't be read.
	 */
	public static String getMD5Checksum(String path) {
		MessageDigest md = newDigest();
		try (InputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				md.update(buffer, 0, n);
		} catch (IOException e) {
			return null;
		}
		return toHex(md.digest());
	}

	public static String getMD5ChecksumFromString(String s) {
		return toHex(newDigest().digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
