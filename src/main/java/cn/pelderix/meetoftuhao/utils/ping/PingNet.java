package cn.pelderix.meetoftuhao.utils.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the system ping for an entity and stores whether a reply came and its round-trip time. */
public class PingNet {
	private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

	public static PingNetEntity ping(PingNetEntity entity) {
		String host = entity.getIp().replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[:/].*$", "");
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(new String[] { "ping", "-c", String.valueOf(entity.getPingCount()),
					"-w", String.valueOf(entity.getPingWtime()), host });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				entity.getResultBuffer().append(line).append('\n');
				Matcher m = TIME.matcher(line);
				if (m.find() && entity.getPingTime() == null) {
					entity.setPingTime(m.group(1));
				}
			}
			entity.setResult(process.waitFor() == 0 && entity.getPingTime() != null);
		} catch (Exception e) {
			entity.setResult(false);
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return entity;
	}
}
