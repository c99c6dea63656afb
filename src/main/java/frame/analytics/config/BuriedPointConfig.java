package frame.analytics.config;

/**
 * Where the analytics events go. url is the analytics server (the system property
 * "meetoftuhao.analytics" at start, later the host that ServersRetrieveUtil derives); instance holds
 * the endpoints made from the url it was built with.
 */
public class BuriedPointConfig {
	public static String url = System.getProperty("meetoftuhao.analytics", "");
	public static BuriedPointConfig instance = new BuriedPointConfig();

	public final String eventUrl;
	public final String userUrl;
	public final String conversionUrl;

	public BuriedPointConfig() {
		eventUrl = url + "/event";
		userUrl = url + "/user";
		conversionUrl = url + "/conversion";
	}

	/** False while no analytics server is set: events are then only logged. */
	public boolean enabled() {
		return eventUrl.startsWith("http");
	}
}
