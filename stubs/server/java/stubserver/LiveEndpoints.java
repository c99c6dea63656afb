// Part of the server stand-in (see StubServer): the live plug-in API's endpoints of the start
// (activity reports, plug-in update and version checks).
package stubserver;

import com.google.gson.JsonObject;

/** Endpoints of the live plug-in API ({@code [/<srv_file>]/api/<ver>/<path>}), by path. */
public class LiveEndpoints {
	static void register(StubServer s) {
		s.addLiveEndpoint("spectator/appDidBecomeActive.do", LiveEndpoints::appDidBecomeActive);
		s.addLiveEndpoint("noss/checkUpdate.do", c -> {
			throw new Call.Refused(6114, "no update");
		});
		s.addLiveEndpoint("checkPluginVer", LiveEndpoints::checkPluginVer);
	}

	/** No plug-in package is registered here, so none of the type (pt) sent is newer: the answer names the version (pv) sent, with no address. */
	static JsonObject checkPluginVer(Call c) {
		String pv = c.need("pv", "缺少版本");
		synchronized (c.state) {
			c.state.pluginChecks.add(new String[] {c.str("unique"), pv, c.str("pt")});
		}
		JsonObject o = new JsonObject();
		o.addProperty("pver", pv);
		o.addProperty("purl", "");
		return o;
	}

	static JsonObject appDidBecomeActive(Call c) {
		synchronized (c.state) {
			c.state.activeReports.add(new String[] {c.str("type"), c.str("productId"), String.valueOf(c.state.now())});
		}
		return new JsonObject();
	}
}
