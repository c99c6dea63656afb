// Stand-in for the app's remote servers (the main API of YhHttpInterface, the live plug-in API
// /api/<ver>/<path> and GetSysTime): a small in-memory server on the JDK's com.sun.net.httpserver,
// bound to 127.0.0.1. Start: java -cp <classes>:<gson.jar> stubserver.StubServer [port] (0 = any free port).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes: {@code /<method>} = the main API (answers {@code ret}/{@code msg} + payload),
 * {@code /plugin/<file>} = plug-in downloads (empty: the stand-in holds no plug-in package),
 * {@code [/<srv_file>]/api/<ver>/<path>} = the live plug-in API ({@code errcode}/{@code errmsg}/{@code result}),
 * {@code /Interface.aspx} (or any body {@code {"method":"GetSysTime"}}) = the server clock.
 * Each area registers its endpoints in its own class (see {@link StartEndpoints}).
 */
public class StubServer {
	/** A main-API endpoint: the answer's payload (ret 0 is added when the endpoint sets no ret). */
	public interface Endpoint {
		JsonObject handle(Call call);
	}

	/** A live plug-in API endpoint: the {@code result} (an object or an array), or a {@link Call.Refused}. */
	public interface LiveEndpoint {
		JsonElement handle(Call call);
	}

	/** [/<srv_file>]/api/<ver>/<path> */
	private static final Pattern LIVE = Pattern.compile("^(?:/[^/]+)?/api/[^/]+/(.+)$");
	public final State state = new State();
	final Map<String, Endpoint> api = new HashMap<>();
	final Map<String, LiveEndpoint> live = new HashMap<>();
	private final HttpServer server;

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		state.url = url();
		StartEndpoints.register(this);
		HomeEndpoints.register(this);
		UserEndpoints.register(this);
		DateEndpoints.register(this);
		LiveEndpoints.register(this);
		MessageEndpoints.register(this);
		CallEndpoints.register(this);
		NearbyEndpoints.register(this);
		FindEndpoints.register(this);
		MallEndpoints.register(this);
		DynamicEndpoints.register(this);
		PayEndpoints.register(this);
	}

	public void addEndpoint(String method, Endpoint e) {
		api.put(method, e);
	}

	public void addLiveEndpoint(String path, LiveEndpoint e) {
		live.put(path, e);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port). */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:port, the value for the app's setting meetoftuhao.host. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "9800"));
		StubServer s = start(port);
		System.out.println("stubserver listening on " + s.url());
	}

	private void serve(HttpExchange ex) throws IOException {
		JsonObject answer;
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/upload/") || path.startsWith("/placeholder/")) {
			servePicture(ex, path);
			return;
		}
		try {
			if (path.startsWith("/plugin/")) { // plug-in packages: none is held here, so each is an empty file
				ex.sendResponseHeaders(200, -1);
				ex.close();
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			Map<String, byte[]> files = new HashMap<>();
			Map<String, String> params = params(ex, body, files);
			if (path.equals("/Interface.aspx") || "GetSysTime".equals(params.get("method"))) {
				answer = new JsonObject();
				answer.addProperty("result", true);
				answer.addProperty("time", state.now() / 1000);
			} else if (LIVE.matcher(path).matches()) {
				Matcher m = LIVE.matcher(path);
				m.matches();
				answer = serveLive(m.group(1), params);
			} else {
				answer = serveApi(path.substring(1), params, files);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = Call.ret(500, "server error: " + e);
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** An uploaded file or a placeholder picture (see {@link Pictures}); 404 when there is none. */
	private void servePicture(HttpExchange ex, String path) throws IOException {
		byte[] out = Pictures.get(state, path);
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String ext = path.replaceAll("^.*\\.", "").toLowerCase();
		ex.getResponseHeaders().set("Content-Type", ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4"
				: ext.equals("amr") || ext.equals("mp3") ? "audio/" + ext : "image/jpeg");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	JsonObject serveApi(String method, Map<String, String> params, Map<String, byte[]> files) {
		Endpoint e = api.get(method);
		if (e == null) {
			return Call.ret(404, "unknown method " + method);
		}
		if (params.get("key") == null || params.get("key").isEmpty()) {
			return Call.ret(403, "unsigned request");
		}
		Call call = new Call(state, params);
		call.files.putAll(files);
		try {
			JsonObject a = e.handle(call);
			if (!a.has("ret")) {
				a.addProperty("ret", 0);
			}
			return a;
		} catch (Call.Refused r) {
			return Call.ret(r.code, r.getMessage());
		}
	}

	JsonObject serveLive(String path, Map<String, String> params) {
		JsonObject a = new JsonObject();
		LiveEndpoint e = live.get(path);
		if (e == null) {
			a.addProperty("errcode", 404);
			a.addProperty("errmsg", "unknown api " + path);
			return a;
		}
		try {
			a.add("result", e.handle(new Call(state, params)));
			a.addProperty("errcode", 0);
			a.addProperty("errmsg", "SUCCESS");
		} catch (Call.Refused r) {
			a.addProperty("errcode", r.code);
			a.addProperty("errmsg", r.getMessage());
		}
		return a;
	}

	/**
	 * The request's parameters, case-insensitively: query, form fields (url-encoded, multipart text
	 * parts, or a JSON object body) and the HTTP headers (a header value is taken as UTF-8 bytes); the
	 * bytes of multipart file parts go to files, by part name.
	 */
	static Map<String, String> params(HttpExchange ex, byte[] body, Map<String, byte[]> files) {
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			if (!h.getValue().isEmpty()) {
				p.put(h.getKey(), new String(h.getValue().get(0).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		form(ex.getRequestURI().getRawQuery(), p);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(body, StandardCharsets.UTF_8);
		if (type.startsWith("multipart/") && type.contains("boundary=")) {
			multipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
		} else if (text.trim().startsWith("{")) {
			JsonObject o = JsonParser.parseString(text).getAsJsonObject();
			o.entrySet().forEach(en -> p.put(en.getKey(), en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString()));
		} else {
			form(text, p);
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * The parts of a multipart body, read as ISO-8859-1 (one char a byte): text parts as UTF-8, file parts
	 * as their file name in p and their bytes in files.
	 */
	private static void multipart(String text, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int n = part.indexOf("name=\"");
			if (head < 0 || n < 0 || n > head) {
				continue;
			}
			String name = part.substring(n + 6, part.indexOf('"', n + 6));
			int f = part.indexOf("filename=\"");
			String body = part.substring(head + 4);
			byte[] value = (body.endsWith("\r\n") ? body.substring(0, body.length() - 2) : body).getBytes(StandardCharsets.ISO_8859_1);
			if (f >= 0 && f < head) {
				p.put(name, new String(part.substring(f + 10, part.indexOf('"', f + 10)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				files.put(name, value);
			} else {
				p.put(name, new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
