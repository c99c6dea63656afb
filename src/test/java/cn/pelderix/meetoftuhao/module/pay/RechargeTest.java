/*
 * Tests the two recharge lists that lead to the cashier. tapFirst gets a screen class, its start
 * intent, the list id, the count 4 and a row's price button id, and returns the intent that was
 * started. payByAlipay then takes that cashier intent and returns the reported order. Buying coins
 * forwards the jump extra and leaves an unpaid recharge order, with a balance of 5 on both server
 * and client. Buying stamps produces a stamp order naming the recipient.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.pay.PayFlow.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeStampActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	@Test
	public void buyingSilverCoinsEndsInAnUnpaidCoinOrderAndNoCoins() throws Exception {
		State.Account me = account("coins", 1);
		me.fcoin = 5;
		login(me);
		// as the Mine tab's coin screen opens it
		Intent cashier = tapFirst(RechargeVoiceActivity.class, new Intent().putExtra("int_jump_class_after_buy_coin_success", 2),
				R.id.recharge_voice_lv, 4, R.id.finance_recharge_voice_item_price_btn);
		assertEquals(PayActivity1.class.getName(), cashier.getComponent().getClassName());
		assertEquals("Recharge", ((PayTag) cashier.getSerializableExtra("PayTag")).getTab());
		// The jump extra given to the coin screen reaches the cashier unchanged as 2.
		assertEquals(2, cashier.getIntExtra("int_jump_class_after_buy_coin_success", 0));
		JsonObject order = payByAlipay(cashier, me);
		assertEquals("recharge", order.get("kind").getAsString());
		assertEquals(1, order.get("tag_id").getAsLong());
		// Both the server account and the client user still hold 5 coins, since the order is
		// unpaid.
		assertEquals(5, me.fcoin, 0);
		assertEquals(5, MyApplication.user.getFcoin(), 0);
	}

	@Test
	public void buyingStampsForSomeoneEndsInAnUnpaidStampOrderForThem() throws Exception {
		State.Account me = account("stamps", 1), her = account("penpal", 0);
		login(me);
		Intent cashier = tapFirst(RechargeStampActivity.class, new Intent().putExtra("targetId", String.valueOf(her.id)),
				R.id.recharge_voice_lv, 4, R.id.finance_recharge_stamp_num_item_price_btn);
		assertEquals("RechargeStamp", ((PayTag) cashier.getSerializableExtra("PayTag")).getTab());
		JsonObject order = payByAlipay(cashier, me);
		assertEquals("stamp", order.get("kind").getAsString());
		// target_id carries the recipient's id as a string, the same value passed in the targetId
		// extra.
		assertEquals(String.valueOf(her.id), order.get("target_id").getAsString());
	}
}
