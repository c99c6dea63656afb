package cn.pelderix.meetoftuhao.module.pay.activity;

import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.module.pay.adapter.RechargeStampNumAdapter;

/** Stamp top-up: the same tiers, shown as stamp packs; the cashier gets tab "RechargeStamp" and the caller's targetId. */
public class RechargeStampActivity extends RechargeVoiceActivity {
	@Override
	protected BaseAdapter createAdapter() {
		return new RechargeStampNumAdapter(this, tags, handler);
	}

	@Override
	protected String tab() {
		return "RechargeStamp";
	}
}
