/*
 * Shows PhoneBillName entries one per row, displaying only their content text and recycling rows
 * through a holder. No click handling is attached, so rows only display text.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PhoneBillName;

import java.util.List;

public class RechargeStampPriceAdapter extends BaseAdapter {

	private List<PhoneBillName> list;
	private Handler handler;

	private Context context;

	public RechargeStampPriceAdapter(Context context, List<PhoneBillName> list,
			Handler handler) {
		// The list is kept as given, with no empty-list substitute, so it must be non-null before
		// getCount is called.
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The holder caches the single TextView, so the lookup happens only when a row is first
		// inflated.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_pay_finance_recharge_stamp_price_item, null);
			holder.mPriceContentTv = (TextView) convertView
					.findViewById(R.id.finance_recharge_stamp_price_item_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PhoneBillName name = list.get(position);
		holder.mPriceContentTv.setText(name.getContent());
		
		return convertView;
	}

	private class Holder {
		public TextView mPriceContentTv;
	}

}
