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
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class PayUnpaidTest {
	static JSONObject send(HttpRequest r) {
		return new ApiRequest().post(r.getUrl(), r.getHeaders()).toJsonObject();
	}

	@Test
	public void aVipOrderStaysUnpaidAndGrantsNothing() throws Exception {
		State.Account me = account("buyer", 1);
		login(me);
		JSONObject order = send(YhHttpInterface.vipUrl(1, null, 1, null, -1, null));
		assertEquals(0, order.optInt("ret"));
		String no = order.optString("out_trade_no");
		assertEquals("NOTPAY", send(YhHttpInterface.checkOrderStat("weixin", no)).optString("stat"));
		assertEquals(0, me.vipLevel);
		assertEquals(0.0, me.fcoin, 0);
	}

	@Test
	public void aCouponIsClaimedOnce() throws Exception {
		login(account("coupon", 1));
		assertEquals(0, send(YhHttpInterface.receiveCashcoupon(7, 1)).optInt("ret"));
		assertEquals(1, send(YhHttpInterface.receiveCashcoupon(7, 1)).optInt("ret"));
	}
}
