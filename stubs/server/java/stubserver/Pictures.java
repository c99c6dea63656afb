// Part of the server stand-in (see StubServer): the pictures it hands out. An uploaded file's bytes are
// kept and served at the /upload/... address the upload answered; operator data (topic banners, ...)
// names placeholder pictures, plain solid-colour PNGs made here and served at /placeholder/<name>.png.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Pictures {
	private static final Map<State, Map<String, byte[]>> FILES = new WeakHashMap<>();

	private static synchronized Map<String, byte[]> files(State state) {
		return FILES.computeIfAbsent(state, s -> new HashMap<>());
	}

	/** Keeps the bytes of the request's file part ("file"), if it has one, to be served at url; returns url. */
	static String keep(Call c, String url) {
		byte[] bytes = c.files.get("file");
		if (bytes != null) {
			Map<String, byte[]> f = files(c.state);
			synchronized (f) {
				f.put(url.replaceFirst("^[a-z]+://[^/]*", ""), bytes);
			}
		}
		return url;
	}

	/** The address at which the upload named name (the file_name its upload answered) is served; an address or no name stays as is. */
	static String uploaded(Call c, String name) {
		return name == null || name.isEmpty() || name.contains("://") ? name : "http://" + c.params.getOrDefault("Host", "localhost") + "/upload/" + name;
	}

	/** The address of the placeholder picture called name, served by this stand-in (a colour of its own per name). */
	public static String placeholder(Call c, String name) {
		return placeholder("http://" + c.params.getOrDefault("Host", "localhost"), name);
	}

	/** The same, under base (the server's address). */
	static String placeholder(String base, String name) {
		return base + "/placeholder/" + name + ".png";
	}

	/** The picture at path (/upload/... or /placeholder/...), or null. */
	static byte[] get(State state, String path) {
		if (path.startsWith("/placeholder/") && path.endsWith(".png")) {
			return png(0x404040 + (path.hashCode() & 0x7F7F7F));
		}
		Map<String, byte[]> f = files(state);
		synchronized (f) {
			return f.get(path);
		}
	}

	/** A 64x64 PNG of one colour. */
	static byte[] png(int rgb) {
		int side = 64;
		byte[] raw = new byte[side * (1 + side * 3)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + side * 3);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		Deflater z = new Deflater();
		z.setInput(raw);
		z.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, z.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
