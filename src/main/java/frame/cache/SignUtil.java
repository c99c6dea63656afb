package frame.cache;

/** Request signature: the MD5 hex of the text (callers sign twice, with their salt). */
public class SignUtil {
	public static String sign(String text) {
		return HashUtils.hash(text);
	}
}
