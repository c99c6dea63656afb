/*
 * Claims the same cash coupon twice over the API as one logged-in user and expects ret 0 the first
 * time and 1 the second, so a coupon can be claimed only once.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import frame.net.ApiRequest;
import frame.net.request.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
	/**
	 * Sends the built request's URL and headers as a POST and returns the reply parsed as a JSON
	 * object.
	 */
	static JSONObject send(HttpRequest r) {
		return new ApiRequest().post(r.getUrl(), r.getHeaders()).toJsonObject();
	}

	@Test
	public void aCouponIsClaimedOnce() throws Exception {
		login(account("coupon", 1));
		assertEquals(0, send(YhHttpInterface.receiveCashcoupon(7, 1)).optInt("ret"));
		assertEquals(1, send(YhHttpInterface.receiveCashcoupon(7, 1)).optInt("ret"));
	}
}
