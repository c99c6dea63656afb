// Part of the server stand-in (see StubServer): the live plug-in API's endpoints of the start
// (activity reports, plug-in update check).
package stubserver;

import com.google.gson.JsonObject;

/** Endpoints of the live plug-in API ({@code [/<srv_file>]/api/<ver>/<path>}), by path. */
public class LiveEndpoints {
	static void register(StubServer s) {
		s.addLiveEndpoint("spectator/appDidBecomeActive.do", LiveEndpoints::appDidBecomeActive);
		s.addLiveEndpoint("noss/checkUpdate.do", c -> {
			throw new Call.Refused(6114, "no update");
		});
	}

	static JsonObject appDidBecomeActive(Call c) {
		synchronized (c.state) {
			c.state.activeReports.add(new String[] {c.str("type"), c.str("productId"), String.valueOf(c.state.now())});
		}
		return new JsonObject();
	}
}
