package frame.cache;

import java.security.MessageDigest;

/** MD5 of a string as 32 lower-case hex digits (cache file names, device ids). */
public class HashUtils {
	public static String hash(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
