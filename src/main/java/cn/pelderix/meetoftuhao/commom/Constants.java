package cn.pelderix.meetoftuhao.commom;

/**
 * Server addresses and client constants. The addresses come from settings (Java system properties),
 * which the start command and the tests point at the server stand-in:
 * <ul>
 * <li>{@code meetoftuhao.host}: the main API server, e.g. {@code http://127.0.0.1:9800};</li>
 * <li>{@code meetoftuhao.systime}: the GetSysTime URL (default: {@code HOST + "/Interface.aspx"});</li>
 * <li>{@code meetoftuhao.livehost}: host[:port] of the live plug-in API (default: the host of HOST);</li>
 * <li>{@code meetoftuhao.livescheme}: its scheme (default: HOST's).</li>
 * </ul>
 * The backup and retrieval addresses of {@link DomainCopy} default to HOST as well.
 */
public class Constants {
	public static final String HOST_PROPERTY = "meetoftuhao.host";

	public static String HOST = System.getProperty(HOST_PROPERTY, "http://127.0.0.1:9800");
	/** Rebuilt whenever HOST changes; its fields are the URLs derived from HOST at that time. */
	public static Constants urlInterface = new Constants();

	public static String CLIENT_VERSION = "3.3";
	/** The channel this build is published on (a number). */
	public static String MY_FROMCHENNEL = System.getProperty("meetoftuhao.channel", "1");
	/** The channels whose store needs the content audit. */
	public static String[] OPPO_CHANNELS = {};

	public final String host = HOST;
	public final String sysTimeUrl = System.getProperty("meetoftuhao.systime", HOST + "/Interface.aspx");
	public final String liveHost = System.getProperty("meetoftuhao.livehost", HOST.replaceFirst("^[a-z]+://", ""));

	public final String liveScheme = System.getProperty("meetoftuhao.livescheme", HOST.startsWith("https:") ? "https" : "http");

	/** The GetSysTime address. */
	public static String sysTimeUrl() {
		return urlInterface.sysTimeUrl;
	}

	/** host[:port] of the live plug-in API server (the prefs netconfig/srv_ip). */
	public static String liveHost() {
		return urlInterface.liveHost;
	}

	/** http or https, the scheme of the live plug-in API. */
	public static String liveScheme() {
		return urlInterface.liveScheme;
	}

	/** Points HOST (and what derives from it) at another server. */
	public static void setHost(String host) {
		HOST = host;
		DomainCopy.serversUrl = host;
		urlInterface = new Constants();
	}

	/** The server addresses of the domain failover (ServersRetrieveUtil). */
	public static class DomainCopy {
		public static String serversUrl = HOST;
		public static String serversUrlTemp = System.getProperty("meetoftuhao.host.backup", HOST);
		public static String retrieveUrl = System.getProperty("meetoftuhao.host.retrieve", HOST);
		public static String retrieveUrlTemp = retrieveUrl;
		public static String ossUrl = System.getProperty("meetoftuhao.host.oss", HOST + "/hosts");
	}
}
