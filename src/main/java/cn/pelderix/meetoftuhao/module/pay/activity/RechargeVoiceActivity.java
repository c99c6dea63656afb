/*
 * The coin recharge list screen, and the base for RechargeStampActivity, which swaps in its own
 * adapter and tab name. onCreate records the return class, attaches the adapter to the shared tags
 * vector and requests the tiers with request code 110. successHC refills tags and refreshes the
 * list. A tap reaches handler, and openCashier stamps the tier with tab() and starts PayActivity1
 * with all of this screen's extras.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.pay.adapter.RechargeVoiceAdapater;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.Vector;

import frame.net.request.HttpResponse2;

/**
 * Coin top-up for calls: lists the server's recharge tiers; a tier opens the cashier (PayActivity1,
 * tab "Recharge") with the caller's return extras passed on.
 */
@SuppressLint("HandlerLeak")
public class RechargeVoiceActivity extends BaseActivity {
	/**
	 * Shared with the adapter, which reads this same instance; it is refilled in place and never
	 * replaced.
	 */
	protected final Vector<PayTag> tags = new Vector<PayTag>();
	protected BaseAdapter adapter;

	protected final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both 33 and 110 open the cashier, with msg.obj as the PayTag; any other what value
			// is ignored.
			if (msg.what == 33 || msg.what == 110) openCashier((PayTag) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_recharge_voice);
		findViewById(R.id.recharge_voice_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Class<?> back = (Class<?>) getIntent().getSerializableExtra("jump_class_after_openvip_success");
		if (back != null) MyApplication.returnClassAfterPay = back; // where the cashier returns after a payment, as on VipActivity
		// Subclasses supply their adapter here; it is created before the request so the response
		// can notify it.
		adapter = createAdapter();
		((ListView) findViewById(R.id.recharge_voice_lv)).setAdapter(adapter);
		YhHttpInterface.rechargeTag(false).send(getThis(), 110);
	}

	protected BaseAdapter createAdapter() {
		return new RechargeVoiceAdapater(this, tags, handler);
	}

	protected String tab() {
		return "Recharge";
	}

	protected void openCashier(PayTag tag) {
		tag.setTab(tab());
		// putExtras(getIntent()) copies every extra this screen was started with, then the tier is
		// added on top.
		android.content.Intent intent = new android.content.Intent(this, PayActivity1.class).putExtras(getIntent()).putExtra("PayTag", tag);
		startActivity(intent);
	}

	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		// Ignores other request codes and responses without a JSON body, leaving the old list in
		// place.
		if (requestCode == 110 && response.toJsonObject() != null) {
			// Clear then addAll, so a repeated response replaces the tiers instead of appending
			// duplicates.
			tags.clear();
			tags.addAll(JsonToObj.jsonToPayTag(response.toJsonObject()));
			adapter.notifyDataSetChanged();
		}
	}
}
