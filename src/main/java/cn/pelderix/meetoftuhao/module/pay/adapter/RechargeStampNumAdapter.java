/*
 * Lists stamp packages, each row showing an amount, an optional limit note and a price button.
 * Pressing the button posts message 110 with that row's PayTag to the Handler. Prices are shown as
 * whole numbers through getStrToDouble.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;

import java.util.Vector;

public class RechargeStampNumAdapter extends BaseAdapter {

	private Vector<PayTag> list;
	private Handler handler;

	private Context context;

	public RechargeStampNumAdapter(Context context,Vector<PayTag> list, Handler handler) {
		// A null list becomes an empty Vector, so getCount returns 0.
		this.list = list == null ? new Vector<PayTag>() : list;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_recharge_stamp_num_item, null);
			holder.mStampNumTv = (TextView) convertView.findViewById(R.id.finance_recharge_stamp_num_item_num_tv);
			holder.mStampLimitTv = (TextView) convertView.findViewById(R.id.finance_recharge_stamp_num_item_limit_tv);
			holder.mStampPriceBtn = (Button) convertView.findViewById(R.id.finance_recharge_stamp_num_item_price_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PayTag payTag = list.get(position);
		
		holder.mStampNumTv.setText(payTag.getText() + "邮票");

		// Both branches set visibility and text, because a recycled row may still show the
		// previous item's note.
		if (!TextUtils.isEmpty(payTag.getMsg())) {
			holder.mStampLimitTv.setVisibility(View.VISIBLE);
			holder.mStampLimitTv.setText(payTag.getMsg());
		} else {
			holder.mStampLimitTv.setVisibility(View.GONE);
			holder.mStampLimitTv.setText("");
		}
		
		holder.mStampPriceBtn.setText("¥"+getStrToDouble(payTag.getPrice()));

		// The listener is replaced on every bind so it posts the PayTag of the current position,
		// not the one the recycled view first showed.
		holder.mStampPriceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.obtainMessage(110,payTag).sendToTarget();
			}
		});
		
		return convertView;
	}

	/**
	 * Parses the price as a double and casts it to int, which truncates toward zero: "12.9" shows
	 * as "12" and "30" stays "30". Text that isn't a number prints the stack trace and returns "",
	 * so the button shows only the currency sign.
	 */
	private String getStrToDouble(String numStr) {
		String getNum = "";
		try {
			getNum = String.valueOf((int)Double.parseDouble(numStr));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return getNum;
	}
	
	private class Holder {
		public TextView mStampNumTv;
		public TextView mStampLimitTv;
		public Button mStampPriceBtn;
	}

}
