/*
 * Lists coin recharge options as single-choice rows. Tapping a row stores its position in single
 * and refreshes the list. During the refresh, the selected row restyles itself and posts message
 * 31 with its PayTag to the Handler. The backing list can be swapped with
 * notifyDataSetChanged(Vector).
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;

import java.util.Vector;

public class RechargeAdapater extends BaseAdapter {

	private Vector<PayTag> list;
	private	Handler handler;
	
	private Context context;

	public RechargeAdapater (Context context ,Vector<PayTag> list, Handler handler) {
		// A null list becomes an empty Vector, so getCount returns 0 instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_recharge_radio_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.finance_recharge_item_text);
			holder.img = (ImageView) convertView.findViewById(R.id.finance_recharge_item_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final PayTag payTag = list.get(position);
		
		// The image is visible only when the tag carries a message.
		holder.img.setVisibility(TextUtils.isEmpty(payTag.getMsg()) ? View.GONE : View.VISIBLE);
		holder.tv.setText(payTag.getText() + "银币");
		
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The final position parameter lets each row's listener record its own index.
				single = position;
				notifyDataSetChanged();
			}
		});
		
		// The message is posted from getView, so it goes out every time the selected row is bound,
		// not only on the tap. For example, scrolling the selected row back into view sends it
		// again.
		if (position == single) {
			holder.tv.setBackgroundResource(R.drawable.btn_financial_top_up_mdou_bg_pressed);
			handler.obtainMessage(31,payTag).sendToTarget();
		}else {
			holder.tv.setBackgroundResource(R.drawable.btn_financial_top_up_mdou_bg_normal);
		}
		
		return convertView;
	}

	/**
	 * Selected position. -1 matches no row, so nothing is posted until a tap or setSingle.
	 */
	public int single = -1;
	
	public void notifyDataSetChanged(Vector<PayTag> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

	public int getSingle() {
		return single;
	}

	/**
	 * Only stores the index; the rows change on the next notifyDataSetChanged.
	 */
	public void setSingle(int single) {
		this.single = single;
	}

	private class Holder {
		TextView tv;
		ImageView img;
	}

}
